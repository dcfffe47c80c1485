package net.fentanix.cookietv.model.vo;

/**
 * One voucher or coupon of the user. The app also builds a "no voucher" entry of its own with only
 * type, title and amount set.
 */
public class VoucherItem {
    /**
     * The app's own "no voucher" entry never has id, content, code, counts or dates, because only
     * title, type and amount have setters.
     */
    private String id;
    private String title;
    private String content;
    /**
     * RATE, QUANTITY, DURATION, REAL_COOKIE, FREE_COOKIE and similar.
     */
    private String type;
    /**
     * A percentage, a number of cookies or a number of days depending on type.
     */
    private double amount;
    /**
     * POST, PRE or FREE.
     */
    private String action;
    /**
     * ISSUED or NOT_ISSUED.
     */
    private String issuedStatus;
    /**
     * What the voucher applies to: CATEGORY, PRODUCT, VIP, CHANNEL_PACKAGE.
     */
    private String voucherIssueType;
    private String couponCode;
    private int usableCount;
    /**
     * A plain boolean, so it reads false wherever it was never set, including on the app's own
     * entry.
     */
    private boolean enabled;
    /**
     * The dates stay the strings they arrive as; nothing in this class parses or compares them.
     */
    private String issuedDt;
    private String expireDt;
    private String endDt;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAction() {
        return action;
    }

    public String getIssuedStatus() {
        return issuedStatus;
    }

    public String getVoucherIssueType() {
        return voucherIssueType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getUsableCount() {
        return usableCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getIssuedDt() {
        return issuedDt;
    }

    public String getExpireDt() {
        return expireDt;
    }

    public String getEndDt() {
        return endDt;
    }
}
