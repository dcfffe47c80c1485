/*
 * Response holder for price adjustments on the user's products: a result code and the adjustment
 * list, read through getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;

/**
 * Price adjustments for the user's products.
 */
public class ProductPriceAdjustResult {

    private String resultCode;
    private List<ProductPriceAdjustList> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<ProductPriceAdjustList> getList() {
        return list;
    }
}
