/*
 * Groups a PurchaseInfo, a PayResult and an ActiveSubscription for an upgrade payment, each with a
 * plain getter and setter.
 */
package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.PurchaseInfo;

public class UpgradePaymentInfo{


    private PurchaseInfo purchaseInfo;
    /**
     * PayResult has no import, so it resolves to a type in this same package.
     */
    private PayResult payResult;
    private ActiveSubscription activeSubscription;

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public void setPayResult(PayResult payResult) {
        this.payResult = payResult;
    }

    public ActiveSubscription getActiveSubscription() {
        return activeSubscription;
    }

    public void setActiveSubscription(ActiveSubscription activeSubscription) {
        this.activeSubscription = activeSubscription;
    }
}
