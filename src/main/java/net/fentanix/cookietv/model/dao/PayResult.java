/*
 * Holds a purchase or gift response: result code, message, product and trade ids, vouchers and
 * upgrade info. Unlike most results, it has setters for the result code, product id, gift flag and
 * vouchers, so client code can fill or override these after the call.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.UpgradeInfo;
import net.fentanix.cookietv.model.vo.VoucherItem;

/**
 * Result of a purchase or a product gift.
 */
public class PayResult {

    private String resultCode;
    private String message;
    private String productId;
    private String tradeId;
    /**
     * Set by the client after the call: true for a gift, false for an own purchase.
     */
    private boolean gift;
    private List<VoucherItem> postVoucher;
    private UpgradeInfo upgradeInfo;

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Replaces the received code; any later getResultCode call returns this value.
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public List<VoucherItem> getPostVoucher() {
        return postVoucher;
    }

    /**
     * Replaces the whole list reference rather than adding to the existing list.
     */
    public void setPostVoucher(List<VoucherItem> postVoucher) {
        this.postVoucher = postVoucher;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
