/* Stand-in for the branoVex SDK's AbstractPlayerListener: a PlayerListener whose methods do nothing unless overridden. */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

public abstract class AbstractPlayerListener implements PlayerListener {

    @Override
    public void onStateChanged(PlayerController.State state) {
    }

    @Override
    public void onError(BranovexPlayerException exception) {
    }

    @Override
    public void onFatalErrorOccurred(BranovexPlayerException exception) {
    }

    @Override
    public void onSeekTo(long positionUs) {
    }

    @Override
    public void onSeekRangeChanged(long startUs, long endUs) {
    }

    @Override
    public void onDurationChanged(long durationUs) {
    }

    @Override
    public void onPlaybackPositionChanged(long positionMs) {
    }

    @Override
    public void onPlayerModelChanged() {
    }

    @Override
    public void onDisplayChanged(DisplayInfo displayInfo, boolean allowed) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }
}
