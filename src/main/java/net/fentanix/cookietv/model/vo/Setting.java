/*
 * Groups one device's user settings: device identity, subscription id, language, display and
 * quality options, and a few integer flags. Its only constructor takes all eleven values, so there
 * is no no-argument form and each instance starts fully filled; the setters can change any value
 * afterwards.
 */
package net.fentanix.cookietv.model.vo;

public class Setting {

    private int deviceId = 1;
    private String deviceName;
    private String subscribeId;
    /**
     * Flags such as getPush, allowCell and drmUnknownError are held as int rather than boolean,
     * and the class accepts any int for them.
     */
    private int getPush;
    private int allowCell;
    private int drmUnknownError;
    private int scaleingMode;
    private String language;
    /**
     * Filled from the constructor parameter doNShow, whose spelling differs from this field.
     */
    private String donShow;
    private int videoQuality;
    /**
     * Stored as a string, so its format is whatever callers put in.
     */
    private String refreshChannelPreviewTime;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public int getGetPush() {
        return getPush;
    }

    public void setGetPush(int getPush) {
        this.getPush = getPush;
    }

    public int getAllowCell() {
        return allowCell;
    }

    public void setAllowCell(int allowCell) {
        this.allowCell = allowCell;
    }

    public int getDrmUnknownError() {
        return drmUnknownError;
    }

    public void setDrmUnknownError(int drmUnknownError) {
        this.drmUnknownError = drmUnknownError;
    }

    public int getScaleingMode() {
        return scaleingMode;
    }

    public void setScaleingMode(int scaleingMode) {
        this.scaleingMode = scaleingMode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDonShow() {
        return donShow;
    }

    public void setDonShow(String donShow) {
        this.donShow = donShow;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public String getRefreshChannelPreviewTime() {
        return refreshChannelPreviewTime;
    }

    public void setRefreshChannelPreviewTime(String refreshChannelPreviewTime) {
        this.refreshChannelPreviewTime = refreshChannelPreviewTime;
    }

    /**
     * Arguments are positional and six of them are int, so swapping two of deviceId, getPush,
     * allowCell, drmUnknownError, scaleingMode or videoQuality still compiles and silently stores
     * wrong values; keep the order deviceId, deviceName, subscribeId, getPush, allowCell,
     * drmUnknownError, scaleingMode, language, doNShow, videoQuality, refreshChannelPreviewTime.
     */
    public Setting(int deviceId, String deviceName, String subscribeId, int getPush, int allowCell, int drmUnknownError, int scaleingMode, String language, String doNShow, int videoQuality, String refreshChannelPreviewTime) {
        super();
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.subscribeId = subscribeId;
        this.getPush = getPush;
        this.allowCell = allowCell;
        this.drmUnknownError = drmUnknownError;
        this.scaleingMode = scaleingMode;
        this.language = language;
        this.donShow = doNShow;
        this.videoQuality = videoQuality;
        this.refreshChannelPreviewTime = refreshChannelPreviewTime;
    }

}
