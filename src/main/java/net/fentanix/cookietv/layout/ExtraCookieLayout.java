/*
 * Compound LinearLayout that inflates the extra_cookie_layout resource into itself. Every
 * constructor calls init, so the child views exist whether the layout is built in code or inflated
 * from XML.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fentanix.cookietv.R;

public class ExtraCookieLayout extends LinearLayout {
    private GMTextView rate;
    private GRTextView validDate;

    public ExtraCookieLayout(Context context) {
        super(context);
        init();
    }

    public ExtraCookieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtraCookieLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExtraCookieLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Passing this as the root attaches the inflated views as children of this layout instead of
     * returning them detached.
     */
    public void init(){
        inflate(getContext(), R.layout.extra_cookie_layout,this);
    }
}
