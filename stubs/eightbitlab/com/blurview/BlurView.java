// Replacement for BlurView (eightbitlab.com.blurview.BlurView): a frame that draws a translucent overlay colour behind its children instead of blurring what lies under it.
package eightbitlab.com.blurview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background is a translucent overlay colour, the XML attribute
 * {@code blurOverlayColor} (dark grey by default). {@link #setupWith} takes the root view that a
 * real blur would sample and returns the facade for the rest of the set-up, which is kept.
 */
public class BlurView extends FrameLayout implements BlurViewFacade {

    private static final int DEFAULT_OVERLAY_COLOR = 0xCC1A1A1A;

    private int overlayColor = DEFAULT_OVERLAY_COLOR;
    private ViewGroup rootView;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius;
    private boolean hasFixedTransformationMatrix;

    public BlurView(Context context) {
        super(context);
        init(null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setWillNotDraw(false);
        int attr = getResources().getIdentifier("blurOverlayColor", "attr", getContext().getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{attr});
            overlayColor = a.getColor(0, DEFAULT_OVERLAY_COLOR);
            a.recycle();
        }
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        if (blurAlgorithm != null && blurAlgorithm != algorithm) {
            blurAlgorithm.destroy();
        }
        blurAlgorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        // Stored only: the library blurs with this radius, while this view draws a flat colour.
        blurRadius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        this.hasFixedTransformationMatrix = hasFixedTransformationMatrix;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurAlgorithm != null) {
            blurAlgorithm.destroy();
            blurAlgorithm = null;
        }
    }
}
