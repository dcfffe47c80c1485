package net.fentanix.cookietv.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The image pager of the box shop item screen. It sits in a scroll view with a wrap_content
 * height, where a plain ViewPager would measure to zero, so it takes the height of its tallest
 * page instead.
 */
public class ImagePager extends ViewPager {

    public ImagePager(Context context) {
        super(context);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An exact height (a fixed size or match_parent in a bounded parent) is kept as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an AT_MOST or UNSPECIFIED height is replaced; an exact one goes straight to the
        // ViewPager.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Only the pages currently held as children are measured, so the height follows
            // whichever pages are loaded.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page gets an unbounded height to report its natural size; the width spec is
                // passed on as given.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();
                if (childHeight > height) {
                    height = childHeight;
                }
            }
            // Pages of 300 and 420 px give an exact 420; with no pages the height is 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
