/* Stand-in for the branoVex SDK's VideoTrack model: a video track group with its qualities. */
package com.branovex.android.player.models;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends Track {

    private final List<VideoTrackQuality> qualities = new ArrayList<>();
    private int[] trickModeIds = new int[0];

    public VideoTrack() {
        super(null);
    }

    public void addQuality(VideoTrackQuality quality) {
        qualities.add(quality);
    }

    public List<VideoTrackQuality> getQualities() {
        return qualities;
    }

    /**
     * The ids of the track groups this one is a trick-play version of.
     */
    public void setTrickModeIds(int[] trickModeIds) {
        this.trickModeIds = trickModeIds == null ? new int[0] : trickModeIds;
    }

    /**
     * True when this is a trick-play track for the given track group.
     */
    public boolean isTrickModeTrack(int groupIndex) {
        for (int id : trickModeIds) {
            if (id == groupIndex) {
                return true;
            }
        }
        return false;
    }
}
