/*
 * Response holder for one page of notifications: a result code, the page's items and the total
 * count across pages.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

/**
 * One page of notifications with its total size.
 */
public class NotiResult {

    private String resultCode;
    private List<NotiData> list;
    private int fullListSize;

    public String getResultCode() {
        return resultCode;
    }

    public List<NotiData> getList() {
        return list;
    }

    public int getFullListSize() {
        return fullListSize;
    }
}
