// Replacement for PRDownloader's OnDownloadListener (com.downloader): called on the main thread when a download ends, with the file written or not.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
