/* Stand-in for ExoPlayer 2's ExtractorMediaSource: the media at a URI; the stand-in reads none of it, so its duration and tracks are unknown. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    /**
     * Told about load events; the stand-in loads nothing, so nothing is told.
     */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        // Other arguments are ignored here, while ExoPlayer loads through them.
        this.uri = uri;
    }

    @Override
    public Timeline getTimeline() {
        return new SinglePeriodTimeline(C.TIME_UNSET, true, false, null);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return TrackGroupArray.EMPTY;
    }
}
