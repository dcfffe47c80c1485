package net.fentanix.cookietv.model.vo;

/**
 * One price option of a combined product (category plus channel package). category_price_org and
 * channel_package_price_org are the original prices of the two parts; the JSON keys keep their
 * underscores. Natural ordering is by ascending price only.
 */
public class CombinedPriceList implements Comparable<CombinedPriceList> {
    private String priceId;
    private String priceType;
    private String channelPackagePriceId;
    private int price;
    private int unitPrice;
    /**
     * Kept apart from the two part prices, and nothing here checks that it equals their sum.
     */
    private int originalPrice;
    private int category_price_org;
    private int channel_package_price_org;

    public String getPriceId() {
        return priceId;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getChannelPackagePriceId() {
        return channelPackagePriceId;
    }

    /**
     * This is the only sort key of compareTo, so equal prices tie and a TreeSet or TreeMap keeps
     * just one of them.
     */
    public int getPrice() {
        return price;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getCategory_price_org() {
        return category_price_org;
    }

    public int getChannel_package_price_org() {
        return channel_package_price_org;
    }

    /**
     * Compares price only, as ChannelPackagePrice does: equal prices return 0.
     */
    @Override
    public int compareTo(CombinedPriceList another) {
        // Comparing with > and < avoids the int overflow that price minus another.getPrice() could
        // hit.
        if(price > another.getPrice())
            return 1;
        else if(price < another.getPrice())
            return -1;
        else
            return 0;
    }
}
