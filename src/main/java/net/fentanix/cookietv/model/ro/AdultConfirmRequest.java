package net.fentanix.cookietv.model.ro;

/**
 * Request body for adult verification: a date of birth as year, month (1 to 12) and day, and the
 * user profile it applies to. Values are stored as passed.
 */
public class AdultConfirmRequest {
    private int year;
    private int month;
    private int day;
    private String userProfileId;

    /**
     * No date is checked here, so an input such as month 13 or 31 February is stored as it is.
     */
    public AdultConfirmRequest(int year, int month, int day, String userProfileId) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.userProfileId = userProfileId;
    }
}
