// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: serves the in-app defaults from an XML resource, and over
// them the values published to it (publish(), the console's part); there is no remote config server.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The values are the defaults set with setDefaultsAsync(R.xml...). That file has the form
 * {@code <defaultsMap><entry><key>name</key><value>text</value></entry>...</defaultsMap>}.
 * fetchAndActivate activates what is published (nothing unless a caller publishes), so unless a
 * value is published the defaults are what every getter returns.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();
    /** Published on the console; activated over the defaults by fetchAndActivate. */
    private static final Map<String, String> published = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    /**
     * Publishes a value as the Remote Config console does; null withdraws it. Apps see it after
     * their next fetchAndActivate.
     */
    public static void publish(String key, String value) {
        synchronized (published) {
            if (value == null) published.remove(key);
            else published.put(key, value);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Accepted and completed at once; the app sets no values in it.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are dropped; Firebase applies their fetch timeout and minimum fetch
        // interval.
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /**
     * Reads the defaults from the XML resource and replaces the current values with them. The
     * task fails if the resource cannot be read.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Task<Void> task = new Task<>();
        try {
            Map<String, String> defaults = readDefaults(applicationContext(), resourceId);
            synchronized (values) {
                values.clear();
                values.putAll(defaults);
            }
            task.setResult(null);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * Activates the published values over the defaults; succeeds with whether that changed the
     * active values.
     */
    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        boolean changed;
        synchronized (published) {
            synchronized (values) {
                changed = !active.equals(published);
                active.clear();
                active.putAll(published);
            }
        }
        task.setResult(changed);
        return task;
    }

    /**
     * The value for key, or "" when there is none.
     */
    public String getString(String key) {
        synchronized (values) {
            String value = active.containsKey(key) ? active.get(key) : values.get(key);
            return value == null ? "" : value;
        }
    }

    /**
     * True only for the value "true" (any case); false for anything else or a missing key.
     */
    public boolean getBoolean(String key) {
        // Firebase also reads "1", "t", "yes", "y" and "on" (any case) as true; this stub accepts
        // only "true".
        return Boolean.parseBoolean(getString(key).trim());
    }

    private static Map<String, String> readDefaults(Context context, int resourceId) throws Exception {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        return defaults;
    }

    /**
     * getInstance takes no Context, so the application is taken from the running process
     * (ActivityThread, present on a device and under Robolectric).
     */
    private static Context applicationContext() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Context context = (Context) activityThread.getMethod("currentApplication").invoke(null);
        if (context == null) {
            throw new IllegalStateException("No application to read the defaults from");
        }
        return context;
    }
}
