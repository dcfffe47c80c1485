package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.listener.TopButtonListener;

/**
 * Purchase screen top bar over a blur: back (shown only on a second step) and close, forwarded to
 * the listener by view id.
 */
public class MyPurchaseTopButtonLayout extends FrameLayout implements View.OnClickListener {
    private TopButtonListener listener;
    private ImageView backBtn;
    private ImageView closeBtn;

    public MyPurchaseTopButtonLayout(Context context) {
        super(context);
        init();
    }

    public MyPurchaseTopButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPurchaseTopButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(TopButtonListener listener) {
        this.listener = listener;
    }

    public void init() {
        // Called from every constructor; inflate attaches my_purchase_top to this layout.
        View v = inflate(getContext(), R.layout.my_purchase_top, this);
        backBtn = v.findViewById(R.id.top_back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = v.findViewById(R.id.top_close_btn);
        closeBtn.setOnClickListener(this);
    }

    public void setBackBtn(boolean isVisible) {
        // GONE rather than INVISIBLE, so the bar lays out as if there were no back button.
        backBtn.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first tap.
        listener.onTopButtonEvent(v.getId());
    }
}
