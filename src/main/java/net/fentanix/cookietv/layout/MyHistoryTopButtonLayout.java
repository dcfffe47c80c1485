package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

/**
 * Cookie history top bar over a blur: the close button and the title bar (R.id.layout) are
 * forwarded to the listener by view id.
 */
public class MyHistoryTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private TopButtonListener listener;
    private ImageView closeBtn;
    private View titleLayout;

    public MyHistoryTopButtonLayout(Context context) {
        super(context);
        init();
    }

    public MyHistoryTopButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHistoryTopButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Called from every constructor; inflate attaches my_history_top to this layout.
     */
    public void init() {
        View v = inflate(getContext(), R.layout.my_history_top, this);
        // The whole title bar is a click target, and R.id.layout is the id the listener receives
        // for it.
        titleLayout = v.findViewById(R.id.layout);
        titleLayout.setOnClickListener(this);
        closeBtn = v.findViewById(R.id.top_close_btn);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap.
        listener.onTopButtonEvent(v.getId());
    }
}
