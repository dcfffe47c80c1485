package net.fentanix.cookietv.model.dao;

/**
 * Number of unread notifications.
 */
public class NotReadResult {

    /**
     * Reads 0 both for no unread items and for a count never set.
     */
    private int notReadCount;

    public int getNotReadCount() {
        return notReadCount;
    }
}
