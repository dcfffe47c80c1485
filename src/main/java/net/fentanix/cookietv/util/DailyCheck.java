package net.fentanix.cookietv.util;

/**
 * One entry of the daily check-in rewards that are about to expire
 * (DailyCheckHistoryResult.expiringList): the amount and when it expires, as the server sends it.
 */
public class DailyCheck {

    private int amount;

    /**
     * Stored exactly as parsed; this class does no conversion or validation of either field.
     */
    private long expireDt;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getExpireDt() {
        return expireDt;
    }

    public void setExpireDt(long expireDt) {
        this.expireDt = expireDt;
    }
}
