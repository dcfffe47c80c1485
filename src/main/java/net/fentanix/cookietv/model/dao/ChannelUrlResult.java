/*
 * Holds a deprecated stream-address response: a result code, message, codec and offset, all as
 * strings, plus an array of UrlList entries.
 */
package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.UrlList;

@Deprecated
public class ChannelUrlResult {

    private String resultCode;
    private String message;
    private String codec;
    /**
     * Here the offset is a String, unlike the int offset in CheckWatchableResult, so it must be
     * parsed before any arithmetic.
     */
    private String offset;
    /**
     * The explicit null matches the default, so getStreamList returns null until setStreamList is
     * called.
     */
    private UrlList[] streamList = null;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public UrlList[] getStreamList() {
        return streamList;
    }

    public void setStreamList(UrlList[] streamList) {
        this.streamList = streamList;
    }
}
