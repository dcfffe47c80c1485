/* Stand-in for ExoPlayer 2's BandwidthMeter: only the members this project calls. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    long getBitrateEstimate();
}
