/*
 * Holds one channel price entry as an id, a type string and a double price. Unlike the int amounts
 * in ChannelPackagePrice, this price can carry a fractional part. The accessors store and return
 * values unchanged.
 */
package net.fentanix.cookietv.model.vo;

public class ChannelPrice {
    private String channelPriceId;
    private String channelPriceType;
    private double price;
    public String getChannelPriceId() {
        return channelPriceId;
    }
    public void setChannelPriceId(String channelPriceId) {
        this.channelPriceId = channelPriceId;
    }
    public String getChannelPriceType() {
        return channelPriceType;
    }
    public void setChannelPriceType(String channelPriceType) {
        this.channelPriceType = channelPriceType;
    }
    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }
}
