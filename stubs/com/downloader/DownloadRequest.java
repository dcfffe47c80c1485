// Replacement for PRDownloader's download request (com.downloader): fetches the URL into dirPath/fileName and reports start, progress, completion or error.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to download. The listeners are set before {@link #start}; each is called on the main
 * thread, after start has returned. Nothing pauses or cancels a request, so the pause and cancel
 * listeners are kept but never called.
 */
public final class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id at once. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.EXECUTOR.execute(this::run);
        // Ids just count up here; PRDownloader derives each from url, dirPath and fileName, so one
        // file keeps one id.
        return NEXT_ID.getAndIncrement();
    }

    private void run() {
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    post(() -> {
                        // This Progress has no byte counts, unlike PRDownloader's, which carries
                        // currentBytes and totalBytes.
                        if (onProgressListener != null) onProgressListener.onProgress(new Progress());
                    });
                }
            }
            post(() -> onDownloadListener.onDownloadComplete());
        } catch (Exception e) {
            // A part-written file would pass for a downloaded one.
            file.delete();
            post(() -> onDownloadListener.onError(new Error()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
