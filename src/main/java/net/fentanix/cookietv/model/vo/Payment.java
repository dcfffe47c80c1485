/*
 * Mutable bean for one purchase entry: int prices, product, voucher and coupon names, a poster
 * URL, a payment type and two dates. Every field starts at null or zero and changes only through
 * its setter, which stores the value as given.
 */
package net.fentanix.cookietv.model.vo;

public class Payment {
	private int price;
	/**
	 * Spelled orignalPrice here and in both accessors, so the property name carries that spelling;
	 * renaming one of them without the others breaks the getter and setter pairing.
	 */
	private int orignalPrice;
	private String voucherName;
	private String productId;
	private String subProductName;
	private String productName;
	private String posterPortraitUrl;
	private String couponName;
	private String paymentType;
	/**
	 * The purchase time is held as a long while expiredDt is a String, so callers must handle the
	 * two dates differently.
	 */
	private long buyDt;
	/**
	 * Nothing here ties price, orignalPrice and discountedPrice together; callers must keep the
	 * three consistent.
	 */
	private int discountedPrice;
	private String expiredDt;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOrignalPrice() {
		return orignalPrice;
	}

	public void setOrignalPrice(int orignalPrice) {
		this.orignalPrice = orignalPrice;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(int discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getPosterPortraitUrl() {
		return posterPortraitUrl;
	}

	public void setPosterPortraitUrl(String posterPortraitUrl) {
		this.posterPortraitUrl = posterPortraitUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSubProductName() {
		return subProductName;
	}

	public void setSubProductName(String subProductName) {
		this.subProductName = subProductName;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public long getBuyDt() {
		return buyDt;
	}

	public void setBuyDt(long buyDt) {
		this.buyDt = buyDt;
	}

	public String getExpiredDt() {
		return expiredDt;
	}

	public void setExpiredDt(String expiredDt) {
		this.expiredDt = expiredDt;
	}

}
