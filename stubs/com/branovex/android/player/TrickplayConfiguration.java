/* Stand-in for the branoVex SDK's TrickplayConfiguration: how fast-forward and rewind are played. */
package com.branovex.android.player;

import com.branovex.android.player.models.VideoTrackQuality;

public class TrickplayConfiguration {

    public enum SpeedupMode {
        SEEK,
        DECODER
    }

    public SpeedupMode speedupMode = SpeedupMode.DECODER;
    public float speed = 1.0f;
    public boolean keepAudioEnabled;
    public boolean keepDashEventCallbackEnabled;
    public boolean preferTrickPlayTracks;
    /**
     * A quality to play during trick play, or null.
     */
    public VideoTrackQuality trickplayTrack;
    /**
     * 0 picks the lowest trick-play quality, Integer.MAX_VALUE the highest.
     */
    public int maxTrackBitrate;
}
