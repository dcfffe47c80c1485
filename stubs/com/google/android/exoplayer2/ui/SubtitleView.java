/* Stand-in for ExoPlayer 2's SubtitleView: a view for cues; the stand-in player produces none, so it only keeps its style and text size. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public class SubtitleView extends View {

    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    private CaptionStyleCompat style;
    private float textSize = DEFAULT_TEXT_SIZE_FRACTION;
    private boolean textSizeIsFraction = true;

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    /**
     * The text size as a fraction of the view's height.
     */
    public void setFractionalTextSize(float fractionOfHeight) {
        this.textSize = fractionOfHeight;
        this.textSizeIsFraction = true;
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        this.textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        this.textSizeIsFraction = false;
        invalidate();
    }
}
