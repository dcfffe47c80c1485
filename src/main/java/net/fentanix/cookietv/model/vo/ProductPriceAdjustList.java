package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * Price adjustments offered to holders of one combined product, one entry per license type.
 */
public class ProductPriceAdjustList {
    private String id;
    private CombinedProductList combinedProduct;
    private List<PriceAdjust> priceAdjust;

    public String getId() {
        return id;
    }

    public CombinedProductList getCombinedProduct() {
        return combinedProduct;
    }

    /**
     * Returns the stored list itself, so changes made by callers show in this object.
     */
    public List<PriceAdjust> getPriceAdjust() {
        return priceAdjust;
    }
}
