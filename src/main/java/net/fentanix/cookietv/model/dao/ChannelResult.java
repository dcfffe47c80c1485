/*
 * Response holder for the live channel list, the channel packages and a server timestamp. Each is
 * read through a getter, with no setters.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;

/**
 * Live channel list with the channel packages and the server time.
 */
public class ChannelResult {

    private String resultCode;
    private List<Channel> channelList;
    private List<ChannelPackage> channelPackageList;
    /**
     * Stored as a raw long with no unit conversion here, and left zero if the response omits it.
     */
    private long currentTimestamp;

    public String getResultCode() {
        return resultCode;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public List<ChannelPackage> getChannelPackageList() {
        return channelPackageList;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }
}
