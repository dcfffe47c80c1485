/*
 * Response holder for the user's box orders: a result code and the order list, getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.OrderList;

/**
 * Box orders of the user.
 */
public class OrderListResult {

    private String resultCode;
    private List<OrderList> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<OrderList> getList() {
        return list;
    }
}
