// Replacement for PRDownloader's Progress (com.downloader): handed to OnProgressListener each time more of a file has been written.
package com.downloader;

public final class Progress {
}
