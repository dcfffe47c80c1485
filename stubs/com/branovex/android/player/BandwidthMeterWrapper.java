/* Stand-in for the branoVex SDK's BandwidthMeterWrapper: a bandwidth meter that passes on another meter's estimate, if one is set. */
package com.branovex.android.player;

import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class BandwidthMeterWrapper implements BandwidthMeter {

    private volatile BandwidthMeter delegate;

    public BandwidthMeterWrapper(Handler handler) {
    }

    /**
     * The meter to ask, or null for none.
     */
    public void setDelegate(BandwidthMeter delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getBitrateEstimate() {
        BandwidthMeter meter = delegate;
        return meter != null ? meter.getBitrateEstimate() : DefaultBandwidthMeter.NO_ESTIMATE;
    }
}
