/*
 * Inflates catchup_button into this FrameLayout and keeps references to its scalable container,
 * icon view and text view. It adds no behaviour beyond that inflation and logging one line at
 * init.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.util.Logger;

@Deprecated
public class CatchupButton extends FrameLayout {
    private ScalableLayout catchupBtn;
    private FontAwesomeView icon;
    private GRTextView catchupText;

    public CatchupButton(Context context) {
        super(context);
        init();
    }

    public CatchupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CatchupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CatchupButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from each constructor, so every way of creating the view inflates the same layout once.
     */
    public void init() {
        Logger.i("--------CatchupButton set init ");
        View view = inflate(getContext(), R.layout.catchup_button, this);
        catchupBtn = (ScalableLayout) view.findViewById(R.id.catchup_btns);
        icon = (FontAwesomeView) view.findViewById(R.id.ch_icon);
        catchupText = (GRTextView) view.findViewById(R.id.catchup_btn_txt);
    }

}
