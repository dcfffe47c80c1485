/* Stand-in for the branoVex SDK's TimeUtils: only the unit conversions this project calls. */
package com.branovex.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long us2ms(long us) {
        return us / 1000L;
    }

    public static long ns2ms(long ns) {
        return ns / 1000000L;
    }

    public static long s2ms(long s) {
        return s * 1000L;
    }
}
