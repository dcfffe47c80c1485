package net.fentanix.cookietv.model.dao;

/**
 * Cookie balance of the user.
 */
public class BalanceResult {

    /**
     * An int that reads 0 both when empty and when never set.
     */
    private int balance;

    public int getBalance() {
        return balance;
    }
}
