package net.fentanix.cookietv.model.dao;

/**
 * Result of a Telenor billing request.
 */
public class TelenorRequestResult {

    private String resultCode;
    private String billingRequestId;

    public String getResultCode() {
        return resultCode;
    }

    public String getBillingRequestId() {
        return billingRequestId;
    }
}
