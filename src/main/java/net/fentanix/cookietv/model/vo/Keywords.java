/*
 * Holds an array of keyword strings and two int values, textColor and detailColor. The array is
 * stored and returned by reference, and both ints are 0 until set.
 */
package net.fentanix.cookietv.model.vo;

public class Keywords {

    private String[] keyword;
    /**
     * Plain ints with no range or format checked here, so any value the caller passes is kept.
     */
    private int textColor;
    private int detailColor;

    public String[] getKeyword() {
        return keyword;
    }
    public void setKeyword(String[] keyword) {
        this.keyword = keyword;
    }
    public int getTextColor() {
        return textColor;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public int getDetailColor() {
        return detailColor;
    }
    public void setDetailColor(int detailColor) {
        this.detailColor = detailColor;
    }

}
