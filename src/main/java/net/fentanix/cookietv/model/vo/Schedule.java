/*
 * Holds one programme slot on a channel as a mutable bean: identifiers, display text, timing
 * values and several flags, each read and written through a plain getter and setter with no checks
 * or conversion. Times such as catchupStart, startDt, scheduleTime and applyDurationTime are kept
 * as raw strings, so any parsing or format rules belong to whoever fills or reads the object.
 */
package net.fentanix.cookietv.model.vo;

public class Schedule {
    /**
     * Starts false explicitly, as noCatchup does; the other booleans also start false by the
     * language default, so a new Schedule is neither editable, live nor after until a setter says
     * so.
     */
    private boolean editable = false;
    private String channelId;
    private String catchupStart;
    private String scheduleId;
    private String channelName;
    private String url;
    /**
     * Stays 0 when never set, so a missing duration and a real zero cannot be told apart; the same
     * holds for availability.
     */
    private int duration;
    private String primarySynopsis;
    private String name;
    private String assetId;
    private int availability;
    private String imageUrl;
    /**
     * Read through isAfter() and written through setAfter(), so the accessor names drop the
     * field's own "is" prefix; isLive follows the same pattern.
     */
    private boolean isAfter;
    private boolean isLive;
    private String startDt;
    private String resultCode;
    private String applyDurationTime;
    /**
     * Set on its own, apart from startDt and duration; no setter updates another field, so keeping
     * related values consistent is up to the caller.
     */
    private String scheduleTime;
    private boolean noCatchup = false;

    public String getCatchupStart() {
        return catchupStart;
    }

    public void setCatchupStart(String catchupStart) {
        this.catchupStart = catchupStart;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getApplyDurationTime() {
        return applyDurationTime;
    }

    public void setApplyDurationTime(String applyDurationTime) {
        this.applyDurationTime = applyDurationTime;
    }

    public boolean isAfter() {
        return isAfter;
    }

    /**
     * Takes the value as given; nothing here ties it to isLive, so both flags may be true at once.
     */
    public void setAfter(boolean isAfter) {
        this.isAfter = isAfter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public boolean isNoCatchup() {
        return noCatchup;
    }

    public void setNoCatchup(boolean noCatchup) {
        this.noCatchup = noCatchup;
    }

    public String getResultCode() {
       return resultCode;
    }

    public void setResultCode(String resultCode) {
       this.resultCode = resultCode;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPrimarySynopsis() {
        return primarySynopsis;
    }

    public void setPrimarySynopsis(String primarySynopsis) {
        this.primarySynopsis = primarySynopsis;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
