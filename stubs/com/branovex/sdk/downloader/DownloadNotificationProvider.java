/* Stand-in for the branoVex SDK's DownloadNotificationProvider: gives DownloadService the notification to show for the downloads. */
package com.branovex.sdk.downloader;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadNotificationProvider {

    private final int notificationId;

    public DownloadNotificationProvider(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public abstract Notification getNotification(DownloadServiceBinder downloadServiceBinder, Context context);

    /**
     * Told each download broadcast; true when the notification should be updated.
     */
    public boolean onDownloadEvent(DownloadServiceBinder downloadServiceBinder, Intent intent) {
        return true;
    }

    /**
     * True when the notification stays once no download is running.
     */
    public boolean shouldKeepNotification(DownloadServiceBinder downloadServiceBinder) {
        return false;
    }
}
