/* Stand-in for the branoVex SDK's PlayerPlugin: a plugin that can play some kinds of content. */
package com.branovex.android.player;

import com.branovex.android.Plugin;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;

public interface PlayerPlugin extends Plugin {

    /**
     * @param contentType 0 DASH, 1 HLS, 2 Smooth Streaming, 3 progressive.
     */
    boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration);

    List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController playerController,
                                                                              DrmConfiguration drmConfiguration) throws BranovexPlayerException;

    MediaSource createMediaSource(PlayerConfig playerConfig, PlayerController playerController);
}
