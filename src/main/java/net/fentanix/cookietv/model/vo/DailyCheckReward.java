package net.fentanix.cookietv.model.vo;

/**
 * The reward for one day of the daily check-in.
 */
public class DailyCheckReward {
    private int amount;
    /**
     * Primitive, so it reads false unless set and is never null.
     */
    private boolean useSpecialResource;

    public int getAmount() {
        return amount;
    }

    public boolean isUseSpecialResource() {
        return useSpecialResource;
    }
}
