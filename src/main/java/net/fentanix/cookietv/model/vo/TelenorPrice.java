package net.fentanix.cookietv.model.vo;

/**
 * One Telenor top-up option. selected is local list state and starts false.
 */
public class TelenorPrice {
    private int price;
    /**
     * Code such as "CKTV_10000".
     */
    private String productCode;
    private boolean selected;

    public int getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selecting one option does not clear the others, so the list must reset them.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
