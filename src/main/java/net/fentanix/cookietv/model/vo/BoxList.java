/*
 * Read-only holder for one shop entry: every field has a getter and none has a setter or
 * constructor, so code outside the class can only read the values.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * A box (set-top box) product offered in the box shop, possibly bundled with combined products.
 * Prices are whole ints.
 */
public class BoxList {
    private String id;
    private String name;
    private String description;
    private int retailPrice;
    private int totalPrice;
    /**
     * Kept as a double while both prices are ints, so a rate keeps its fraction; nothing here
     * derives it from retailPrice and totalPrice.
     */
    private double discountRate;
    private List<BoxProductImage> boxProductImages;
    private List<CombinedProductList> combinedProducts;
    /**
     * Primitive, so it reads false whenever no value was filled in.
     */
    private boolean includedBundleProduct;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public List<BoxProductImage> getBoxProductImages() {
        return boxProductImages;
    }

    public List<CombinedProductList> getCombinedProducts() {
        return combinedProducts;
    }

    public boolean isIncludedBundleProduct() {
        return includedBundleProduct;
    }
}
