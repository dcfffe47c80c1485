// Replacement for ScalableLayout (com.ssomai.android.scalablelayout.ScalableLayout): a frame that places and sizes its children in base units scaled to its real width.
package com.ssomai.android.scalablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The layout is {@code scale_base_width} x {@code scale_base_height} base units; its real width
 * gives the scale (real width / base width), and unless its height is fixed it takes the base
 * height times that scale. Each child is placed at {@code scale_left}, {@code scale_top} with the
 * size {@code scale_width} x {@code scale_height}, all in base units; a TextView child with
 * {@code scale_textsize} gets that text size in base units. A child without a size fills the
 * layout.
 */
public class ScalableLayout extends FrameLayout {

    private float baseWidth = 100f;
    private float baseHeight = 100f;
    private float scale = 1f;

    public ScalableLayout(Context context) {
        super(context);
    }

    public ScalableLayout(Context context, float baseWidth, float baseHeight) {
        super(context);
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseWidth = readFloat(context, attrs, "scale_base_width", baseWidth);
        baseHeight = readFloat(context, attrs, "scale_base_height", baseHeight);
    }

    public ScalableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseWidth = readFloat(context, attrs, "scale_base_width", baseWidth);
        baseHeight = readFloat(context, attrs, "scale_base_height", baseHeight);
    }

    /**
     * Adds a child at (left, top) with the given size, in base units.
     */
    public void addView(View child, float left, float top, float width, float height) {
        addView(child, new LayoutParams(left, top, width, height));
    }

    /**
     * Moves and resizes a child already in this layout, in base units.
     */
    public void moveChildView(View child, float left, float top, float width, float height) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.scaleLeft = left;
        lp.scaleTop = top;
        lp.scaleWidth = width;
        lp.scaleHeight = height;
        child.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = widthMode == MeasureSpec.UNSPECIFIED
                ? Math.round(baseWidth) : MeasureSpec.getSize(widthMeasureSpec);
        scale = width / baseWidth;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = Math.round(baseHeight * scale);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.scaleTextSize > 0 && child instanceof TextView) {
                // setTextSize only lays out again when the size changes
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.scaleTextSize * scale);
            }
            float w = lp.scaleWidth >= 0 ? lp.scaleWidth : baseWidth;
            float h = lp.scaleHeight >= 0 ? lp.scaleHeight : baseHeight;
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(w * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(h * scale), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = Math.round(lp.scaleLeft * scale);
            int top = Math.round(lp.scaleTop * scale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0f, 0f, -1f, -1f);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return p;
        }
        return new LayoutParams(0f, 0f, -1f, -1f);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private static float readFloat(Context context, AttributeSet attrs, String name, float defValue) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        float value = a.getFloat(0, defValue);
        a.recycle();
        return value;
    }

    /**
     * Place and size of a child in base units; a negative size means the whole base size.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public float scaleLeft;
        public float scaleTop;
        public float scaleWidth = -1f;
        public float scaleHeight = -1f;
        public float scaleTextSize = -1f;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            scaleLeft = readFloat(context, attrs, "scale_left", 0f);
            scaleTop = readFloat(context, attrs, "scale_top", 0f);
            scaleWidth = readFloat(context, attrs, "scale_width", -1f);
            scaleHeight = readFloat(context, attrs, "scale_height", -1f);
            scaleTextSize = readFloat(context, attrs, "scale_textsize", -1f);
        }

        public LayoutParams(float left, float top, float width, float height) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            scaleLeft = left;
            scaleTop = top;
            scaleWidth = width;
            scaleHeight = height;
        }
    }
}
