package net.fentanix.cookietv.model.dao;

import java.util.List;

/**
 * Image URLs shown on the login screen.
 */
public class LoginImageResult {

    private String resultCode;
    private List<String> list;

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Entries are plain URL strings, and the list is null if none was set.
     */
    public List<String> getList() {
        return list;
    }
}
