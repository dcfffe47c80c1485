/* Stand-in for ExoPlayer 2's DefaultBandwidthMeter: nothing is transferred, so no estimate is known. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public static final long NO_ESTIMATE = Long.MIN_VALUE;

    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
