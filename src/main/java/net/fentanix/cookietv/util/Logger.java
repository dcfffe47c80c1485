/*
 * Writes app log messages under one fixed tag. e always writes at error level, while print writes
 * only when isLogMod is true and the message is non-null, choosing debug, warn or verbose from the
 * mode constants.
 */
package net.fentanix.cookietv.util;

import android.util.Log;

public class Logger {

    private static String TAG = "Bloomsbury";
    public static int DEBUG = 0;
    public static int WARN = 1;
    public static int VERBOSE = 2;
    public static int ERROR = 3;

    /**
     * Starts false, so print writes nothing until it is set to true.
     */
    public static boolean isLogMod;

    public static void e(String message) {
        Log.e(TAG, message);
    }


    public static void i(String message) {
    }

    /**
     * A printMode of ERROR, or any value outside these constants, writes nothing here; e handles
     * errors.
     */
    public static void print(int printMode, String message) {
        if (isLogMod && message != null) {
            if (printMode == DEBUG) {
                Log.d(TAG, message);
            } else if (printMode == WARN) {
                Log.w(TAG, message);
            } else if (printMode == VERBOSE) {
                Log.v(TAG, message);
            }

        }

    }
}
