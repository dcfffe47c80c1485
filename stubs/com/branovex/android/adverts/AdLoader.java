/* Stand-in for the branoVex SDK's AdLoader: what the controller asks of an ad loader. */
package com.branovex.android.adverts;

import android.view.ViewGroup;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.google.android.exoplayer2.source.MediaSource;

public interface AdLoader {

    /**
     * Told the media source of content and ads, or the failure.
     */
    interface Listener {
        void onMediaSource(MediaSource mediaSource);

        void onError(Exception error);
    }

    void setPlayerController(PlayerController playerController);

    ViewGroup getAdContainer();

    void createMediaSource(PlayerConfig playerConfig, PlayerPlugin playerPlugin, Listener listener) throws Exception;

    long onSetPosition(long positionUs);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPositionDiscontinuity(int reason);

    void scheduleAd(AdRequest adRequest);
}
