package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Trade;

/**
 * One page of cookie trades with its total size.
 */
public class TradeResult {

    private String resultCode;
    private List<Trade> list;
    /**
     * Counts all trades, so it can exceed list.size() for one page.
     */
    private int fullListSize;

    public String getResultCode() {
        return resultCode;
    }

    public List<Trade> getList() {
        return list;
    }

    public int getFullListSize() {
        return fullListSize;
    }
}
