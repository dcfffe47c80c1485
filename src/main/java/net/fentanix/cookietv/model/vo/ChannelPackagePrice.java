/*
 * Holds one price option for a channel package: id, group name, price type and the int amounts
 * price, orgPrice, unitPrice and saleRate. The accessors only store and return values; nothing
 * derives one amount from another. compareTo orders options by price, so sorting a collection of
 * them puts the cheapest first.
 */
package net.fentanix.cookietv.model.vo;

public class ChannelPackagePrice implements Comparable<ChannelPackagePrice>{
    /**
     * saleRate, orgPrice and unitPrice are stored as given; nothing here computes price from them
     * or checks that they agree.
     */
    private int saleRate;
    private int orgPrice;
    private int unitPrice;
    private String channelPackagePriceId;
    private String channelGroupName;
    private String priceType;
    private int price;
    public int getSaleRate() {
        return saleRate;
    }
    public void setSaleRate(int saleRate) {
        this.saleRate = saleRate;
    }
    public int getUnitPrice() {
        return unitPrice;
    }
    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
    public int getOrgPrice() {
        return orgPrice;
    }
    public void setOrgPrice(int orgPrice) {
        this.orgPrice = orgPrice;
    }
    public String getChannelGroupName() {
        return channelGroupName;
    }
    public void setChannelGroupName(String channelGroupName) {
        this.channelGroupName = channelGroupName;
    }
    public String getPriceType() {
        return priceType;
    }
    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public String getChannelPackagePriceId() {
        return channelPackagePriceId;
    }
    public void setChannelPackagePriceId(String channelPackagePriceId) {
        this.channelPackagePriceId = channelPackagePriceId;
    }
    /**
     * Orders by price alone using explicit comparisons, so it returns only -1, 0 or 1: a price of
     * 3000 against 5000 gives -1. Entries with equal prices compare as 0 whatever their priceType
     * or id.
     */
    @Override
    public int compareTo(ChannelPackagePrice another) {
        if(price > another.getPrice())
            return 1;
        else if(price < another.getPrice())
            return -1;
        else
            return 0;
    }


}
