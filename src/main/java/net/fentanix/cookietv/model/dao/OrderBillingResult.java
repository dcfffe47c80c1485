package net.fentanix.cookietv.model.dao;

/**
 * Result of a box order, with the order id and the billing request id.
 */
public class OrderBillingResult {

    private String resultCode;
    private String orderId;
    /**
     * Kept apart from orderId. Neither id is derived from the other here.
     */
    private String billingRequestId;

    public String getResultCode() {
        return resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBillingRequestId() {
        return billingRequestId;
    }
}
