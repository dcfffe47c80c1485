/*
 * Custom RelativeLayout whose every constructor calls init, so any way of creating it, in code or
 * from XML, fills it with the test_layout resource. onButtonClick is a public method with an empty
 * body.
 */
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
     * Inflates with this view as parent, so the result is added to this view.
     */
    public void init() {
        inflate(getContext(), R.layout.test_layout, this);
    }

    public void onButtonClick() {
    }

}
