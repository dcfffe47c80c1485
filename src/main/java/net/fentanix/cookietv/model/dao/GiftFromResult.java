package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.Product;

/**
 * Result of receiving a gifted product, with the product itself.
 */
public class GiftFromResult {

    private String resultCode;
    private String message;
    /**
     * A full Product object. It is null when the result carries none.
     */
    private Product product;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public Product getProduct() {
        return product;
    }
}
