/* Stand-in for ExoPlayer 2's DASH Period: a value type. */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public final class Period {

    public final String id;
    public final long startMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, long startMs, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
    }
}
