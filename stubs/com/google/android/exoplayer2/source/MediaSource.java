/* Stand-in for ExoPlayer 2's MediaSource (with the fork's live-edge getter): what the stand-in player reads from a source. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public interface MediaSource {

    /**
     * Identifies a period of the media; the stand-in player plays content periods only.
     */
    final class MediaPeriodId {
        public final Object periodUid;
        public final int adGroupIndex;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
            this.adGroupIndex = C.INDEX_UNSET;
        }

        public boolean isAd() {
            return adGroupIndex != C.INDEX_UNSET;
        }
    }

    /**
     * The timeline the player shows once the source is prepared.
     */
    Timeline getTimeline();

    /**
     * The track groups the source offers. The stand-in sources read no media, so only formats
     * that are known up front (such as a side-loaded subtitle) appear here.
     */
    TrackGroupArray getTrackGroups();

    /**
     * The live edge in microseconds, or TIME_UNSET when the source is not live.
     */
    default long getLiveEdge(boolean allowEstimation) {
        return C.TIME_UNSET;
    }
}
