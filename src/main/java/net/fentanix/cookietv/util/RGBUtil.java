package net.fentanix.cookietv.util;

/**
 * Colour values for the detail pages.
 */
public class RGBUtil {

    /**
     * Black as a three-part colour (hue, saturation, value all 0), the fallback when no poster
     * colour can be taken. A new array each time, because setDetailColor changes it in place.
     */
    public static float[] returnBlack() {
        // A value of 0 is black whatever hue and saturation hold.
        return new float[]{0f, 0f, 0f};
    }
}
