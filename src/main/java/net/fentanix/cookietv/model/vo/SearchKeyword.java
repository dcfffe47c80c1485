/*
 * Wraps a single keyword string that can be both read and replaced.
 */
package net.fentanix.cookietv.model.vo;

/**
 * One search keyword suggestion.
 */
public class SearchKeyword {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
