/*
 * Response holder for the selectable profile images: a result code and the profile list, getters
 * only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Profile;

/**
 * Profile images to choose from.
 */
public class ProfileListResult {

    private String resultCode;
    private List<Profile> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<Profile> getList() {
        return list;
    }
}
