/*
 * Holds a verification response: a result code, messages, ids, an expiry string and an int flag,
 * plus a compensation list that is fixed at construction.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Compensation;

public class VerifiedResult {

    private String resultCode;
    private String message;
    private String debugMessage;
    private String downloadLogId;
    private String requestId;
    private String expireDt;
    private List<Compensation> compensationList;
    /**
     * The initializer sets this int to 0, which is also its default.
     */
    private int isOoredoo = 0;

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

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * given a compensation list here. There is no setter, so the list cannot be replaced after
     * construction.
     */
    public VerifiedResult(List<Compensation> compensationList) {
        this.compensationList = compensationList;
    }

    public List<Compensation> getCompensationList() {
        return compensationList;
    }

    public int getIsOoredoo() {
        return isOoredoo;
    }

    public void setIsOoredoo(int isOoredoo) {
        this.isOoredoo = isOoredoo;
    }
}
