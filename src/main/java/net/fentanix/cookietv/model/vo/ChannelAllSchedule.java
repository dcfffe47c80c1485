/*
 * Read-only pairing of a channel id with its schedule list; either stays null until filled.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * The schedules of one channel.
 */
public class ChannelAllSchedule {
    private String channelId;
    private List<Schedule> schedules;

    public String getChannelId() {
        return channelId;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
