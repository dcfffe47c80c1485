/*
 * Declares one callback that hands implementers an updated list of Channel objects.
 */
package net.fentanix.cookietv.listener;

import java.util.List;

import net.fentanix.cookietv.model.vo.Channel;

public interface ChannelListOrderListener {
    void changedChannelList(List<Channel> list);
}
