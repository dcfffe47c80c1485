package net.fentanix.cookietv.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public class FontCache {

    /**
     * Static, so it lasts for the process; keyed by the exact path string, so two spellings of one
     * path load the font twice.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * fontName is a path inside assets, for example "font/notosansdisplayregular.ttf". Returns
     * null when the asset cannot be loaded; a failed load is tried again on the next call.
     */
    public static Typeface getFont(Context context, String fontName) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is put in the map for a failure, so the load and its stack trace repeat
                // on every call.
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
