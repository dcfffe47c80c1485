/*
 * Holds a channel package's description, names, ids, channel list, price list and combined
 * products, all as plain mutable fields. Every accessor reads or writes one field directly, and
 * lists are stored and returned by reference, so callers share them with this object. A
 * CombinedProductList can itself refer to a ChannelPackage, so a package and its products can
 * reference each other.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class ChannelPackage {
    private String description;
    private int watchable;
    /**
     * id and name sit alongside channelPackageId and channelPackageName; all four are set
     * independently, so code reading one pair gets nothing from the other.
     */
    private String id;
    private String name;
    /**
     * A List here while ChannelGroup keeps its prices in an array; ChannelPackagePrice is
     * Comparable by price, so Collections.sort orders this list cheapest first.
     */
    private List<ChannelPackagePrice> channelPackagePriceList;
    private List<Channel> channelList;
    private String subName;
    private String channelPackageName;
    private String channelPackageId;
    /**
     * Each entry may hold a ChannelPackage of its own, so walking this structure recursively, for
     * example when serialising it, can reach this package again.
     */
    private List<CombinedProductList> combinedProductList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public List<ChannelPackagePrice> getChannelPackagePriceList() {
        return channelPackagePriceList;
    }

    public void setChannelPackagePriceList(List<ChannelPackagePrice> channelPackagePriceList) {
        this.channelPackagePriceList = channelPackagePriceList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns the stored list or null if it was never set.
     */
    public List<CombinedProductList> getCombinedProductList()
    {
        return combinedProductList;
    }

    public void setCombinedProductList(List<CombinedProductList> combinedProductList)
    {
        this.combinedProductList = combinedProductList;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getChannelPackageId() {
        return channelPackageId;
    }

    public void setChannelPackageId(String channelPackageId) {
        this.channelPackageId = channelPackageId;
    }

    public String getChannelPackageName() {
        return channelPackageName;
    }

    public void setChannelPackageName(String channelPackageName) {
        this.channelPackageName = channelPackageName;
    }

}
