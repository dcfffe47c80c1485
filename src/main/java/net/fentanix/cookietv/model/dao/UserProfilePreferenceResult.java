/*
 * Response holder for a single profile's preference: a result code and one preference object,
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.UserPreference;

/**
 * Preference of a profile.
 */
public class UserProfilePreferenceResult {

    private String resultCode;
    private UserPreference preference;

    public String getResultCode() {
        return resultCode;
    }

    public UserPreference getPreference() {
        return preference;
    }
}
