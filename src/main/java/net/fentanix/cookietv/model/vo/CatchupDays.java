package net.fentanix.cookietv.model.vo;

/**
 * One selectable catch-up day, built locally by DateUtil: the day of month ("dd"), the start of
 * that day ("yyyyMMdd000000") and a short weekday label.
 */
public class CatchupDays {
    /**
     * Two digits with a leading zero, so day 5 is "05", not "5".
     */
    private String day;
    private String date;
    private String dayOfWeek;

    public String getDay() {
        return day;
    }

    /**
     * These setters exist because the objects are built locally rather than parsed.
     */
    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
