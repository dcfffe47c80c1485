package net.fentanix.cookietv.model.vo;

/**
 * One cookie or product trade from the history. Also the response of a single-trade lookup, which
 * is why it carries resultCode.
 */
public class Trade {
    private String resultCode;
    private String tradeId;
    /**
     * PAYED, FREE, GIFT, GIFT_CANCEL, BUY, GIFT_PRODUCT, BUY_PRODUCT and similar.
     */
    private String tradeType;
    private int amount;
    /**
     * Epoch milliseconds.
     */
    private long createdDt;
    /**
     * 0 means the trade can no longer be cancelled.
     */
    private int cancellable;
    private String toUserId;
    private String toUserName;
    private String fromUserName;
    private Payment payment;
    private Billing billing;

    public String getResultCode() {
        return resultCode;
    }

    public String getTradeId() {
        return tradeId;
    }

    /**
     * Compare with exact strings, because the set of types is open and not enforced by an enum.
     */
    public String getTradeType() {
        return tradeType;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Epoch milliseconds held in a long, which can go straight to Date or a formatter.
     */
    public long getCreatedDt() {
        return createdDt;
    }

    /**
     * Compare with 0, since only 0 is defined as not cancellable.
     */
    public int getCancellable() {
        return cancellable;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public Payment getPayment() {
        return payment;
    }

    public Billing getBilling() {
        // Check for null before reading pg, because nothing here guarantees a billing block.
        return billing;
    }

    /**
     * Billing data of a cookie purchase; only the payment gateway name is read.
     */
    public static class Billing {
        private String pg;

        public String getPg() {
            return pg;
        }
    }
}
