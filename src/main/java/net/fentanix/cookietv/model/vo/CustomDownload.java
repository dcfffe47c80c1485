package net.fentanix.cookietv.model.vo;

/**
 * Local state of one file download started by the player: the downloader's id and a status
 * string (QUEUE, START, PAUSE, CANCEL, COMPLETE, ERROR).
 */
public class CustomDownload {
    private int downloadId;
    private String status;

    public CustomDownload(int downloadId, String status) {
        this.downloadId = downloadId;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any string, and values outside the listed statuses are not rejected.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
