/* Stand-in for Google Cast's MediaInfo: a value type describing media to cast, with its Builder. */
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

public final class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    public static class Builder {
        private final String contentId;
        private String contentType;
        private int streamType = STREAM_TYPE_NONE;
        private long streamDuration = -1;
        private MediaMetadata metadata;
        private List<MediaTrack> mediaTracks;
        private TextTrackStyle textTrackStyle;
        private JSONObject customData;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Any int is kept here, while the Cast SDK rejects a stream type outside its constants
         * with IllegalArgumentException.
         */
        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            this.streamDuration = streamDuration;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            this.mediaTracks = mediaTracks;
            return this;
        }

        public Builder setTextTrackStyle(TextTrackStyle textTrackStyle) {
            this.textTrackStyle = textTrackStyle;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }

    private final String contentId;
    private final String contentType;
    private final int streamType;
    private final long streamDuration;
    private final MediaMetadata metadata;
    private final List<MediaTrack> mediaTracks;
    private final TextTrackStyle textTrackStyle;
    private final JSONObject customData;

    private MediaInfo(Builder builder) {
        this.contentId = builder.contentId;
        this.contentType = builder.contentType;
        this.streamType = builder.streamType;
        this.streamDuration = builder.streamDuration;
        this.metadata = builder.metadata;
        this.mediaTracks = builder.mediaTracks;
        this.textTrackStyle = builder.textTrackStyle;
        this.customData = builder.customData;
    }

    public String getContentId() {
        return contentId;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public TextTrackStyle getTextTrackStyle() {
        return textTrackStyle;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
