package net.fentanix.cookietv.model.vo;

/**
 * One duration option of an SVOD category. categoryPriceType is "DAY_n" (for example "DAY_30").
 * Amounts are whole ints.
 */
public class CategoryPriceType {
    private String categoryPriceId;
    /**
     * The number follows the "DAY_" prefix, so stripping the prefix from "DAY_30" leaves 30.
     */
    private String categoryPriceType;
    private int price;
    private int orgPrice;
    /**
     * Sent as is and not computed here from price.
     */
    private int unitPrice;

    public String getCategoryPriceId() {
        return categoryPriceId;
    }

    public String getCategoryPriceType() {
        return categoryPriceType;
    }

    public int getPrice() {
        return price;
    }

    public int getOrgPrice() {
        return orgPrice;
    }

    public int getUnitPrice() {
        return unitPrice;
    }
}
