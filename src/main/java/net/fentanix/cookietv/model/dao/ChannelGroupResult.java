/*
 * Holds a channel-package response: a result code and message, a watchable flag, and arrays of
 * ChannelGroup and ChannelPackagePrice items, with plain accessors.
 */
package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.ChannelGroup;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;

public class ChannelGroupResult {

    private String resultCode;
    private String message;
    /**
     * This is a plain int, so it reads 0 when never set.
     */
    private int watchable;
    /**
     * Despite its name, this field is an array of ChannelGroup. Both arrays are stored and
     * returned as the same references, so a caller that edits an element changes what every other
     * reader sees.
     */
    private ChannelGroup[] channelPackageList;
    private ChannelPackagePrice[] channelPackagePrices;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getWatchable() {
        return watchable;
    }

    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }

    public ChannelGroup[] getChannelPackageList() {
        return channelPackageList;
    }

    public void setChannelPackageList(ChannelGroup[] channelPackageList) {
        this.channelPackageList = channelPackageList;
    }

    public ChannelPackagePrice[] getChannelPackagePrices() {
        return channelPackagePrices;
    }

    public void setChannelPackagePrices(ChannelPackagePrice[] channelPackagePrices) {
        this.channelPackagePrices = channelPackagePrices;
    }
}
