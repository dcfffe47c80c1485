/* Stand-in for ExoPlayer 2's ClippingMediaSource: the wrapped source cut to [start, end). */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public final class ClippingMediaSource implements MediaSource {

    private final MediaSource mediaSource;
    private final long startPositionUs;
    private final long endPositionUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        this.mediaSource = mediaSource;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }

    /**
     * An end of TIME_END_OF_SOURCE keeps the wrapped source's end, so the duration is the wrapped
     * duration minus the start, or unknown when that is unknown.
     */
    @Override
    public Timeline getTimeline() {
        Timeline timeline = mediaSource.getTimeline();
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
        long durationUs;
        // ExoPlayer rejects a start after the end, but here that gives a negative duration.
        if (endPositionUs != C.TIME_END_OF_SOURCE) {
            durationUs = endPositionUs - startPositionUs;
        } else if (window.durationUs != C.TIME_UNSET) {
            durationUs = window.durationUs - startPositionUs;
        } else {
            durationUs = C.TIME_UNSET;
        }
        return new SinglePeriodTimeline(durationUs, window.isSeekable, window.isDynamic, window.manifest);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaSource.getTrackGroups();
    }
}
