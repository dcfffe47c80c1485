package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.VoucherItem;

/**
 * Vouchers that may be used for a purchase.
 */
public class VoucherResult {

    private String resultCode;
    private List<VoucherItem> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<VoucherItem> getList() {
        return list;
    }
}
