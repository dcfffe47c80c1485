/* Stand-in for ExoPlayer 2's MergingMediaSource: plays its sources side by side; the first one gives the timeline. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.List;

public final class MergingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public Timeline getTimeline() {
        return mediaSources[0].getTimeline();
    }

    /**
     * The groups of all sources, in source order.
     */
    @Override
    public TrackGroupArray getTrackGroups() {
        List<TrackGroup> groups = new ArrayList<>();
        for (MediaSource mediaSource : mediaSources) {
            if (mediaSource == null) {
                continue;
            }
            TrackGroupArray array = mediaSource.getTrackGroups();
            for (int i = 0; i < array.length; i++) {
                groups.add(array.get(i));
            }
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    @Override
    public long getLiveEdge(boolean allowEstimation) {
        return mediaSources[0].getLiveEdge(allowEstimation);
    }
}
