/*
 * Response holder for the user's vouchers: a result code and the list. VoucherResult extends it
 * unchanged, so both share these fields.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.VoucherItem;

/**
 * Vouchers of the user.
 */
public class VoucherListResult {

    private String resultCode;
    private List<VoucherItem> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<VoucherItem> getList() {
        return list;
    }
}
