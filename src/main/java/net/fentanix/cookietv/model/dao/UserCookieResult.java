package net.fentanix.cookietv.model.dao;

/**
 * Cookie balance of the user: total, paid and free amounts.
 */
public class UserCookieResult {

    private String resultCode;
    /**
     * Three separate ints, none computed from the others here. Each reads 0 when never set.
     */
    private int totalAmount;
    private int payedAmount;
    private int freeAmount;

    public String getResultCode() {
        return resultCode;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getPayedAmount() {
        return payedAmount;
    }

    public int getFreeAmount() {
        return freeAmount;
    }
}
