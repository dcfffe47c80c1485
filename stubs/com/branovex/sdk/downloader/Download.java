/* Stand-in for the branoVex SDK's Download: one download, its state, sizes, tracks and local manifest. The stand-in downloader reads no tracks from the manifest, so the track arrays are empty. */
package com.branovex.sdk.downloader;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;

public class Download {

    public static final int STATE_PREPARING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_QUEUED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_PAUSED = 4;

    private final String id;
    private final String remoteUrl;
    private final String localBaseFolder;
    private final int contentType;
    private final DrmConfiguration drmConfiguration;
    private String localManifestUrl = "";
    private int state = STATE_PREPARING;
    private long downloadedSize;
    private long estimatedSize;
    private VideoTrackQuality[] videoTrackQualities = new VideoTrackQuality[0];
    private AudioTrack[] audioTracks = new AudioTrack[0];
    private SubtitleTrack[] subtitleTracks = new SubtitleTrack[0];
    private int selectedVideoTrackQuality = -1;
    private int[] selectedAudioTracks = new int[0];
    private int[] selectedSubtitleTracks = new int[0];

    Download(String id, String remoteUrl, String localBaseFolder, int contentType, DrmConfiguration drmConfiguration) {
        this.id = id;
        this.remoteUrl = remoteUrl;
        this.localBaseFolder = localBaseFolder;
        this.contentType = contentType;
        this.drmConfiguration = drmConfiguration;
    }

    public String getId() {
        return id;
    }

    String getRemoteUrl() {
        return remoteUrl;
    }

    String getLocalBaseFolder() {
        return localBaseFolder;
    }

    int getContentType() {
        return contentType;
    }

    /**
     * 0 preparing, 1 downloading, 2 queued, 3 completed, 4 paused.
     */
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getEstimatedSize() {
        return estimatedSize;
    }

    void setEstimatedSize(long estimatedSize) {
        this.estimatedSize = estimatedSize;
    }

    /**
     * The URL of the downloaded manifest ("file://..."), or "" before it is stored.
     */
    public String getLocalManifestUrl() {
        return localManifestUrl;
    }

    void setLocalManifestUrl(String localManifestUrl) {
        this.localManifestUrl = localManifestUrl;
    }

    public DrmConfiguration getDrmConfiguration() {
        return drmConfiguration;
    }

    public VideoTrackQuality[] getVideoTrackQualities() {
        return videoTrackQualities;
    }

    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }

    public SubtitleTrack[] getSubtitleTracks() {
        return subtitleTracks;
    }

    public int getSelectedVideoTrackQuality() {
        return selectedVideoTrackQuality;
    }

    public void setSelectedVideoTrackQuality(int selectedVideoTrackQuality) {
        this.selectedVideoTrackQuality = selectedVideoTrackQuality;
    }

    int[] getSelectedAudioTracks() {
        return selectedAudioTracks;
    }

    public void setSelectedAudioTracks(int[] selectedAudioTracks) {
        this.selectedAudioTracks = selectedAudioTracks;
    }

    int[] getSelectedSubtitleTracks() {
        return selectedSubtitleTracks;
    }

    public void setSelectedSubtitleTracks(int[] selectedSubtitleTracks) {
        this.selectedSubtitleTracks = selectedSubtitleTracks;
    }

    /**
     * The bytes of the video (type 0) or audio (type 1) track at the given quality; the stand-in
     * downloads no tracks, so 0.
     */
    public long getSize(int type, int quality) {
        return 0;
    }
}
