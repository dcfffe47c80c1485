/* Stand-in for the branoVex SDK's AudioTrack model. */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;

public class AudioTrack extends Track {

    private final int index;

    public AudioTrack(int index) {
        this(index, null);
    }

    public AudioTrack(int index, Format format) {
        super(format);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
