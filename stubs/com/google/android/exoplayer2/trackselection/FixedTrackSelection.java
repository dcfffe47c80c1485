/* Stand-in for ExoPlayer 2's FixedTrackSelection: one fixed track of a group. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {

    private final int reason;
    private final Object data;

    public FixedTrackSelection(TrackGroup group, int track, int reason, Object data) {
        super(group, track);
        this.reason = reason;
        this.data = data;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }
}
