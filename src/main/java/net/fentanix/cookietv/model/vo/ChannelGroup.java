/*
 * Holds a channel group's id, name, int watchable value, an array of its channels and an array of
 * package prices. Every accessor reads or writes one field directly, and both arrays are stored
 * and returned by reference rather than copied.
 */
package net.fentanix.cookietv.model.vo;

public class ChannelGroup {
    private String id;
    private Channel[] channelList;
    private ChannelPackagePrice[] channelPackagePriceList;
    /**
     * Kept separately from id; no code here links the two, so setting one leaves the other
     * untouched.
     */
    private String channelGruopId;
    private String name;
    /**
     * An int with no range enforced here; it is 0 until setWatchable runs.
     */
    private int watchable;
    public int getWatchable() {
        return watchable;
    }
    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public ChannelPackagePrice[] getChannelPackagePriceList() {
        return channelPackagePriceList;
    }
    public void setChannelPackagePriceList(ChannelPackagePrice[] channelPackagePriceList) {
        this.channelPackagePriceList = channelPackagePriceList;
    }
    public String getChannelGruopId() {
        return channelGruopId;
    }
    public void setChannelGruopId(String channelGruopId) {
        this.channelGruopId = channelGruopId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Channel[] getChannelList() {
        return channelList;
    }
    public void setChannelList(Channel[] channelList) {
        this.channelList = channelList;
    }
}
