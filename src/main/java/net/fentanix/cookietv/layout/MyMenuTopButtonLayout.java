package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

/**
 * My menu top bar over a blur: back and the notification bell, forwarded to the listener by view
 * id. The bell shows whether there are unread notifications.
 */
public class MyMenuTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private TopButtonListener listener;
    private ImageView backBtn;
    private ImageView notiBtn;

    public MyMenuTopButtonLayout(Context context) {
        super(context);
        init();
    }

    public MyMenuTopButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyMenuTopButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    public void init() {
        // Called from every constructor; inflate attaches my_menu_top to this layout.
        View v = inflate(getContext(), R.layout.my_menu_top, this);
        backBtn = v.findViewById(R.id.top_back_btn);
        backBtn.setOnClickListener(this);
        notiBtn = v.findViewById(R.id.top_noti_btn);
        notiBtn.setOnClickListener(this);
    }

    /**
     * Each call replaces the drawable, so it can be called whenever the unread state changes; the
     * last call wins.
     */
    public void changeNotiImage(boolean hasUnread) {
        if (hasUnread) {
            notiBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_notification_new));
        } else {
            notiBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_notification_nor));
        }
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap.
        listener.onTopButtonEvent(v.getId());
    }
}
