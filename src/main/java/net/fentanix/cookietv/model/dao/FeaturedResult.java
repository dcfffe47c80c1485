/*
 * Response holder for featured products on the home screen: a result code and the product list,
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Product;

/**
 * Featured products of the VOD home.
 */
public class FeaturedResult {

    private String resultCode;
    private List<Product> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<Product> getList() {
        return list;
    }
}
