/* Stand-in for the branoVex SDK's Downloader: only the callback type this project implements. */
package com.branovex.sdk.downloader;

public final class Downloader {

    /**
     * Told the model of a prepared download, or why it could not be prepared.
     */
    public interface ModelReadyCallback {
        void onError(Exception e);

        void onModelAvailable(Download download);
    }

    private Downloader() {
    }
}
