package net.fentanix.cookietv.event;

/**
 * Result of claiming a cookie gift: the server's result code and message, stored as given.
 */
public class GiftEvent {
    private String code;
    private String message;

    public GiftEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returned exactly as stored; no mapping or trimming of the server's code happens here.
     */
    public String getCode() {
        return code;
    }
}
