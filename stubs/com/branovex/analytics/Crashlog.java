/* Stand-in for the branoVex SDK's Crashlog: keeps the last playback facts for crash reports (here in memory and the debug log). */
package com.branovex.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Crashlog {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private Crashlog() {
    }

    /**
     * Records a value; null removes the key.
     */
    public static void set(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void log(String tag, String message) {
        android.util.Log.d("Crashlog", tag + ": " + message);
    }
}
