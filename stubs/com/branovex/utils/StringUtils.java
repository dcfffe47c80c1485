/* Stand-in for the branoVex SDK's StringUtils: only the members this project calls. */
package com.branovex.utils;

import java.util.Iterator;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static String format(Locale locale, String format, Object... args) {
        return String.format(locale, format, args);
    }

    public static String join(Iterable<?> values, String separator) {
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = values.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
