/* Stand-in for ExoPlayer 2's Util: only the helpers this project calls. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean areEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * The looper of the calling thread, or the main looper when the thread has none.
     */
    public static Looper getLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /**
     * The language tag in lower case with '-' as separator; null stays null.
     */
    public static String normalizeLanguageCode(String language) {
        // Only trims, swaps '_' for '-' and lower-cases; ExoPlayer also rewrites the codes
        // themselves.
        return language == null ? null : language.trim().replace('_', '-').toLowerCase(Locale.US);
    }

    /**
     * The real size of the default display in pixels.
     */
    public static Point getPhysicalDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
