/* Stand-in for the branoVex SDK's TrackIndexOverride: a (track group, track) index pair. */
package com.branovex.android.player;

public class TrackIndexOverride {

    public final int trackGroupIndex;
    public final int trackIndex;

    public TrackIndexOverride(int trackGroupIndex, int trackIndex) {
        this.trackGroupIndex = trackGroupIndex;
        this.trackIndex = trackIndex;
    }
}
