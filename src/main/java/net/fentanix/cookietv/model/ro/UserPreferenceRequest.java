/*
 * Pairs a user profile id with a UserPreference value for one request. Both are set by the
 * constructor and can be read or replaced through plain accessors, with no checks on either.
 */
package net.fentanix.cookietv.model.ro;

import net.fentanix.cookietv.model.vo.UserPreference;

public class UserPreferenceRequest {
    private String userProfileId;
    private UserPreference preference;

    /**
     * Stores both arguments exactly as given, so a null id or preference is kept and only shows up
     * when a caller reads it.
     */
    public UserPreferenceRequest(String userProfileId, UserPreference preference) {
        this.userProfileId = userProfileId;
        this.preference = preference;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public UserPreference getPreference() {
        return preference;
    }

    public void setPreference(UserPreference preference) {
        this.preference = preference;
    }
}
