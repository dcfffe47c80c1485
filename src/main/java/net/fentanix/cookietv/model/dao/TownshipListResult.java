/*
 * Holds one page of a township listing together with its paging figures (page, page size, first
 * index, total pages, full size) and a result code.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.TownshipList;

public class TownshipListResult {

    /**
     * The paging ints are independent fields. Nothing here checks that they agree; for example, 45
     * items at a page size of 20 give 3 pages only if the sender says so.
     */
    private int pagesize;
    private int fullListSize;
    private List<TownshipList> list;
    private int page;
    /**
     * The field name is used exactly as written, and its accessors match it.
     */
    private int firstRecodeIndex;
    private int totalPages;

    private String resultCode;

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getFullListSize() {
        return fullListSize;
    }

    public void setFullListSize(int fullListSize) {
        this.fullListSize = fullListSize;
    }

    public List<TownshipList> getList() {
        return list;
    }

    public void setList(List<TownshipList> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getFirstRecodeIndex() {
        return firstRecodeIndex;
    }

    public void setFirstRecodeIndex(int firstRecodeIndex) {
        this.firstRecodeIndex = firstRecodeIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

   public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
