/*
 * Holds a daily check-in response: four icon URLs, a result code, maps of rewards and history
 * keyed by string, and two server times, with plain accessors.
 */
package net.fentanix.cookietv.model.dao;

import java.util.HashMap;

import net.fentanix.cookietv.model.vo.DailyCheckReward;

public class DailyCheckResult {

    /**
     * The field names contain underscores and the accessor names copy them exactly, so renaming
     * one side without the other changes the property pair.
     */
    private String icon_image_url_1;
    private String icon_image_url_2;
    private String icon_image_url_3;
    private String icon_image_url_4;
    private String resultCode;
    private HashMap<String, DailyCheckReward> rewardMapping;
    /**
     * Looking up a missing key returns a null Integer, and unboxing that into an int throws a
     * NullPointerException.
     */
    private HashMap<String, Integer> historyMapping;
    /**
     * These longs read 0 when never set, and no unit is fixed by this class.
     */
    private long serverTime;
    private long nextServerResetTime;

    public String getIcon_image_url_1() {
        return icon_image_url_1;
    }

    public void setIcon_image_url_1(String icon_image_url_1) {
        this.icon_image_url_1 = icon_image_url_1;
    }

    public String getIcon_image_url_2() {
        return icon_image_url_2;
    }

    public void setIcon_image_url_2(String icon_image_url_2) {
        this.icon_image_url_2 = icon_image_url_2;
    }

    public String getIcon_image_url_3() {
        return icon_image_url_3;
    }

    public void setIcon_image_url_3(String icon_image_url_3) {
        this.icon_image_url_3 = icon_image_url_3;
    }

    public String getIcon_image_url_4() {
        return icon_image_url_4;
    }

    public void setIcon_image_url_4(String icon_image_url_4) {
        this.icon_image_url_4 = icon_image_url_4;
    }

    public HashMap<String, DailyCheckReward> getRewardMapping() {
        return rewardMapping;
    }

    public void setRewardMapping(HashMap<String, DailyCheckReward> rewardMapping) {
        this.rewardMapping = rewardMapping;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public HashMap<String, Integer> getHistoryMapping() {
        return historyMapping;
    }

    public void setHistoryMapping(HashMap<String, Integer> historyMapping) {
        this.historyMapping = historyMapping;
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
