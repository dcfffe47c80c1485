/*
 * Response holder for the account's profiles: a result code and the profile list, read through
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.UserProfile;

/**
 * Profiles of the account.
 */
public class UserProfileListResult {

    private String resultCode;
    private List<UserProfile> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<UserProfile> getList() {
        return list;
    }
}
