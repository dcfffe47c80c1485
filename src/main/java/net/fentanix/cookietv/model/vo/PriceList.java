package net.fentanix.cookietv.model.vo;

/**
 * One price entry of a product or a VIP plan. Natural ordering is by ascending price only, as for
 * ChannelPackagePrice.
 */
public class PriceList implements Comparable<PriceList> {
    private String priceId;
    private String productPriceId;
    /**
     * SVOD or TVOD.
     */
    private String saleType;
    /**
     * Period type such as "DAY_30".
     */
    private String priceType;
    private String licenseType;
    private int period;
    private int price;
    private int orgPrice;
    private int unitPrice;
    /**
     * Buy price; 0 when the product cannot be bought.
     */
    private double priceEst;
    /**
     * Rental price; 0 when the product cannot be rented.
     */
    private double priceRental;
    /**
     * Null for entries that are not SVOD category prices.
     */
    private CategoryPriceType[] categoryPrices;
    private String categoryName;
    private String categorySubName;

    public String getPriceId() {
        return priceId;
    }

    public String getProductPriceId() {
        return productPriceId;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * compareTo uses only this value, so sorting puts the cheapest entry first, and
     * Collections.sort keeps tied entries in list order.
     */
    public int getPrice() {
        return price;
    }

    public int getOrgPrice() {
        return orgPrice;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    /**
     * A double, unlike price, so test it against 0 to tell whether buying is offered.
     */
    public double getPriceEst() {
        return priceEst;
    }

    /**
     * Test against 0 to tell whether renting is offered.
     */
    public double getPriceRental() {
        return priceRental;
    }

    /**
     * Returns the array itself, not a copy, so check for null first.
     */
    public CategoryPriceType[] getCategoryPrices() {
        return categoryPrices;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategorySubName() {
        return categorySubName;
    }

    /**
     * Compares price by explicit comparison; equal prices return 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(PriceList another) {
        // Uses > and < rather than subtraction, which could overflow for extreme int values.
        if (price > another.getPrice())
            return 1;
        else if (price < another.getPrice())
            return -1;
        else
            return 0;
    }
}
