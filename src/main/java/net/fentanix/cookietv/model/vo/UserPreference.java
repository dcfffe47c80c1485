/*
 * Keeps a user's parental-control setting, adult-verification flag and date of birth, the last as
 * a long. Both flags start false and the date starts at 0 until set; nothing here links the three
 * values.
 */
package net.fentanix.cookietv.model.vo;

public class UserPreference {

    private boolean parentalControl;
    private boolean isVerifiedAdult;
    private long dateOfBirth;

    public boolean isParentalControl() {
        return parentalControl;
    }

    public void setParentalControl(boolean parentalControl) {
        this.parentalControl = parentalControl;
    }

    public boolean isVerifiedAdult() {
        return isVerifiedAdult;
    }

    public void setVerifiedAdult(boolean isVerifiedAdult) {
        this.isVerifiedAdult = isVerifiedAdult;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

}
