package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Product;

/**
 * One page of the wish list with its total size.
 */
public class FavoriteResult {

    private String resultCode;
    private List<Product> list;
    /**
     * Counts the whole wish list, so it can exceed the size of this page's list.
     */
    private int fullListSize;

    public String getResultCode() {
        return resultCode;
    }

    public List<Product> getList() {
        return list;
    }

    public int getFullListSize() {
        return fullListSize;
    }
}
