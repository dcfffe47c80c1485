/*
 * Formats byte counts as megabytes for display, through a lazily created shared instance.
 */
package net.fentanix.cookietv.util;

import java.text.DecimalFormat;

public class SizeFomatter {

    public static SizeFomatter instance;

    public static SizeFomatter getInstance() {
        if (instance == null) {
            instance = new SizeFomatter();
        }
        return instance;
    }

    /**
     * Divides by 1024 twice and keeps at most one decimal, so 1572864 bytes gives 1.5 in the
     * default locale's format.
     */
    public String getMb(long byt) {

        double kb = (double) byt / 1024;
        double mb = kb / 1024;
        DecimalFormat ft = new DecimalFormat("#.#");

        return ft.format(mb);
    }
}
