/* Stand-in for Google Cast's TextTrackStyle: a value type for the receiver's subtitle style. */
package com.google.android.gms.cast;

public final class TextTrackStyle {

    private int backgroundColor;
    private int edgeColor;
    /**
     * Edge type and font style start at 0 here, while a new Cast SDK style starts both unspecified
     * (-1).
     */
    private int edgeType;
    private float fontScale = 1f;
    private int fontStyle;
    private String fontFamily;
    private int foregroundColor;
    private int windowColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public int getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(int edgeType) {
        this.edgeType = edgeType;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getWindowColor() {
        return windowColor;
    }

    public void setWindowColor(int windowColor) {
        this.windowColor = windowColor;
    }
}
