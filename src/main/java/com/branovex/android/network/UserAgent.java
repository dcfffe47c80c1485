package com.branovex.android.network;

import android.os.Build;
import android.provider.Settings;

import com.branovex.android.PlayerSDK;

import java.util.HashMap;
import java.util.Map;

public class UserAgent {
    /**
     * Whether to strip non ASCII Characters from the user agent string.
     */
    public static boolean STRIP_NON_ASCII_CHARACTERS = true;

    /**
     * A static map shared by all UserAgent instances. HashMap order is unspecified, so extra
     * entries may appear in any order.
     */
    private static final Map<String, String> EXTRA_VALUES = new HashMap<String, String>();
    private static final String SEPARATOR = " ";
    private static final String EQUAL = "/";

    private static final String DEVICE_ID = "Device";
    private static final String API_LEVEL = "Api";
    private static final String MODEL = "Model";
    private static final String BRANOVEX_SDK = "branoVexAndroidSDK";
    private static final String EXO_VERSION = "ExoPlayerLib";

    private static final String UNAVAILABLE = "UNAVAILABLE";

    /**
     * Registers an extra key/value pair for the user agent. A null value removes a registered key.
     */
    public static void register(String key, String value) {
        if (key == null) {
            throw new NullPointerException("NULL key can not be registered");
        }
        // A null value removes the key instead of storing null, so encode() never sees a null
        // registered value.
        if (value != null) {
            EXTRA_VALUES.put(key, value);
        } else if (EXTRA_VALUES.containsKey(key)) {
            EXTRA_VALUES.remove(key);
        }
    }

    @Override
    public String toString() {
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(model());
        userAgentBuilder.append(apiVersion());
        userAgentBuilder.append(exoVersion());
        userAgentBuilder.append(deviceId());
        for (Map.Entry<String, String> entry : EXTRA_VALUES.entrySet()) {
            userAgentBuilder.append(encode(entry.getKey(), entry.getValue()));
        }
        // trim() drops the trailing separator added by the last encode(). versionName() ends with
        // a space before "(". The result has the form "branoVexAndroidSDK/4.2.24 (Model/X Api/29
        // ExoPlayerLib/2.10.4 Device/... )" with the inner trailing space removed.
        String userAgent = versionName() + "(" + userAgentBuilder.toString().trim() + ")";
        if (STRIP_NON_ASCII_CHARACTERS) {
            // Keeps only printable ASCII, 0x20 to 0x7E. This also removes control characters from
            // model names or registered values.
            userAgent = userAgent.replaceAll("[^\\x20-\\x7E]", "");
        }
        return userAgent;
    }


    private String encode(String id, String value) {
        // Spaces become underscores because a space is the separator between pairs. Example: "My
        // Key" with "a b" gives "My_Key/a_b ".
        id = id.replaceAll(" ", "_");
        value = value.replaceAll(" ", "_");
        return id + EQUAL + value + SEPARATOR;
    }

    private String versionName() {
        return encode(BRANOVEX_SDK, "4.2.24");
    }

    private String exoVersion() {
        return encode(EXO_VERSION, "2.10.4");
    }

    private String deviceId() {
        // A missing context or a null ANDROID_ID makes this throw (null.replaceAll inside encode).
        // Both cases end in the catch and produce "Device/UNAVAILABLE ".
        try {
            String androidId = Settings.Secure.getString(PlayerSDK.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return encode(DEVICE_ID, androidId);
        } catch (Throwable ignored) {
            return encode(DEVICE_ID, UNAVAILABLE);
        }
    }

    private String model() {
        return encode(MODEL, Build.MODEL);
    }

    private String apiVersion() {
        return encode(API_LEVEL, Integer.toString(Build.VERSION.SDK_INT));
    }

}
