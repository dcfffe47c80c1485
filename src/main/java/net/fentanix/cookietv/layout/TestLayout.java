package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.fentanix.cookietv.R;

public class TestLayout extends RelativeLayout {

    public TestLayout(Context context) {
        super(context);
        init();
    }

    public TestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates with a null parent, so the result is not added to this view. It stays empty.
     */
    public void init() {
        inflate(getContext(), R.layout.test_layout, null);
    }

    public void onButtonClick() {
    }

}
