package net.fentanix.cookietv.model.vo;

/**
 * One purchase duration row built on the client from a product's price entry: price type (e.g.
 * "DAY_30"), original and sale price, and the price id.
 */
public class PriceDuration {
    private String type;
    private int orgPrice;
    private int price;
    private String priceId;
    /**
     * No caller sets it, so it stays null on durations built by the app.
     */
    private String purchaseType;

    /**
     * Returns the raw type string, and no day count is parsed here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * orgPrice has a setter but no getter, so it is written here and never read back through this
     * class.
     */
    public void setOrgPrice(int orgPrice) {
        this.orgPrice = orgPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }
}
