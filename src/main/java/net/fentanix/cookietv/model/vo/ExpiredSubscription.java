/*
 * Holds a subscription's id, name, purchase type and its buy, expire and show date strings, plus
 * leftDay and donShow counters. The accessors store values unchanged. compareTo orders
 * subscriptions by expireDt through the DateUtil singleton, so sorting a list of them follows that
 * method's ordering.
 */
package net.fentanix.cookietv.model.vo;

import net.fentanix.cookietv.util.DateUtil;

public class ExpiredSubscription implements Comparable<ExpiredSubscription> {

  private String name;
  private String id;
  private String buyDt;
  private String expireDt;
  private String purchastType;
  /**
   * Not computed from expireDt here; it stays 0 until setLeftDay is called.
   */
  private int leftDay = 0;
  private String showDt;

  /**
   * An int starting at 0; only setDonShow changes it.
   */
  private int donShow = 0;

  public int getLeftDay() {
    return leftDay;
  }
  public void setLeftDay(int leftDay) {
    this.leftDay = leftDay;
  }
  public String getShowDt() {
    return showDt;
  }
  public void setShowDt(String showDt) {
    this.showDt = showDt;
  }
  public int getDonShow() {
    return donShow;
  }
  public void setDonShow(int donShow) {
    this.donShow = donShow;
  }
  public String getBuyDt() {
    return buyDt;
  }
  public void setBuyDt(String buyDt) {
    this.buyDt = buyDt;
  }

  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getPurchastType() {
    return purchastType;
  }
  public void setPurchastType(String purchastType) {
    this.purchastType = purchastType;
  }
  public String getExpireDt() {
    return expireDt;
  }
  public void setExpireDt(String expireDt) {
    this.expireDt = expireDt;
  }

  /**
   * Delegates to DateUtil.getInstnance().compareExpireDate, reading the other instance's expireDt
   * field directly; the ordering, and how null or badly formatted date strings are handled, rest
   * on that method.
   */
  @Override
  public int compareTo(ExpiredSubscription another) {
    return DateUtil.getInstnance().compareExpireDate(expireDt, another.expireDt);
  }

}
