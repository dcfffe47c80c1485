package net.fentanix.cookietv.model.vo;

/**
 * Data for one OK Dollar top-up: the billing request id, the payer's phone number (the payment
 * source) and the cookie amount.
 */
public class OkModel {
    private String requestId;
    /**
     * Kept as a string so that leading zeros in the phone number survive.
     */
    private String source;
    private int cookie;

    public OkModel(String requestId, String source, int cookie) {
        this.requestId = requestId;
        this.source = source;
        this.cookie = cookie;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSource() {
        return source;
    }

    public int getCookie() {
        return cookie;
    }
}
