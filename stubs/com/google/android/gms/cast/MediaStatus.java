/* Stand-in for Google Cast's MediaStatus: the receiver's media state, with the members this project reads. */
package com.google.android.gms.cast;

public final class MediaStatus {

    private final long[] activeTrackIds;

    public MediaStatus(long[] activeTrackIds) {
        this.activeTrackIds = activeTrackIds;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }
}
