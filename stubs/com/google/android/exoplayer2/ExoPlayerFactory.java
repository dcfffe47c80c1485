/* Stand-in for ExoPlayer 2's ExoPlayerFactory: makes the stand-in player. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * A player with a video, an audio, a text and a metadata renderer, on the calling thread's looper.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        Renderer[] renderers = {
                new BaseRenderer(C.TRACK_TYPE_VIDEO),
                new BaseRenderer(C.TRACK_TYPE_AUDIO),
                new BaseRenderer(C.TRACK_TYPE_TEXT),
                new BaseRenderer(C.TRACK_TYPE_METADATA)
        };
        return new SimpleExoPlayer(renderers, trackSelector, new DefaultBandwidthMeter(), Util.getLooper());
    }

    public static ExoPlayer newInstance(Context context, Renderer[] renderers, TrackSelector trackSelector,
                                        LoadControl loadControl, BandwidthMeter bandwidthMeter, Looper looper,
                                        boolean useStandaloneMediaClock) {
        // loadControl is ignored here, unlike ExoPlayer, whose player buffers as it directs.
        return new SimpleExoPlayer(renderers, trackSelector, bandwidthMeter, looper);
    }
}
