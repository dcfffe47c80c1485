/* Stand-in for the branoVex SDK's SubtitlesStyle: colours, edge, font and margins of subtitles, with its Builder. */
package com.branovex.android.subtitles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.accessibility.CaptioningManager;

public class SubtitlesStyle implements Parcelable {

    public static final int EDGE_TYPE_NONE = 0;

    public static final Creator<SubtitlesStyle> CREATOR = new Creator<SubtitlesStyle>() {
        @Override
        public SubtitlesStyle createFromParcel(Parcel in) {
            return new SubtitlesStyle(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readFloat(),
                    Typeface.defaultFromStyle(in.readInt()), in.readInt() != 0, in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SubtitlesStyle[] newArray(int size) {
            return new SubtitlesStyle[size];
        }
    };

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final float fontScale;
    public final Typeface typeface;
    public final boolean drawBeyondVideoArea;
    public final int topMargin;
    public final int bottomMargin;
    public final int leftMargin;
    public final int rightMargin;

    private SubtitlesStyle(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
                           float fontScale, Typeface typeface, boolean drawBeyondVideoArea, int topMargin,
                           int bottomMargin, int leftMargin, int rightMargin) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.fontScale = fontScale;
        this.typeface = typeface;
        this.drawBeyondVideoArea = drawBeyondVideoArea;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The typeface travels as its style only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(foregroundColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(windowColor);
        dest.writeInt(edgeType);
        dest.writeInt(edgeColor);
        dest.writeFloat(fontScale);
        dest.writeInt(typeface.getStyle());
        dest.writeInt(drawBeyondVideoArea ? 1 : 0);
        dest.writeInt(topMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
    }

    /**
     * Builds a style. When it follows the system caption style, a value set with override false
     * does not replace the system's value; otherwise every value set is used.
     */
    public static class Builder {
        private final boolean followSystemStyle;
        private int foregroundColor = Color.WHITE;
        private int backgroundColor = Color.BLACK;
        private int windowColor = Color.TRANSPARENT;
        private int edgeType = EDGE_TYPE_NONE;
        private int edgeColor = Color.WHITE;
        private float fontScale = 1f;
        private Typeface typeface = Typeface.DEFAULT;
        private boolean drawBeyondVideoArea;
        private int topMargin;
        private int bottomMargin;
        private int leftMargin;
        private int rightMargin;
        private float foregroundOpacity = -1;
        private float backgroundOpacity = -1;
        private float windowOpacity = -1;

        private Builder(boolean followSystemStyle) {
            this.followSystemStyle = followSystemStyle;
        }

        /**
         * A Builder from the defaults, or, when asked to follow the system style and a context is
         * given, from the user's caption settings.
         */
        public static Builder create(Context context, boolean followSystemStyle) {
            Builder builder = new Builder(followSystemStyle);
            if (followSystemStyle && context != null) {
                CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
                if (captioningManager != null && captioningManager.isEnabled()) {
                    CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
                    builder.foregroundColor = style.foregroundColor;
                    builder.backgroundColor = style.backgroundColor;
                    builder.windowColor = style.windowColor;
                    builder.edgeType = style.edgeType;
                    builder.edgeColor = style.edgeColor;
                    if (style.getTypeface() != null) {
                        builder.typeface = style.getTypeface();
                    }
                    builder.fontScale = captioningManager.getFontScale();
                }
            }
            return builder;
        }

        /**
         * A Builder starting from the given style.
         */
        public static Builder create(SubtitlesStyle style) {
            Builder builder = new Builder(false);
            builder.foregroundColor = style.foregroundColor;
            builder.backgroundColor = style.backgroundColor;
            builder.windowColor = style.windowColor;
            builder.edgeType = style.edgeType;
            builder.edgeColor = style.edgeColor;
            builder.fontScale = style.fontScale;
            builder.typeface = style.typeface;
            builder.drawBeyondVideoArea = style.drawBeyondVideoArea;
            builder.topMargin = style.topMargin;
            builder.bottomMargin = style.bottomMargin;
            builder.leftMargin = style.leftMargin;
            builder.rightMargin = style.rightMargin;
            return builder;
        }

        private boolean applies(boolean override) {
            return override || !followSystemStyle;
        }

        public Builder foregroundColor(int color, boolean override) {
            if (applies(override)) {
                this.foregroundColor = color;
            }
            return this;
        }

        public Builder backgroundColor(int color, boolean override) {
            if (applies(override)) {
                this.backgroundColor = color;
            }
            return this;
        }

        public Builder windowColor(int color, boolean override) {
            if (applies(override)) {
                this.windowColor = color;
            }
            return this;
        }

        public Builder edgeColor(int color, boolean override) {
            if (applies(override)) {
                this.edgeColor = color;
            }
            return this;
        }

        public Builder edgeType(int edgeType, boolean override) {
            if (applies(override)) {
                this.edgeType = edgeType;
            }
            return this;
        }

        /**
         * Opacity from 0 (transparent) to 1 (opaque), applied to the colour's alpha.
         */
        public Builder foregroundOpacity(float opacity) {
            this.foregroundOpacity = opacity;
            return this;
        }

        public Builder backgroundOpacity(float opacity) {
            this.backgroundOpacity = opacity;
            return this;
        }

        public Builder windowOpacity(float opacity) {
            this.windowOpacity = opacity;
            return this;
        }

        public Builder fontScale(float fontScale) {
            this.fontScale = fontScale;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            if (typeface != null) {
                this.typeface = typeface;
            }
            return this;
        }

        public Builder drawBeyondVideoArea(boolean drawBeyondVideoArea) {
            this.drawBeyondVideoArea = drawBeyondVideoArea;
            return this;
        }

        public Builder topMargin(int margin) {
            this.topMargin = margin;
            return this;
        }

        public Builder bottomMargin(int margin) {
            this.bottomMargin = margin;
            return this;
        }

        public Builder leftMargin(int margin) {
            this.leftMargin = margin;
            return this;
        }

        public Builder rightMargin(int margin) {
            this.rightMargin = margin;
            return this;
        }

        private static int withOpacity(int color, float opacity) {
            if (opacity < 0) {
                return color;
            }
            int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
            return (alpha << 24) | (color & 0x00FFFFFF);
        }

        public SubtitlesStyle get() {
            return new SubtitlesStyle(withOpacity(foregroundColor, foregroundOpacity), withOpacity(backgroundColor, backgroundOpacity),
                    withOpacity(windowColor, windowOpacity), edgeType, edgeColor, fontScale, typeface, drawBeyondVideoArea,
                    topMargin, bottomMargin, leftMargin, rightMargin);
        }
    }
}
