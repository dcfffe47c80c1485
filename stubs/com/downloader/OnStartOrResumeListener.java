// Replacement for PRDownloader's OnStartOrResumeListener (com.downloader): called on the main thread when a download starts.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
