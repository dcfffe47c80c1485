/* Stand-in for the branoVex SDK's built-in playback plugin: plays DASH, HLS, Smooth Streaming and progressive content on the stand-in player (renderers that render nothing). */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class DefaultPlayerPlugin implements PlayerPlugin {

    @Override
    public String getId() {
        return "exoplayer";
    }

    /**
     * Content types 0 to 3, clear or with Widevine or PlayReady.
     */
    @Override
    public boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration) {
        if (contentType < 0 || contentType > 3) {
            return false;
        }
        return drmConfiguration == null || DrmUtils.selectBestDrm(drmConfiguration.drm) != Drm.Oma;
    }

    /**
     * A video, an audio, a text and a metadata renderer.
     */
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController playerController,
                                                                                     DrmConfiguration drmConfiguration) {
        List<TrackRendererPlugin.TrackRendererContainer> containers = new ArrayList<>();
        containers.add(new TrackRendererPlugin.TrackRendererContainer(new BaseRenderer(C.TRACK_TYPE_VIDEO), null));
        containers.add(new TrackRendererPlugin.TrackRendererContainer(new BaseRenderer(C.TRACK_TYPE_AUDIO), null));
        containers.add(new TrackRendererPlugin.TrackRendererContainer(new BaseRenderer(C.TRACK_TYPE_TEXT), null));
        containers.add(new TrackRendererPlugin.TrackRendererContainer(new BaseRenderer(C.TRACK_TYPE_METADATA), null));
        return containers;
    }

    /**
     * The content at the configured URL, requested through the controller's request modifiers.
     */
    @Override
    public MediaSource createMediaSource(PlayerConfig playerConfig, PlayerController playerController) {
        return new ExtractorMediaSource(Uri.parse(playerConfig.contentUrl), playerController.getModifierDataSourceFactory(0),
                null, null, null);
    }
}
