/*
 * Wraps display metrics to convert dp to pixels and to report screen size and density.
 * getInstance(Context) builds a fresh object on each call and stores it, and the no-argument
 * getInstance returns whichever was stored last, or null before the first call. The constructor
 * caches the pixels-per-dp ratio once; the other getters read the metrics afresh on every call.
 */
package net.fentanix.cookietv.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DimensionUtils {
    public static DimensionUtils instance;
    private float pixelsPerOneDp = 0;
    private boolean isInitialised = false;
    public Context context;

    public DimensionUtils(Context context) {
        this.context = context;
        initialise();
    }


    private void initialise() {
        try {
            // densityDpi divided by the 160 dpi baseline, so a 320 dpi screen gives 2.0. If this
            // throws, the ratio stays 0 and isInitialised stays false.
            pixelsPerOneDp = context.getResources().getDisplayMetrics().densityDpi / 160f;
            isInitialised = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static DimensionUtils getInstance(Context context) {
        instance = new DimensionUtils(context);
        return instance;
    }

    public static DimensionUtils getInstance() {
        return instance;
    }

    public float pxToDp(float px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales by the metrics' density: 10 dp at density 2.0 gives 20 px.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public float getPixelsPerOneDp() {
        return pixelsPerOneDp;
    }

    /**
     * These display metrics can leave out system bars; getRealSize includes them on API 17 and up.
     */
    public int getScreenWidth() {
        int x = context.getResources().getDisplayMetrics().widthPixels;
        Logger.i("--- display width = " + x);
        return x;
    }

    public int getScreenHeight() {
        int x = context.getResources().getDisplayMetrics().heightPixels;
        Logger.i("--- display Height = " + x);
        return x;
    }


    public Point getRealSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // From JELLY_BEAN_MR1 up the real display size, including system bars, is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.x = getScreenWidth();
            size.y = getScreenHeight();

        } else {
            size.x = getScreenWidth();
            size.y = getScreenHeight();
        }
        return size;
    }

    /**
     * Returns the raw dpi value, such as 480, not the scale factor that getPixelsPerOneDp returns.
     */
    public int getDensity() {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density;

    }
}
