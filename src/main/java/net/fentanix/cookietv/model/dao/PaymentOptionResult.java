/*
 * Response holder for the payment options offered to the user: a result code and the option list,
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.PaymentOption;

/**
 * Payment options offered to the user.
 */
public class PaymentOptionResult {

    private String resultCode;
    private List<PaymentOption> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<PaymentOption> getList() {
        return list;
    }
}
