/* Stand-in for the branoVex SDK's Ad: the facts of a playing ad that this project reads. */
package com.branovex.android.adverts;

public class Ad {

    /**
     * 0 ad inside the content stream, 1 separate ad stream.
     */
    public final int streamType;
    public final int playerType;
    /**
     * 0 pre-roll, 1 mid-roll, 2 post-roll.
     */
    public final int position;
    public final long positionMs;

    public Ad(int streamType, int playerType, int position, long positionMs) {
        this.streamType = streamType;
        this.playerType = playerType;
        this.position = position;
        this.positionMs = positionMs;
    }
}
