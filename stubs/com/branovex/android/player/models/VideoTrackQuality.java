/* Stand-in for the branoVex SDK's VideoTrackQuality model: one quality (rendition) of a video track. */
package com.branovex.android.player.models;

import com.branovex.android.drm.Drm;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

public class VideoTrackQuality {

    private final Format format;
    private final int bitrate;
    private int width;
    private int height;
    private int originalGroupIndex = C.INDEX_UNSET;
    private int originalTrackIndex = C.INDEX_UNSET;
    private Drm drm;

    public VideoTrackQuality(Format format) {
        this.format = format;
        this.bitrate = format.bitrate;
        this.width = format.width;
        this.height = format.height;
    }

    /**
     * A quality known only by its bitrate (e.g. on a cast receiver).
     */
    public VideoTrackQuality(int bitrate) {
        this.format = null;
        this.bitrate = bitrate;
        this.width = Format.NO_VALUE;
        this.height = Format.NO_VALUE;
    }

    public Format getFormat() {
        return format;
    }

    /**
     * The codecs of the quality's format, or null when unknown.
     */
    public String getCodecs() {
        return format != null ? format.codecs : null;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    public Drm getDrm() {
        return drm;
    }

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoTrackQuality)) {
            return false;
        }
        VideoTrackQuality other = (VideoTrackQuality) obj;
        return bitrate == other.bitrate && width == other.width && height == other.height
                && originalGroupIndex == other.originalGroupIndex && originalTrackIndex == other.originalTrackIndex
                && Util.areEqual(format, other.format);
    }

    @Override
    public int hashCode() {
        return ((31 * bitrate + width) * 31 + height) * 31 + originalTrackIndex;
    }

    @Override
    public String toString() {
        return "VideoTrackQuality{" + width + "x" + height + "@" + bitrate + "}";
    }
}
