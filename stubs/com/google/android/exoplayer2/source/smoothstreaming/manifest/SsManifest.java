/* Stand-in for ExoPlayer 2's SsManifest: only the members this project reads. */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

public final class SsManifest {

    /**
     * One stream of the manifest; chunk URLs come from its URL template.
     */
    public static final class StreamElement {
        private final Uri baseUri;
        private final String chunkTemplate;
        private final Format[] formats;
        private final long[] chunkStartTimes;

        public StreamElement(Uri baseUri, String chunkTemplate, Format[] formats, long[] chunkStartTimes) {
            this.baseUri = baseUri;
            this.chunkTemplate = chunkTemplate;
            this.formats = formats;
            this.chunkStartTimes = chunkStartTimes;
        }

        /**
         * The template with {bitrate} and {start time} filled in, resolved against the base URI.
         */
        public Uri buildRequestUri(int track, int chunkIndex) {
            String path = chunkTemplate
                    .replace("{bitrate}", Integer.toString(formats[track].bitrate))
                    .replace("{Bitrate}", Integer.toString(formats[track].bitrate))
                    .replace("{start time}", Long.toString(chunkStartTimes[chunkIndex]))
                    .replace("{start_time}", Long.toString(chunkStartTimes[chunkIndex]));
            return baseUri.buildUpon().appendEncodedPath(path).build();
        }
    }

    public final StreamElement[] streamElements;

    public SsManifest(StreamElement[] streamElements) {
        this.streamElements = streamElements;
    }
}
