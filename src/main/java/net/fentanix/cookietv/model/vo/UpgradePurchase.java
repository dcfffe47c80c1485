package net.fentanix.cookietv.model.vo;

/**
 * One side of a plan upgrade: the plan being left (with its remaining value) or the plan being
 * bought (with its original and upgrade price).
 */
public class UpgradePurchase {
    private String name;
    private String productPriceId;
    /**
     * Both sides of an upgrade share this class, so leftPrice is meaningful only for the plan
     * being left.
     */
    private int leftPrice;
    private int originalPrice;
    private int price;

    public String getName() {
        return name;
    }

    public String getProductPriceId() {
        return productPriceId;
    }

    public int getLeftPrice() {
        return leftPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getPrice() {
        return price;
    }
}
