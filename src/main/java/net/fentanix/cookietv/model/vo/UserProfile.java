package net.fentanix.cookietv.model.vo;

/**
 * One user profile of an account: id, nickname, type ("MAIN" or "SUB") and its profile image.
 * checked is local selection state and starts false.
 */
public class UserProfile {
    private String id;
    private String nickName;
    private String type;
    /**
     * A nested profile image object, so check for null before reading its URL.
     */
    private Profile profile;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getType() {
        return type;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Nothing here clears the other entries, so reset them when checking one.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
