// Replacement for RealtimeBlurView (com.github.mmin18.widget.RealtimeBlurView): a view that draws a translucent overlay colour instead of a live blur of what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills its bounds with the XML attribute {@code realtimeOverlayColor} (translucent white by
 * default, as the library's).
 */
public class RealtimeBlurView extends View {

    private static final int DEFAULT_OVERLAY_COLOR = 0xAAFFFFFF;

    private int overlayColor = DEFAULT_OVERLAY_COLOR;

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero when the app declares no such attr; the default colour then stays.
        int attr = getResources().getIdentifier("realtimeOverlayColor", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            overlayColor = a.getColor(0, DEFAULT_OVERLAY_COLOR);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(overlayColor);
    }
}
