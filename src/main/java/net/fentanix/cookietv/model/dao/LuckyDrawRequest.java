package net.fentanix.cookietv.model.dao;

/**
 * Holds a lucky-draw count with its result code and user id.
 */
public class LuckyDrawRequest {

    private String resultCode;
    /**
     * This is an int that reads 0 when never set.
     */
    private int luckyDrawCount;
    private String userId;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public int getLuckyDrawCount() {
        return luckyDrawCount;
    }

    public void setLuckyDrawCount(int luckyDrawCount) {
        this.luckyDrawCount = luckyDrawCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
