/*
 * Response holder for the usable country calling codes: a result code and the list, read through
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.CountryList;

/**
 * Country calling codes that may be used.
 */
public class CountryListResult {

    private String resultCode;
    private List<CountryList> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<CountryList> getList() {
        return list;
    }
}
