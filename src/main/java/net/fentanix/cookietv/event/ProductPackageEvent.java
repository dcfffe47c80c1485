/*
 * Deprecated holder tying a Product to a package type, a sub price kept as a String, and a view
 * type, all settable after construction.
 */
package net.fentanix.cookietv.event;

import net.fentanix.cookietv.model.vo.Product;

@Deprecated
public class ProductPackageEvent {

    private Product product;
    private String packageType;
    private String subPrice;
    private int viewType;

    /**
     * Takes subPrice before packageType; both are String, so swapping them at a call site still
     * compiles and silently stores each in the other's field.
     */
    public ProductPackageEvent(Product product, String subPrice, String packageType, int viewType) {
        setProduct(product);
        setPackageType(packageType);
        setSubPrice(subPrice);
        setViewType(viewType);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(String subPrice) {
        this.subPrice = subPrice;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
