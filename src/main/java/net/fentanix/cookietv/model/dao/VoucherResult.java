package net.fentanix.cookietv.model.dao;

/**
 * Vouchers that may be used for a purchase: the same list as VoucherListResult.
 */
public class VoucherResult extends VoucherListResult {
}
