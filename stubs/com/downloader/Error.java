// Replacement for PRDownloader's Error (com.downloader): handed to OnDownloadListener.onError when a download fails.
package com.downloader;

public final class Error {
}
