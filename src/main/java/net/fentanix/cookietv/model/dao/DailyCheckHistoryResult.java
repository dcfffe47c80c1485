/*
 * Holds a daily check-in history response: the check-in list and count, two server times and a
 * list of entries that are about to expire, plus totals for amounts to expire and received. Every
 * member is a plain field with a getter and setter, and nothing here computes one value from
 * another.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.DailyCheckList;
import net.fentanix.cookietv.util.DailyCheck;

public class DailyCheckHistoryResult {

    private String resultCode;
    private List<DailyCheckList> dailyCheckInList;
    private int checkInCount;
    /**
     * Both times are longs that read 0 when never set, and this class fixes no unit for them.
     */
    private long serverTime;
    private long nextServerResetTime;
    /**
     * This list holds DailyCheck from the util package, while dailyCheckInList holds
     * DailyCheckList from the model package. The two element types are different.
     */
    private List<DailyCheck> expiringList;
    /**
     * Both totals are stored as given. Nothing checks them against expiringList or checkInCount,
     * so they can disagree, for example a total of 50 alongside an empty expiring list.
     */
    private int totalAmountToExpire;
    private int totalAmountReceived;

    public int getTotalAmountReceived() {
        return totalAmountReceived;
    }

    public void setTotalAmountReceived(int totalAmountReceived) {
        this.totalAmountReceived = totalAmountReceived;
    }

    public List<DailyCheck> getExpiringList() {
        return expiringList;
    }

    public void setExpiringList(List<DailyCheck> expiringList) {
        this.expiringList = expiringList;
    }

    public int getTotalAmountToExpire() {
        return totalAmountToExpire;
    }

    public void setTotalAmountToExpire(int totalAmountToExpire) {
        this.totalAmountToExpire = totalAmountToExpire;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public List<DailyCheckList> getDailyCheckInList() {
        return dailyCheckInList;
    }

    public void setDailyCheckInList(List<DailyCheckList> dailyCheckInList) {
        this.dailyCheckInList = dailyCheckInList;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getNextServerResetTime() {
        return nextServerResetTime;
    }

    public void setNextServerResetTime(long nextServerResetTime) {
        this.nextServerResetTime = nextServerResetTime;
    }
}
