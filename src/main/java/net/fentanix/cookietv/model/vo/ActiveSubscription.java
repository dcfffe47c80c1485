package net.fentanix.cookietv.model.vo;

/**
 * One subscription the user currently holds. The list is kept as JSON in the local database and
 * read back sorted by tier, highest first. Dates are "yyyyMMddHHmmss" strings.
 */
public class ActiveSubscription {
    private String productId;
    private String name;
    private String subName;
    /**
     * Subscription kind, for example "VT" (SVOD) or "CO".
     */
    private String type;
    /**
     * Boxed so that callers can sort with compareTo; null when the JSON has no tier.
     */
    private Integer tier;
    /**
     * yyyyMMddHHmmss is fixed width, so comparing two of these strings as text orders them by
     * time.
     */
    private String buyDt;
    private String expireDt;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getType() {
        return type;
    }

    /**
     * May return null, and Integer.compareTo throws NullPointerException on a null argument, so
     * sorting code must check for null first.
     */
    public Integer getTier() {
        return tier;
    }

    public String getBuyDt() {
        return buyDt;
    }

    public String getExpireDt() {
        return expireDt;
    }
}
