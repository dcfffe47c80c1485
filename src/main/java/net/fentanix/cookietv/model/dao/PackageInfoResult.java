/*
 * Response holder for a package: a result code, its products, a price array and a sellChild int.
 * All are read through getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;

/**
 * Products of a package with its prices.
 */
public class PackageInfoResult {

    private String resultCode;
    private List<Product> list;
    /**
     * An array rather than a List, so callers index it and check its length directly.
     */
    private PriceList[] priceList;
    private int sellChild;

    public String getResultCode() {
        return resultCode;
    }

    public List<Product> getList() {
        return list;
    }

    public PriceList[] getPriceList() {
        return priceList;
    }

    public int getSellChild() {
        return sellChild;
    }
}
