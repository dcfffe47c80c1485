/* Stand-in for ExoPlayer 2's Format: a value type describing one media format, with the members this project uses. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public final class Format {

    public static final int NO_VALUE = -1;

    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int sampleRate;
    public final int selectionFlags;
    public final String language;
    public final List<byte[]> initializationData;
    public final DrmInitData drmInitData;
    public final Metadata metadata;

    private Format(String id, String containerMimeType, String sampleMimeType, String codecs, int bitrate,
                   int width, int height, float frameRate, int sampleRate, int selectionFlags, String language,
                   List<byte[]> initializationData, DrmInitData drmInitData, Metadata metadata) {
        this.id = id;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
        this.selectionFlags = selectionFlags;
        this.language = Util.normalizeLanguageCode(language);
        this.initializationData = initializationData == null ? Collections.<byte[]>emptyList() : initializationData;
        this.drmInitData = drmInitData;
        this.metadata = metadata;
    }

    /**
     * maxInputSize is dropped in this stub, unlike ExoPlayer's Format, which keeps it in its
     * maxInputSize field.
     */
    public static Format createVideoSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                 int maxInputSize, int width, int height, float frameRate,
                                                 List<byte[]> initializationData, DrmInitData drmInitData) {
        return new Format(id, null, sampleMimeType, codecs, bitrate, width, height, frameRate, NO_VALUE, 0, null,
                initializationData, drmInitData, null);
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language,
                                                DrmInitData drmInitData) {
        return createTextSampleFormat(id, sampleMimeType, null, NO_VALUE, selectionFlags, language, NO_VALUE, drmInitData);
    }

    /**
     * accessibilityChannel is dropped in this stub, unlike ExoPlayer's Format, which keeps it in
     * its accessibilityChannel field.
     */
    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                int selectionFlags, String language, int accessibilityChannel,
                                                DrmInitData drmInitData) {
        return new Format(id, null, sampleMimeType, codecs, bitrate, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                selectionFlags, language, null, drmInitData, null);
    }

    public Format copyWithMetadata(Metadata metadata) {
        return new Format(id, containerMimeType, sampleMimeType, codecs, bitrate, width, height, frameRate, sampleRate,
                selectionFlags, language, initializationData, drmInitData, metadata);
    }

    /**
     * Width times height, or NO_VALUE when either is unknown.
     */
    public int getPixelCount() {
        return width == NO_VALUE || height == NO_VALUE ? NO_VALUE : width * height;
    }

    /**
     * initializationData is left out of this comparison, unlike ExoPlayer's Format, which also
     * requires equal initialization data; here two formats that differ only in their codec setup
     * bytes count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Format other = (Format) obj;
        return bitrate == other.bitrate && width == other.width && height == other.height
                && Float.compare(frameRate, other.frameRate) == 0 && sampleRate == other.sampleRate
                && selectionFlags == other.selectionFlags
                && Util.areEqual(id, other.id) && Util.areEqual(containerMimeType, other.containerMimeType)
                && Util.areEqual(sampleMimeType, other.sampleMimeType) && Util.areEqual(codecs, other.codecs)
                && Util.areEqual(language, other.language) && Util.areEqual(drmInitData, other.drmInitData)
                && Util.areEqual(metadata, other.metadata);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (id == null ? 0 : id.hashCode());
        result = 31 * result + (sampleMimeType == null ? 0 : sampleMimeType.hashCode());
        result = 31 * result + (codecs == null ? 0 : codecs.hashCode());
        result = 31 * result + bitrate;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (language == null ? 0 : language.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs + ", " + bitrate + ", "
                + language + ", [" + width + ", " + height + ", " + frameRate + "], [" + sampleRate + "])";
    }
}
