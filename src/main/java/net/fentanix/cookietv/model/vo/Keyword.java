/*
 * Pairs a keyword with a myanmarKeyword string; the two are set and read independently, and
 * nothing keeps them in step.
 */
package net.fentanix.cookietv.model.vo;

public class Keyword {
    private String keyword;
    private String myanmarKeyword;
    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public String getMyanmarKeyword() {
        return myanmarKeyword;
    }
    public void setMyanmarKeyword(String myanmarKeyword) {
        this.myanmarKeyword = myanmarKeyword;
    }
}
