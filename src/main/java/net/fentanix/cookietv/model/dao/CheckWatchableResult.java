/*
 * Holds a watchability check: a result code, watchable and favourite flags, an expiry string and
 * an offset, with plain accessors.
 */
package net.fentanix.cookietv.model.dao;

public class CheckWatchableResult {

    private String resultCode;
    private int watchable;
    /**
     * Like watchable and offset, this is an int rather than a boolean, and it reads 0 when never
     * set.
     */
    private int isFavorite;
    /**
     * The expiry stays a raw string; nothing here parses it into a date.
     */
    private String expireDt;
    private int offset;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getExpireDt() {
        return expireDt;
    }

    public void setExpireDt(String expireDt) {
        this.expireDt = expireDt;
    }

    public int getWatchable() {
        return watchable;
    }

    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
