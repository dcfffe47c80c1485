/*
 * Deprecated holder for a list of Channel objects, taken in through the constructor and handed
 * back by the getter.
 */
package net.fentanix.cookietv.event;

import java.util.List;

import net.fentanix.cookietv.model.vo.Channel;

@Deprecated
public class ChannelChangeListOrder {
    private List<Channel> channelList;

    public ChannelChangeListOrder(List<Channel> channelList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getChannelList.
        this.channelList = channelList;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }
}
