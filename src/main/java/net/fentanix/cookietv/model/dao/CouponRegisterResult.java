/*
 * Response holder for a coupon registration: a result code, a message and the coupon name, each
 * read-only through getters.
 */
package net.fentanix.cookietv.model.dao;

/**
 * Result of registering a coupon.
 */
public class CouponRegisterResult {

    private String resultCode;
    private String message;
    private String couponName;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCouponName() {
        return couponName;
    }
}
