/*
 * Holds a general response: a result code, a user message, a debug message, an expiry string, a
 * request id and a download log id. All six are Strings that stay null until set.
 */
package net.fentanix.cookietv.model.dao;

public class DefaultResult {

    private String resultCode;
    private String message;
    /**
     * The debug message is kept apart from message, so the two can hold different text for the
     * same response.
     */
    private String debugMessage;
    private String expireDt;
    private String requestId;
    private String downloadLogId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    public String getExpireDt() {
        return expireDt;
    }

    public void setExpireDt(String expireDt) {
        this.expireDt = expireDt;
    }

    public String getDownloadLogId() {
        return downloadLogId;
    }

    public void setDownloadLogId(String downloadLogId) {
        this.downloadLogId = downloadLogId;
    }
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
