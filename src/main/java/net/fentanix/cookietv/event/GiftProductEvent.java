package net.fentanix.cookietv.event;

import net.fentanix.cookietv.model.dao.GiftFromResult;

/**
 * Result of claiming a product gift: the result code and message, plus the whole response so
 * subscribers can show the product.
 */
public class GiftProductEvent {
    private String code;
    private String message;
    private GiftFromResult result;

    /**
     * Nothing is copied: the response object the caller built is the one subscribers get.
     */
    public GiftProductEvent(String code, String message, GiftFromResult result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    /**
     * The same instance the poster passed in, so changes made by one subscriber are seen by the
     * next.
     */
    public GiftFromResult getResult() {
        return result;
    }
}
