/*
 * Collects the inputs of one purchase: product, user and price ids, purchase type, payment route,
 * device type, coupon code, voucher details, a description and a price. Every member is a plain
 * accessor pair with no validation, so empty or null values pass through untouched. Nothing here
 * requires one field to be set before another.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class PurchaseInfo {
    private String productId;
    private String userId;
    private String howTopurchase;
    private String accessDeviceType;
    /**
     * The single voucher object, the postVoucher list and the voucherId string are independent
     * fields, and setting one never fills or clears the others.
     */
    private VoucherItem voucher;
    /**
     * setPostVoucher stores the caller's list itself, so later changes to that list show through
     * getPostVoucher.
     */
    private List<VoucherItem> postVoucher;
    /**
     * Kept as a String here, while Product keeps its duration as an int, so values moving between
     * the two need conversion by the caller.
     */
    private String duration;

    private String couponCode;
    private String productPriceId;
    private String purchaseType;
    private String voucherId;
    private String univisionProductId;
    private String description;
    /**
     * A plain int that starts at 0; no sign or range check is applied.
     */
    private int price;

    public String getProductPriceId() {
        return productPriceId;
    }

    public void setProductPriceId(String productPriceId) {
        this.productPriceId = productPriceId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getAccessDeviceType() {
        return accessDeviceType;
    }

    public void setAccessDeviceType(String accessDeviceType) {
        this.accessDeviceType = accessDeviceType;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getHowTopurchase() {
        return howTopurchase;
    }

    public void setHowTopurchase(String howTopurchase) {
        this.howTopurchase = howTopurchase;
    }


    public VoucherItem getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherItem voucher) {
        this.voucher = voucher;
    }

    public List<VoucherItem> getPostVoucher() {
        return postVoucher;
    }

    public void setPostVoucher(List<VoucherItem> postVoucher) {
        this.postVoucher = postVoucher;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getUnivisionProductId() {
        return univisionProductId;
    }

    public void setUnivisionProductId(String univisionProductId) {
        this.univisionProductId = univisionProductId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }



}
