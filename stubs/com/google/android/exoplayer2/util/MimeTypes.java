/* Stand-in for ExoPlayer 2's MimeTypes: the MIME constants and helpers this project uses. */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class MimeTypes {

    public static final String VIDEO_H264 = "video/avc";
    public static final String VIDEO_H265 = "video/hevc";
    public static final String VIDEO_VP8 = "video/x-vnd.on2.vp8";
    public static final String VIDEO_VP9 = "video/x-vnd.on2.vp9";
    public static final String TEXT_VTT = "text/vtt";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String APPLICATION_TTML = "application/ttml+xml";
    public static final String APPLICATION_CEA608 = "application/cea-608";
    public static final String APPLICATION_CEA708 = "application/cea-708";
    public static final String APPLICATION_ID3 = "application/id3";
    public static final String APPLICATION_EMSG = "application/x-emsg";
    public static final String APPLICATION_SCTE35 = "application/x-scte35";

    private MimeTypes() {
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * The track type of a sample MIME type: the top-level type for video, audio and text, and the
     * known subtitle and metadata application types.
     */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (mimeType.startsWith("text/") || APPLICATION_SUBRIP.equals(mimeType) || APPLICATION_TTML.equals(mimeType)
                || APPLICATION_CEA608.equals(mimeType) || APPLICATION_CEA708.equals(mimeType)) {
            return C.TRACK_TYPE_TEXT;
        }
        if (APPLICATION_ID3.equals(mimeType) || APPLICATION_EMSG.equals(mimeType) || APPLICATION_SCTE35.equals(mimeType)) {
            return C.TRACK_TYPE_METADATA;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    /**
     * The video sample MIME type named by the first video codec in an RFC 6381 codecs string, or
     * null when there is none.
     */
    public static String getVideoMediaMimeType(String codecs) {
        if (codecs == null) {
            return null;
        }
        // Only H.264, H.265, VP8 and VP9 codecs are matched; ExoPlayer also maps others, such as
        // mp4v.
        for (String codec : codecs.split(",")) {
            String c = codec.trim();
            if (c.startsWith("avc1") || c.startsWith("avc3")) {
                return VIDEO_H264;
            } else if (c.startsWith("hev1") || c.startsWith("hvc1")) {
                return VIDEO_H265;
            } else if (c.startsWith("vp9") || c.startsWith("vp09")) {
                return VIDEO_VP9;
            } else if (c.startsWith("vp8") || c.startsWith("vp08")) {
                return VIDEO_VP8;
            }
        }
        return null;
    }
}
