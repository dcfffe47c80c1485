package net.fentanix.cookietv.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be switched off, e.g. while a sheet is open over it.
 * Scrolling starts enabled; scrolling from code (scrollTo, smoothScrollTo) always works.
 */
public class CustomScrollView extends ScrollView {
    private boolean mScrollable = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next ACTION_DOWN; a drag the view is already scrolling goes on to its
     * end.
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing ACTION_DOWN while disabled means the view does not receive the rest of that
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return mScrollable && super.onTouchEvent(ev);
        }
        // Moves after a refused ACTION_DOWN never get here, so only a gesture begun while enabled
        // scrolls.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the view never steals a gesture, so children still get every touch, their
        // own scrolling included.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }
}
