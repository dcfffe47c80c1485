/* Stand-in for ExoPlayer 2's TrackGroup (with the fork's group id and trick-mode ids): a value type of formats. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public final class TrackGroup {

    public final int length;
    public final int id;
    public final int[] trickModeIds;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this(Format.NO_VALUE, new int[0], formats);
    }

    public TrackGroup(int id, int[] trickModeIds, Format... formats) {
        this.id = id;
        this.trickModeIds = trickModeIds;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    /**
     * The index of the format in this group, or -1 when it is not in it.
     */
    public int indexOf(Format format) {
        for (int i = 0; i < formats.length; i++) {
            if (format == formats[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroup other = (TrackGroup) obj;
        return id == other.id && Arrays.equals(formats, other.formats);
    }

    @Override
    public int hashCode() {
        return 31 * id + Arrays.hashCode(formats);
    }
}
