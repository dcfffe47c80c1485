/* Stand-in for ExoPlayer 2's TrackSelection: only the members this project calls. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    /**
     * Makes a selection of some tracks of a group.
     */
    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    Format getSelectedFormat();

    int getSelectionReason();
}
