/* Stand-in for ExoPlayer 2's DashManifest (with the fork's joined flag): a value type with the members this project reads. */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.C;

import java.util.List;

public final class DashManifest {

    public final long durationMs;
    public final boolean dynamic;
    public final boolean joined;
    public final long suggestedPresentationDelayMs;
    private final List<Period> periods;

    public DashManifest(long durationMs, boolean dynamic, boolean joined, long suggestedPresentationDelayMs, List<Period> periods) {
        this.durationMs = durationMs;
        this.dynamic = dynamic;
        this.joined = joined;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }

    /**
     * The time to the next period's start, or for the last period to the manifest's end; TIME_UNSET
     * when the last period of a manifest of unknown duration.
     */
    public long getPeriodDurationMs(int index) {
        if (index == periods.size() - 1) {
            return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs;
        }
        return periods.get(index + 1).startMs - periods.get(index).startMs;
    }

    public long getPeriodDurationUs(int index) {
        long durationMs = getPeriodDurationMs(index);
        return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs * 1000L;
    }
}
