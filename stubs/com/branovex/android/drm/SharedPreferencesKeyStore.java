/* Stand-in for the branoVex SDK's SharedPreferencesKeyStore: a KeyStore kept in the app's SharedPreferences. */
package com.branovex.android.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.branovex.android.player.DrmKeyStorage;

public class SharedPreferencesKeyStore implements KeyStore {

    private static final String PREFERENCES_NAME = "branovex_drm_keystore";

    private final SharedPreferences preferences;

    public SharedPreferencesKeyStore(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Entries are stored as "keySetId(Base64);offset;expiresAt;localDate;realTime;flags".
     */
    @Override
    public DrmKeyStorage get(String offlineId) {
        String value = preferences.getString(offlineId, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(";");
        if (parts.length != 6) {
            return null;
        }
        return new DrmKeyStorage(Base64.decode(parts[0], Base64.NO_WRAP), Long.parseLong(parts[1]), Long.parseLong(parts[2]),
                Long.parseLong(parts[3]), Long.parseLong(parts[4]), Byte.parseByte(parts[5]));
    }

    @Override
    public void add(String offlineId, DrmKeyStorage drmKeyStorage) {
        String value = Base64.encodeToString(drmKeyStorage.keySetId, Base64.NO_WRAP) + ";" + drmKeyStorage.serverToLocalOffsetMs
                + ";" + drmKeyStorage.expiresAtMs + ";" + drmKeyStorage.storedAtMs + ";" + drmKeyStorage.storedAtRealtimeMs
                + ";" + drmKeyStorage.flags;
        preferences.edit().putString(offlineId, value).apply();
    }

    @Override
    public void delete(String offlineId) {
        preferences.edit().remove(offlineId).apply();
    }
}
