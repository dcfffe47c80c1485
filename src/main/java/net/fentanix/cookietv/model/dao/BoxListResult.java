/*
 * Response holder for box products on sale: a result code and the product list, with getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.BoxList;

/**
 * Set-top box products on sale.
 */
public class BoxListResult {

    private String resultCode;
    private List<BoxList> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<BoxList> getList() {
        return list;
    }
}
