/* Stand-in for the branoVex SDK's DownloadException: a failed download, with the HTTP status if known. */
package com.branovex.android.player.exceptions;

public class DownloadException extends Exception {

    public final int httpStatus;

    public DownloadException(int httpStatus, Exception cause) {
        super(cause);
        this.httpStatus = httpStatus;
    }
}
