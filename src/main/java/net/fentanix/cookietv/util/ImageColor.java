/*
 * Picks the vibrant colour of a bitmap, with its matching title and body text colours, through the
 * Palette library and returns them as a three-element int array. Callers reach one shared instance
 * through getIntance.
 */
package net.fentanix.cookietv.util;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

public class ImageColor {

    public static ImageColor instance;

    public static ImageColor getIntance() {
        if (instance == null) {
            instance = new ImageColor();
        }

        return instance;
    }

    public int[] getColor(Bitmap bitmap) {
        // Each slot stays 1 unless a vibrant swatch is found, so {1,1,1} means none was found or
        // the palette was null.
        int[] color = new int[]{1,1,1};
        // Generation runs synchronously, so the listener fills the array before it is returned.
        new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                if (palette == null)
                    return;

                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                if (vibrantSwatch != null) {

                    // Index 0 holds the swatch's RGB colour, index 1 its title text colour and
                    // index 2 its body text colour.
                    color[0] = vibrantSwatch.getRgb();
                    Logger.i("color rgb : " + vibrantSwatch.getRgb());

                    color[1] = vibrantSwatch.getTitleTextColor();
                    Logger.i("color rgb : " + vibrantSwatch.getTitleTextColor());

                    color[2] = vibrantSwatch.getBodyTextColor();
                    Logger.i("color rgb : " + vibrantSwatch.getBodyTextColor());

                }
            }
        }.onGenerated(Palette.from(bitmap).generate());

        return color;
    }
}
