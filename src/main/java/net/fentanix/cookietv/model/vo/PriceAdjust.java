/*
 * Mutable pair of a license type string and an int price; with only the default constructor, the
 * type starts null and the price zero until set.
 */
package net.fentanix.cookietv.model.vo;

public class PriceAdjust {

	private String licenseType;
	private int price;

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
