package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.PromotionVO;

/**
 * Promotion event list.
 */
public class PromotionResult {

    private String resultCode;
    /**
     * The underscore matches the response key.
     */
    private List<PromotionVO> event_list;

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<PromotionVO> getEvent_list() {
        return event_list;
    }
}
