/*
 * Holds one channel's data as mutable fields: identity, number, image URLs, prices, schedule,
 * group and package ids, and several int and boolean flags. Every accessor reads or writes one
 * field directly without validation or copying. compareTo orders channels by their number, so
 * lists and arrays of Channel sort by channel number. The playing state starts false and changes
 * only through setPlaying.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class Channel implements Comparable<Channel>{
    /**
     * Starts false explicitly; setPlaying is the only way it changes, so a new Channel never
     * reports itself as playing.
     */
    private boolean isPlaying = false;

    private boolean enabled;

    private int tier;

    private String ip;
    private int previewTime;
    private String id;
    private String name;
    private int number;
    private int free;
    private String imageUrl;
    private String snapImageUrl;
    private String squareImageUrl;
    /**
     * Returned and stored as the same array reference, so changes a caller makes to its elements
     * show through getChannelPrices.
     */
    private ChannelPrice[] channelPrices;
    private Schedule schedule;
    private int watchable;
    private String channelGroupName;
    private String channelGroupId;
    private String assetId;
    private List<String> channelPackageIdList;
    private String type;
    /**
     * The int catchup value and the boolean isUsableCatchup are stored separately; setting one
     * never updates the other.
     */
    private int catchup;
    private boolean isUsableCatchup;


    /**
     * The boolean getter and setter drop the "is" from the field name (isUsableCatchup,
     * setUsableCatchup), so bean-style tools see a property named usableCatchup.
     */
    public boolean isUsableCatchup() {
        return isUsableCatchup;
    }

    public void setUsableCatchup(boolean isUsableCatchup) {
        this.isUsableCatchup = isUsableCatchup;
    }

    public int getCatchup() {
        return catchup;
    }

    public void setCatchup(int catchup) {
        this.catchup = catchup;
    }

    public String getSquareImageUrl() {
        return squareImageUrl;
    }

    public void setSquareImageUrl(String squareImageUrl) {
        this.squareImageUrl = squareImageUrl;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public int getWatchable() {
        return watchable;
    }
    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }

    public List<String> getChannelPackageIdList() {
        return channelPackageIdList;
    }
    public void setChannelPackageIdList(List<String> channelPackageIdList) {
        this.channelPackageIdList = channelPackageIdList;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }



    public String getChannelGroupName() {
        return channelGroupName;
    }
    public void setChannelGroupName(String channelGroupName) {
        this.channelGroupName = channelGroupName;
    }
    public String getChannelGroupId() {
        return channelGroupId;
    }
    public void setChannelGroupId(String channelGroupId) {
        this.channelGroupId = channelGroupId;
    }
    public Schedule getSchedule() {
        return schedule;
    }
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }



    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public ChannelPrice[] getChannelPrices() {
        return channelPrices;
    }
    public void setChannelPrices(ChannelPrice[] channelPrices) {
        this.channelPrices = channelPrices;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getFree() {
        return free;
    }
    public void setFree(int free) {
        this.free = free;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSnapImageUrl() {
        return snapImageUrl;
    }
    public void setSnapImageUrl(String snapImageUrl) {
        this.snapImageUrl = snapImageUrl;
    }

    /**
     * Returns this number minus the other's number: 5 against 12 gives -7, so sorting puts lower
     * channel numbers first. Two channels with the same number compare as 0 even when their ids
     * differ, so a sorted set keeps only one of them. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Channel channel) {
        return this.getNumber() - channel.getNumber();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }
}
