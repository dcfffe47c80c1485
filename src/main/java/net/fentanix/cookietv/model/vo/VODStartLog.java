package net.fentanix.cookietv.model.vo;

/**
 * A stored VOD start record waiting to be sent: product, user and start time (epoch
 * milliseconds).
 */
public class VODStartLog {
    private String productId;
    /**
     * Stored exactly as given; the constructor does no checking, so zero or negative times are
     * kept as they come.
     */
    private long vodStartTime;
    private String userId;

    public VODStartLog(String productId, long vodStartTime, String userId) {
        this.productId = productId;
        this.vodStartTime = vodStartTime;
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public long getVodStartTime() {
        return vodStartTime;
    }

    public String getUserId() {
        return userId;
    }
}
