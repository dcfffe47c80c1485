/* Stand-in for ExoPlayer 2's AudioAttributes: a value type of flags, content type and usage, with its Builder. */
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    public static final class Builder {
        private int contentType;
        private int flags;
        private int usage = 1;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, flags, usage);
        }
    }

    private final int contentType;
    private final int flags;
    private final int usage;

    private AudioAttributes(int contentType, int flags, int usage) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
    }

    /**
     * ExoPlayer's AudioAttributes has no getters; it exposes contentType, flags and usage as
     * public final fields.
     */
    public int getContentType() {
        return contentType;
    }

    public int getFlags() {
        return flags;
    }

    public int getUsage() {
        return usage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AudioAttributes other = (AudioAttributes) obj;
        return contentType == other.contentType && flags == other.flags && usage == other.usage;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * contentType + flags) + usage;
    }
}
