/*
 * Declares one callback that delivers a PayResult.
 */
package net.fentanix.cookietv.listener;

import net.fentanix.cookietv.model.dao.PayResult;

public interface PurchaseListener {
    public void onPurchaseResult(PayResult payResult);
}
