/*
 * Holds a user id, an int amount, and created and expire values as longs. All values are stored
 * and returned unchanged, and nothing checks that expireDt comes after createdDt.
 */
package net.fentanix.cookietv.model.vo;

public class DailyCheckList
{

    private String userId;

    /**
     * A long, so callers can compare it with expireDt numerically.
     */
    private long createdDt;

    private int amount;

    private long expireDt;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public long getCreatedDt()
    {
        return createdDt;
    }

    public void setCreatedDt(long createdDt)
    {
        this.createdDt = createdDt;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public long getExpireDt()
    {
        return expireDt;
    }

    public void setExpireDt(long expireDt)
    {
        this.expireDt = expireDt;
    }
}
