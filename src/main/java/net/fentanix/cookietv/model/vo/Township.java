/*
 * Links a township name to its shipping price, an int that reads 0 until set and takes any value
 * with no range check.
 */
package net.fentanix.cookietv.model.vo;

public class Township {

    private int shippingPrice;
    private String township;

    public int getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(int shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

}
