/* Stand-in for the branoVex SDK's downloader plugin: registers the download notification provider and limits for DownloadService. */
package com.branovex.sdk.downloader;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;

public class DownloaderPlugin implements Plugin {

    private final DownloadNotificationProvider notificationProvider;
    private final int maxDownloads;
    private final int maxParallelDownloads;

    public DownloaderPlugin(DownloadNotificationProvider notificationProvider, int maxDownloads, int maxParallelDownloads) {
        this.notificationProvider = notificationProvider;
        this.maxDownloads = maxDownloads;
        this.maxParallelDownloads = maxParallelDownloads;
    }

    @Override
    public String getId() {
        return "downloader";
    }

    DownloadNotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    int getMaxParallelDownloads() {
        return maxParallelDownloads;
    }

    /**
     * The registered downloader plugin, or null.
     */
    static DownloaderPlugin find() {
        for (Plugin plugin : PlayerSDK.getPlugins()) {
            if (plugin instanceof DownloaderPlugin) {
                return (DownloaderPlugin) plugin;
            }
        }
        return null;
    }
}
