/*
 * Response holder for Telenor top-up prices: a result code and the price list, exposed through
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.TelenorPrice;

/**
 * Telenor top-up prices.
 */
public class TelenorPriceResult {

    private String resultCode;
    private List<TelenorPrice> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<TelenorPrice> getList() {
        return list;
    }
}
