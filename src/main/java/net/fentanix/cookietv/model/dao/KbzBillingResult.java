package net.fentanix.cookietv.model.dao;

/**
 * KBZ payment URL response.
 */
public class KbzBillingResult {

    /**
     * This is the only value kept from this response.
     */
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
