/* Stand-in for the branoVex SDK's PlayerListener: the playback events this project fires and listens to. */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

public interface PlayerListener {

    void onStateChanged(PlayerController.State state);

    void onError(BranovexPlayerException exception);

    void onFatalErrorOccurred(BranovexPlayerException exception);

    void onSeekTo(long positionUs);

    void onSeekRangeChanged(long startUs, long endUs);

    void onDurationChanged(long durationUs);

    void onPlaybackPositionChanged(long positionMs);

    void onPlayerModelChanged();

    void onDisplayChanged(DisplayInfo displayInfo, boolean allowed);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
