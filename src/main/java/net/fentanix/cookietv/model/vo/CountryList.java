package net.fentanix.cookietv.model.vo;

/**
 * One available country calling code, for example "+95".
 */
public class CountryList {
    /**
     * The value already carries the leading plus sign, so do not add another.
     */
    private String countryNumber;

    public String getCountryNumber() {
        return countryNumber;
    }
}
