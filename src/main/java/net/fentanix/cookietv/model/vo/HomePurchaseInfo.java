/*
 * Mutable order record: the constructor and setData take the same twelve values in the same order,
 * and setData overwrites every field at once, so one call replaces the whole order.
 */
package net.fentanix.cookietv.model.vo;

/**
 * Order data for a box purchase: the item, the shipping contact and the amounts. Built and updated
 * by HomePurchaseActivity.
 */
public class HomePurchaseInfo {
    private String imageUrl;
    private String productName;
    private String name;
    private String mobile;
    private String cityId;
    private String township;
    private String detailAddress;
    private String email;
    private int quantity;
    private String productId;
    /**
     * No total is computed here; price, quantity and shippingPrice stay apart for whoever needs a
     * sum.
     */
    private int price;
    private int shippingPrice;

    /**
     * Delegates to setData so building and later updating assign fields in exactly the same way.
     */
    public HomePurchaseInfo(String imageUrl, String productName, String name, String mobile, String cityId, String township,
                            String detailAddress, String email, int quantity, String productId, int price, int shippingPrice) {
        setData(imageUrl, productName, name, mobile, cityId, township, detailAddress, email, quantity, productId, price, shippingPrice);
    }

    /**
     * Stores every value as given, with no checks on null strings or zero and negative amounts.
     * Keep the parameter order in step with the constructor: eight Strings come before quantity,
     * and a swap among them compiles silently.
     */
    public void setData(String imageUrl, String productName, String name, String mobile, String cityId, String township,
                        String detailAddress, String email, int quantity, String productId, int price, int shippingPrice) {
        this.imageUrl = imageUrl;
        this.productName = productName;
        this.name = name;
        this.mobile = mobile;
        this.cityId = cityId;
        this.township = township;
        this.detailAddress = detailAddress;
        this.email = email;
        this.quantity = quantity;
        this.productId = productId;
        this.price = price;
        this.shippingPrice = shippingPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCityId() {
        return cityId;
    }

    public String getTownship() {
        return township;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getEmail() {
        return email;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public int getShippingPrice() {
        return shippingPrice;
    }
}
