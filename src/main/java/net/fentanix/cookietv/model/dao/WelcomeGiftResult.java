/*
 * Holds a welcome-gift offer: a result code, a type string, two choice lists of WelcomeGiftVO
 * items (VODs and combined products) and a description in two variants. Every field is read
 * through getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.WelcomeGiftVO;

/**
 * Welcome gift offer: VODs or combined products to choose from, with a description.
 */
public class WelcomeGiftResult {

    private String resultCode;
    private String type;
    private List<WelcomeGiftVO> vodList;
    private List<WelcomeGiftVO> combinedProductList;
    /**
     * The two description variants are kept side by side; this class does not pick one.
     */
    private String descriptionEn;
    private String descriptionMm;

    public String getResultCode() {
        return resultCode;
    }

    public String getType() {
        return type;
    }

    public List<WelcomeGiftVO> getVodList() {
        return vodList;
    }

    public List<WelcomeGiftVO> getCombinedProductList() {
        return combinedProductList;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public String getDescriptionMm() {
        return descriptionMm;
    }
}
