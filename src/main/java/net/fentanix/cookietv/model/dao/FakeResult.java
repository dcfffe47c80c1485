package net.fentanix.cookietv.model.dao;

/**
 * Start-gate response. The message is either text or an image URL.
 */
public class FakeResult {

    private String resultCode;
    /**
     * Null when absent, so it must be checked before use as text or URL.
     */
    private String message;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
