// Replacement for PRDownloader's OnProgressListener (com.downloader): called on the main thread when more of a file has been written.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
