package net.fentanix.cookietv.exception;

/**
 * Checked exception carrying no message, so callers must catch or declare it.
 */
public class DownloadPlayError extends Exception {

    /**
     * Constructs an instance of {@code DownloadPlayError}
     * with no detail message.
     *
     */
    public DownloadPlayError() {
    }

}
