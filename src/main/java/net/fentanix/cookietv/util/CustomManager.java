package net.fentanix.cookietv.util;

import android.content.Context;

/**
 * Holds the context most recently handed to RPClientController.setContext, for helpers that
 * need one outside an activity.
 */
public class CustomManager {

    private static CustomManager instance;

    private Context context;

    /**
     * Created on the first call; every call replaces the kept context with the given one.
     */
    public static CustomManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomManager();
        }
        // The last caller's context wins, so a helper reading it later gets whichever one was set
        // most recently.
        instance.context = context;
        return instance;
    }
}
