/*
 * Holds a user profile response: a result code, a profile id, an image string and a nickname, all
 * Strings that stay null until set.
 */
package net.fentanix.cookietv.model.dao;

public class UserProfileResult {

    private String resultCode;
    private String userProfileId;
    private String userProfileImage;
    private String userProfileNickName;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getUserProfileNickName() {
        return userProfileNickName;
    }

    public void setUserProfileNickName(String userProfileNickName) {
        this.userProfileNickName = userProfileNickName;
    }
}
