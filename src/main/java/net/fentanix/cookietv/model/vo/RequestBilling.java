package net.fentanix.cookietv.model.vo;

/**
 * Response of a cookie billing request: the result code and the id of the created billing
 * request.
 */
public class RequestBilling {
    /**
     * Kept as a string, so compare it with equals, not ==.
     */
    private String resultCode;
    private String billingRequestId;

    public String getResultCode() {
        return resultCode;
    }

    public String getBillingRequestId() {
        return billingRequestId;
    }
}
