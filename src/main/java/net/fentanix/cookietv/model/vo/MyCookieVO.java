/*
 * Deprecated mutable holder for three int cookie amounts (jar, paid value, bonus), read and
 * written through plain getters and setters with no checks, so any int, negative included, is
 * stored as given.
 */
package net.fentanix.cookietv.model.vo;

@Deprecated
public class MyCookieVO {
    private int myCookieJar;
    private int payedCookieValue;
    private int bonusCookie;

    public int getMyCookieJar() {
        return myCookieJar;
    }

    public void setMyCookieJar(int myCookieJar) {
        this.myCookieJar = myCookieJar;
    }

    public int getPayedCookieValue() {
        return payedCookieValue;
    }

    public void setPayedCookieValue(int payedCookieValue) {
        this.payedCookieValue = payedCookieValue;
    }

    public int getBonusCookie() {
        return bonusCookie;
    }

    public void setBonusCookie(int bonusCookie) {
        this.bonusCookie = bonusCookie;
    }

    public MyCookieVO() {
    }

    /**
     * Takes the values in the order jar, paid value, bonus; the empty constructor above leaves all
     * three at zero.
     */
    public MyCookieVO(int myCookieJar, int payedCookieValue, int bonusCookie) {
        this.myCookieJar = myCookieJar;
        this.payedCookieValue = payedCookieValue;
        this.bonusCookie = bonusCookie;
    }


}
