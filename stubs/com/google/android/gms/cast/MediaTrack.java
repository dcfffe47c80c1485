/* Stand-in for Google Cast's MediaTrack: a value type for one track of cast media, with its Builder. */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static class Builder {
        private final long id;
        private final int type;
        private String name;
        private String language;
        private String contentType;
        private String contentId;
        private JSONObject customData;

        /**
         * Any type is accepted here, while the Cast SDK's Builder throws IllegalArgumentException
         * for a track type it does not define.
         */
        public Builder(long id, int type) {
            this.id = id;
            this.type = type;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        public MediaTrack build() {
            return new MediaTrack(this);
        }
    }

    private final long id;
    private final int type;
    private final String name;
    private final String language;
    private final String contentType;
    private final String contentId;
    private final JSONObject customData;

    private MediaTrack(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.name = builder.name;
        this.language = builder.language;
        this.contentType = builder.contentType;
        this.contentId = builder.contentId;
        this.customData = builder.customData;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
