package net.fentanix.cookietv.event;

import net.fentanix.cookietv.model.vo.Channel;

/**
 * Carries the channels of a package to list; the array is stored by reference.
 */
public class SelectLearnMoreEvent {
    private Channel[] channels;

    public SelectLearnMoreEvent(Channel[] channels) {
        this.channels = channels;
    }

    /**
     * Returns the stored array itself, so a subscriber that changes it changes the poster's array
     * too.
     */
    public Channel[] getChannels() {
        return channels;
    }
}
