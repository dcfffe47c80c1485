package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.Product;

/**
 * One page of products with its total size.
 */
public class ProductListResult {

    private String resultCode;
    /**
     * An array, unlike the other paged results, which hold Lists.
     */
    private Product[] list;
    /**
     * Counts all products, so it can exceed the length of this page's array.
     */
    private int fullListSize;

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Returns the stored array itself, so changes to its elements show in this result.
     */
    public Product[] getList() {
        return list;
    }

    public int getFullListSize() {
        return fullListSize;
    }
}
