/*
 * Holds one extracted colour as a hex string, the text colour to pair with it, and an integer
 * match value.
 */
package net.fentanix.cookietv.util;

public class ExtractedColor {
    public String hexColor;
    public int matched;
    public String textColor;

    public ExtractedColor(String hexColor, String textColor, int matched) {
        this.hexColor = hexColor;
        this.textColor = textColor;
        this.matched = matched;
    }

}
