/* Stand-in for the branoVex SDK's DownloadInfo: the tracks chosen for a downloaded content; the stand-in downloader keeps no tracks, so nothing is preselected. */
package com.branovex.android.downloader;

import com.branovex.android.player.TrackIndexOverride;
import com.branovex.android.player.models.Track;

import java.util.List;

public class DownloadInfo {

    /**
     * The chosen video quality indices, or null for no restriction.
     */
    public final int[] videoTracks;
    private final List<TrackIndexOverride> audioTracks;
    private final List<TrackIndexOverride> subtitleTracks;
    private final List<Track> sideloadedTracks;

    private DownloadInfo(int[] videoTracks, List<TrackIndexOverride> audioTracks, List<TrackIndexOverride> subtitleTracks,
                         List<Track> sideloadedTracks) {
        this.videoTracks = videoTracks;
        this.audioTracks = audioTracks;
        this.subtitleTracks = subtitleTracks;
        this.sideloadedTracks = sideloadedTracks;
    }

    /**
     * The info for the content at the URL; never null.
     */
    public static DownloadInfo load(String contentUrl) {
        return new DownloadInfo(null, null, null, null);
    }

    public List<TrackIndexOverride> getAudioTracks() {
        return audioTracks;
    }

    public List<TrackIndexOverride> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<Track> getSideloadedTracks() {
        return sideloadedTracks;
    }
}
