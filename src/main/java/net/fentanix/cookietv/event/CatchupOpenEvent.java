package net.fentanix.cookietv.event;

/**
 * Asks the channel screen to open the catch-up list of one channel. date may be null, which means
 * today.
 */
public class CatchupOpenEvent {
    private int position;
    private String channelId;
    private String date;
    /**
     * Every caller passes 0 and no subscriber reads it.
     */
    private int mode;

    /**
     * All values are stored as given; nothing is checked, and a null date is passed on unchanged.
     */
    public CatchupOpenEvent(int position, String channelId, String date, int mode) {
        this.position = position;
        this.channelId = channelId;
        this.date = date;
        this.mode = mode;
    }

    /**
     * The caller's own index, returned as stored; it is not checked against any list here.
     */
    public int getPosition() {
        return position;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDate() {
        return date;
    }
}
