package net.fentanix.cookietv.model.vo;

/**
 * A bonus awarded at login or verification, for example type FIRST_JOIN or
 * REGISTER_SPECIFIC_DEVICE. expireDt is "yyyyMMddHHmmss".
 */
public class Compensation {
    private String type;
    private int amount;
    /**
     * The digits are fixed width, so two expiry strings compare in time order as plain strings.
     */
    private String expireDt;

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public String getExpireDt() {
        return expireDt;
    }
}
