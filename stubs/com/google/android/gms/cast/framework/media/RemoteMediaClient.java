/* Stand-in for Google Cast's RemoteMediaClient: only the members this project calls; it belongs to a cast session, and none is ever made. */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {

    /**
     * Told about the receiver's media.
     */
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;
    private MediaStatus mediaStatus;

    private RemoteMediaClient() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Only stores mediaInfo, unlike Google Cast, whose load sends the media to the receiver.
     */
    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public boolean hasMediaSession() {
        return mediaStatus != null;
    }

    /**
     * Builds a local MediaStatus, which makes hasMediaSession true; Google Cast sends a request
     * instead.
     */
    public void setActiveMediaTracks(long[] trackIds) {
        mediaStatus = new MediaStatus(trackIds);
    }

    public void setTextTrackStyle(TextTrackStyle textTrackStyle) {
    }
}
