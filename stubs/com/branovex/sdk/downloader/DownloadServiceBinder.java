/* Stand-in for the branoVex SDK's DownloadServiceBinder: the download calls of a bound DownloadService. */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class DownloadServiceBinder extends Binder {

    private final DownloadService service;

    DownloadServiceBinder(DownloadService service) {
        this.service = service;
    }

    public List<Download> getDownloads() throws IOException {
        return service.getDownloads();
    }

    /**
     * The download with the id, or null.
     */
    public Download findDownloadById(String id) {
        return service.findDownloadById(id);
    }

    /**
     * Fetches the content's manifest and hands its model to the callback (on the main thread). The
     * Bundle gives INTENT_URL, INTENT_DOWNLOAD_ID, INTENT_DOWNLOAD_FOLDER and optionally
     * INTENT_DRM_CONFIGURATION and INTENT_CONTENT_TYPE.
     */
    public void prepareDownload(Context context, Bundle bundle, Downloader.ModelReadyCallback callback) {
        service.prepareDownload(bundle, callback);
    }

    public void createDownload(Download download, boolean start) throws IOException {
        service.createDownload(download, start);
    }

    public void pauseDownload(String id) {
        service.pauseDownload(id);
    }

    public void resumeDownload(String id) {
        service.resumeDownload(id);
    }

    public void deleteDownload(String id) {
        service.deleteDownload(id);
    }
}
