/*
 * Response holder for the promotion popups to show: a result code and the popup list, getters
 * only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.PromotionPopup;

/**
 * Promotion popups to show.
 */
public class PromotionPopupResult {

    private String resultCode;
    private List<PromotionPopup> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<PromotionPopup> getList() {
        return list;
    }
}
