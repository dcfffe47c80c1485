/* Stand-in for ExoPlayer 2's SinglePeriodTimeline: one window made of one period. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {

    private static final Object UID = new Object();

    private final long durationUs;
    private final boolean isSeekable;
    private final boolean isDynamic;
    private final Object manifest;

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, Object manifest) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.manifest = manifest;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
        if (windowIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        return window.set(manifest, C.TIME_UNSET, isSeekable, isDynamic, durationUs, 0, 0, 0);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        return period.set(setIds ? UID : null, setIds ? UID : null, 0, durationUs);
    }
}
