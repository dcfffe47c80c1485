/*
 * Holds account data as plain mutable fields: identity and contact strings, a UserProfile, device,
 * subscription and compensation collections, int flag values, and result code, message and debug
 * message strings. Every accessor reads or writes one field directly, with no validation,
 * conversion or copying. Arrays and lists passed in or returned are therefore the same objects the
 * caller holds. With no constructor declared, a new Account has null in every object field and 0
 * in every int field until a setter runs.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class Account {
    private String accessNickname;
    private String id;
    private String email;
    /**
     * Used only through getGer and setGer; nothing in this class reads or limits the value, and it
     * is 0 until set.
     */
    private int ger;
    private String accessAccount;
    private String carrier;
    private String subId;
    private String accessTimezone;
    /**
     * Kept as a plain String and returned unchanged by getToken; this class does nothing else with
     * it.
     */
    private String token;
    private String imageUrl;
    private UserProfile userProfile;
    private String userName;
    /**
     * An int rather than a boolean, so any integer the source supplies is stored as is; callers
     * decide which values count as set.
     */
    private int isFirstJoin;
    private String message;
    /**
     * A String, so code testing a result must compare it with equals, not ==; it stays null when
     * no result was filled in.
     */
    private String resultCode;
    private String userId;
    private String mobile;
    private int slot;
    private String userCode;

    /**
     * The three mobile verification fields are independent: nothing here keeps mobileVerified,
     * mobileVerifyRequired and mobileVerifyType consistent with one another, so whoever fills the
     * object must set them together.
     */
    private int mobileVerifyRequired;
    private int mobileVerified;
    private String mobileVerifyType;

    private String debugMessage;
    /**
     * An array, unlike the lists below; getDeviceList hands back this same array, so writing to
     * its elements changes this Account as well.
     */
    private Device[] deviceList;
    private List<ActiveSubscription> activeSubscriptionList;
    /**
     * Typed as ExpiredSubscription, whose compareTo orders by expireDt through DateUtil, so this
     * list can be passed to Collections.sort once it is non-null.
     */
    private List<ExpiredSubscription> willBeExpiredSubscriptionList;
    private List<Compensation> compensationList;

    /**
     * Returns the stored list itself, or null if setCompensationList was never called; callers
     * iterating it must check for null first.
     */
    public List<Compensation> getCompensationList() {
        return compensationList;
    }

    public void setCompensationList(List<Compensation> compensationList) {
        this.compensationList = compensationList;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getCarrier() {
        return carrier;
    }
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
    public UserProfile getUserProfile() {
        return userProfile;
    }
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
    public int getMobileVerifyRequired() {
        return mobileVerifyRequired;
    }
    public void setMobileVerifyRequired(int mobileVerifyRequired) {
        this.mobileVerifyRequired = mobileVerifyRequired;
    }
    public List<ActiveSubscription> getActiveSubscriptionList() {
        return activeSubscriptionList;
    }
    public void setActiveSubscriptionList(List<ActiveSubscription> activeSubscriptionList) {
        this.activeSubscriptionList = activeSubscriptionList;
    }
    public List<ExpiredSubscription> getWillBeExpiredSubscriptionList() {
        return willBeExpiredSubscriptionList;
    }
    public void setWillBeExpiredSubscriptionList(List<ExpiredSubscription> willBeExpiredSubscriptionList) {
        this.willBeExpiredSubscriptionList = willBeExpiredSubscriptionList;
    }
    public int getIsFirstJoin() {
        return isFirstJoin;
    }
    public void setIsFirstJoin(int isFirstJoin) {
        this.isFirstJoin = isFirstJoin;
    }
    public String getUserCode() {
        return userCode;
    }
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
    public String getSubId() {
        return subId;
    }
    public void setSubId(String subId) {
        this.subId = subId;
    }
    public String getMobileVerifyType() {
        return mobileVerifyType;
    }
    public void setMobileVerifyType(String mobileVerifyType) {
        this.mobileVerifyType = mobileVerifyType;
    }
    public int getMobileVerified() {
        return mobileVerified;
    }
    public void setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
    }
    public int getGer() {
        return ger;
    }
    public void setGer(int ger) {
        this.ger = ger;
    }
    public String getAccessNickname() {
        return accessNickname;
    }
    public void setAccessNickname(String accessNickname) {
        this.accessNickname = accessNickname;
    }
    public int getSlot() {
        return slot;
    }
    public void setSlot(int slot) {
        this.slot = slot;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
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
    public String getAccessTimezone() {
        return accessTimezone;
    }
    public void setAccessTimezone(String accessTimezone) {
        this.accessTimezone = accessTimezone;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public Device[] getDeviceList() {
        return deviceList;
    }
    public void setDeviceList(Device[] deviceList) {
        this.deviceList = deviceList;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getAccessAccount() {
        return accessAccount;
    }
    public void setAccessAccount(String accessAccount) {
        this.accessAccount = accessAccount;
    }
    public String getDebugMessage() {
        return debugMessage;
    }
    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

}
