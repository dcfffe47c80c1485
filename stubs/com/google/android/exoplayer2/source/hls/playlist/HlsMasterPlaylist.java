/* Stand-in for ExoPlayer 2's HlsMasterPlaylist: a value type with the members this project reads. */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class HlsMasterPlaylist {

    /**
     * An alternative rendition of the playlist.
     */
    public static final class Rendition {
        public final Uri url;
        public final Format format;
        public final String name;

        public Rendition(Uri url, Format format, String name) {
            this.url = url;
            this.format = format;
            this.name = name;
        }
    }

    public final String baseUri;
    public final List<Rendition> subtitles;

    public HlsMasterPlaylist(String baseUri, List<Rendition> subtitles) {
        this.baseUri = baseUri;
        this.subtitles = subtitles;
    }
}
