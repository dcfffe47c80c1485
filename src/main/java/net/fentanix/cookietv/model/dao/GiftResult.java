package net.fentanix.cookietv.model.dao;

/**
 * Result of gifting cookies, with the trade id used in the share link.
 */
public class GiftResult {

    private String resultCode;
    /**
     * Null when absent, so a share link must not be built without it.
     */
    private String tradeId;

    public String getResultCode() {
        return resultCode;
    }

    public String getTradeId() {
        return tradeId;
    }
}
