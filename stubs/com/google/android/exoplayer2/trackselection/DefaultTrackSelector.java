/* Stand-in for ExoPlayer 2's DefaultTrackSelector: gives each renderer the first track it handles; with the viewport helper this project calls. */
package com.google.android.exoplayer2.trackselection;

import android.graphics.Point;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    /**
     * Each renderer gets the first track of the first unused group whose first format it handles.
     */
    @Override
    public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups,
                                            MediaSource.MediaPeriodId periodId, Timeline timeline) throws ExoPlaybackException {
        TrackSelection[] selections = new TrackSelection[rendererCapabilities.length];
        RendererConfiguration[] configurations = new RendererConfiguration[rendererCapabilities.length];
        boolean[] used = new boolean[trackGroups.length];
        for (int r = 0; r < rendererCapabilities.length; r++) {
            for (int g = 0; g < trackGroups.length && selections[r] == null; g++) {
                TrackGroup group = trackGroups.get(g);
                if (used[g] || group.length == 0) {
                    continue;
                }
                int support = rendererCapabilities[r].supportsFormat(group.getFormat(0)) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                if (support == RendererCapabilities.FORMAT_HANDLED) {
                    selections[r] = new FixedTrackSelection(group, 0, C.SELECTION_REASON_INITIAL, null);
                    configurations[r] = RendererConfiguration.DEFAULT;
                    used[g] = true;
                }
            }
        }
        return new TrackSelectorResult(configurations, selections, null);
    }

    @Override
    public void onSelectionActivated(Object info) {
    }

    /**
     * The largest size with the video's aspect ratio that fits in the viewport. When the orientation
     * may change, the viewport is turned to match the video's orientation first.
     */
    public static Point getMaxVideoSizeInViewport(boolean orientationMayChange, int viewportWidth, int viewportHeight,
                                                  int videoWidth, int videoHeight) {
        if (orientationMayChange && (videoWidth > videoHeight) != (viewportWidth > viewportHeight)) {
            int swap = viewportWidth;
            viewportWidth = viewportHeight;
            viewportHeight = swap;
        }
        if ((long) videoWidth * viewportHeight >= (long) videoHeight * viewportWidth) {
            return new Point(viewportWidth, (int) ceilDivide((long) viewportWidth * videoHeight, videoWidth));
        } else {
            return new Point((int) ceilDivide((long) viewportHeight * videoWidth, videoHeight), viewportHeight);
        }
    }

    private static long ceilDivide(long numerator, long denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
