/*
 * Response holder for one page of search keywords: a result code, the items, the page number, the
 * page size and the total count.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.SearchKeyword;

/**
 * One page of search keywords with its paging values.
 */
public class SearchKeywordResult {

    private String resultCode;
    private List<SearchKeyword> list;
    /**
     * Stored as sent; nothing here checks the paging values against each other or against
     * fullListSize.
     */
    private int page;
    private int pageSize;
    private int fullListSize;

    public String getResultCode() {
        return resultCode;
    }

    public List<SearchKeyword> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getFullListSize() {
        return fullListSize;
    }
}
