/* Stand-in for the branoVex SDK's PlayerConfig: the settings of one playback, read from or saved to a Bundle, with its Builder. */
package com.branovex.android.player;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.AdRequest;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.models.SideloadedTrack;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlayerConfig {

    public final String contentUrl;
    /**
     * 0 DASH, 1 HLS, 2 Smooth Streaming, 3 progressive, -1 unknown.
     */
    public final int contentType;
    public final long positionUs;
    public final boolean autoPlay;
    public final float volume;
    public final DrmConfiguration drmConfiguration;
    public final AdRequest adRequest;
    public final Object adSchedule;
    public final AnalyticsMetaData analyticsMetaData;
    public final int analyticsSessionType;
    public final String userID;
    public final String downloadFolder;
    public final List<SideloadedTrack> sideloadedTracks;
    public final String preferredAudioLanguage;
    public final String preferredTextLanguage;
    public final int audioTrackGroupIndex;
    public final int audioTrackIndex;
    public final int subtitlesTrackGroupIndex;
    public final int subtitlesTrackIndex;
    public final int videoTrackGroupIndex;
    public final Point videoSizeFilter;
    public final int videoCodecFilter;
    public final List<String> preferredCodecInfos;
    public final AbrConfiguration abrConfiguration;
    public final BufferConfiguration bufferConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final NetworkConfiguration networkConfiguration;
    public final TrickplayConfiguration trickplayConfiguration;
    public final boolean enableTrickplayMode;
    public final boolean enableDashEventCallback;
    public final boolean enableTunneling;
    public final boolean useStandaloneMediaClock;
    public final boolean pauseOnHdmiDisconnected;
    public final boolean preservePlayerViewSurface;
    public final AudioAttributes audioAttributes;
    public final long clippingStartUs;
    public final long clippingEndUs;
    public final Bundle contentParameters;
    public final Bundle contentQueryParameters;
    public final Bundle segmentParameters;
    public final Bundle segmentQueryParameters;

    private PlayerConfig(Builder b) {
        contentUrl = b.contentUrl;
        contentType = b.contentType != -1 ? b.contentType : guessFormat(b.contentUrl);
        positionUs = b.positionUs;
        autoPlay = b.autoPlay;
        volume = b.volume;
        drmConfiguration = b.drmConfiguration;
        adRequest = b.adRequest;
        adSchedule = b.adSchedule;
        analyticsMetaData = b.analyticsMetaData;
        analyticsSessionType = b.analyticsSessionType;
        userID = b.userID;
        downloadFolder = b.downloadFolder;
        sideloadedTracks = Collections.unmodifiableList(new ArrayList<>(b.sideloadedTracks));
        preferredAudioLanguage = b.preferredAudioLanguage;
        preferredTextLanguage = b.preferredTextLanguage;
        audioTrackGroupIndex = b.audioTrackGroupIndex;
        audioTrackIndex = b.audioTrackIndex;
        subtitlesTrackGroupIndex = b.subtitlesTrackGroupIndex;
        subtitlesTrackIndex = b.subtitlesTrackIndex;
        videoTrackGroupIndex = b.videoTrackGroupIndex;
        videoSizeFilter = b.videoSizeFilter;
        videoCodecFilter = b.videoCodecFilter;
        preferredCodecInfos = b.preferredCodecInfos;
        abrConfiguration = b.abrConfiguration;
        bufferConfiguration = b.bufferConfiguration;
        liveConfiguration = b.liveConfiguration;
        networkConfiguration = b.networkConfiguration;
        trickplayConfiguration = b.trickplayConfiguration;
        enableTrickplayMode = b.enableTrickplayMode;
        enableDashEventCallback = b.enableDashEventCallback;
        enableTunneling = b.enableTunneling;
        useStandaloneMediaClock = b.useStandaloneMediaClock;
        pauseOnHdmiDisconnected = b.pauseOnHdmiDisconnected;
        preservePlayerViewSurface = b.preservePlayerViewSurface;
        audioAttributes = b.audioAttributes;
        clippingStartUs = b.clippingStartUs;
        clippingEndUs = b.clippingEndUs;
        contentParameters = b.contentParameters;
        contentQueryParameters = b.contentQueryParameters;
        segmentParameters = b.segmentParameters;
        segmentQueryParameters = b.segmentQueryParameters;
    }

    /**
     * The content type by the URL's ending: .mpd DASH, .m3u8 HLS, .ism / .isml (/Manifest) Smooth
     * Streaming, .mp4 progressive; -1 otherwise.
     */
    public static int guessFormat(String url) {
        if (url == null) {
            return -1;
        }
        String path = url.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.endsWith(".mpd")) {
            return 0;
        } else if (path.endsWith(".m3u8")) {
            return 1;
        } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest") || path.endsWith(".isml/manifest")) {
            return 2;
        } else if (path.endsWith(".mp4")) {
            return 3;
        }
        return -1;
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    /**
     * Writes the keys that Builder(Bundle) reads.
     */
    public void save(Bundle outState) {
        outState.putString("INTENT_URL", contentUrl);
        outState.putInt("INTENT_CONTENT_TYPE", contentType);
        outState.putLong("INTENT_POSITION_TO_PLAY", positionUs);
        outState.putParcelable("INTENT_DRM_CONFIGURATION", drmConfiguration);
        outState.putParcelable("INTENT_ADVERTS_DATA", adRequest);
        if (preferredAudioLanguage != null) {
            outState.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", preferredAudioLanguage);
        }
        if (preferredTextLanguage != null) {
            outState.putString("INTENT_PREFERRED_TEXT_LANGUAGE", preferredTextLanguage);
        }
        if (downloadFolder != null) {
            outState.putString("INTENT_DOWNLOAD_FOLDER", downloadFolder);
        }
    }

    public static class Builder {
        private String contentUrl;
        private int contentType = -1;
        private long positionUs;
        private boolean autoPlay = true;
        private float volume = 1.0f;
        private DrmConfiguration drmConfiguration;
        private AdRequest adRequest;
        private Object adSchedule;
        private AnalyticsMetaData analyticsMetaData;
        private int analyticsSessionType;
        private String userID;
        private String downloadFolder;
        private List<SideloadedTrack> sideloadedTracks = new ArrayList<>();
        private String preferredAudioLanguage;
        private String preferredTextLanguage;
        private int audioTrackGroupIndex = -2;
        private int audioTrackIndex = C.INDEX_UNSET;
        private int subtitlesTrackGroupIndex = -2;
        private int subtitlesTrackIndex = C.INDEX_UNSET;
        private int videoTrackGroupIndex = -2;
        private Point videoSizeFilter = PlayerSDK.VIDEO_SIZE_FILTER;
        private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;
        private List<String> preferredCodecInfos;
        private AbrConfiguration abrConfiguration = new AbrConfiguration.Builder().get();
        private BufferConfiguration bufferConfiguration;
        private LiveConfiguration liveConfiguration;
        private NetworkConfiguration networkConfiguration;
        private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
        private boolean enableTrickplayMode;
        private boolean enableDashEventCallback;
        private boolean enableTunneling;
        private boolean useStandaloneMediaClock;
        private boolean pauseOnHdmiDisconnected;
        private boolean preservePlayerViewSurface;
        private AudioAttributes audioAttributes;
        private long clippingStartUs = C.TIME_UNSET;
        private long clippingEndUs = C.TIME_UNSET;
        private Bundle contentParameters;
        private Bundle contentQueryParameters;
        private Bundle segmentParameters;
        private Bundle segmentQueryParameters;

        /**
         * Reads the playback keys of the Bundle: the URL, content type, start position (us), DRM,
         * live / buffer / ABR configurations, ads, analytics data, preferred languages, side-loaded
         * subtitles, download folder, and the query and header parameters.
         */
        public Builder(Bundle bundle) {
            contentUrl = bundle.getString("INTENT_URL");
            contentType = bundle.getInt("INTENT_CONTENT_TYPE", -1);
            positionUs = bundle.getLong("INTENT_POSITION_TO_PLAY", 0);
            drmConfiguration = bundle.getParcelable("INTENT_DRM_CONFIGURATION");
            liveConfiguration = bundle.getParcelable("INTENT_LIVE_CONFIGURATION");
            bufferConfiguration = bundle.getParcelable("INTENT_BUFFER_CONFIGURATION");
            AbrConfiguration abr = bundle.getParcelable("INTENT_ABR_CONFIGURATION");
            if (abr != null) {
                abrConfiguration = abr;
            }
            adRequest = bundle.getParcelable("INTENT_ADVERTS_DATA");
            analyticsMetaData = bundle.getParcelable("INTENT_ANALYTICS_DATA");
            preferredAudioLanguage = bundle.getString("INTENT_PREFERRED_AUDIO_LANGUAGE");
            preferredTextLanguage = bundle.getString("INTENT_PREFERRED_TEXT_LANGUAGE");
            downloadFolder = bundle.getString("INTENT_DOWNLOAD_FOLDER");
            contentQueryParameters = bundle.getBundle("INTENT_QUERY_PARAMS_BUNDLE");
            contentParameters = bundle.getBundle("INTENT_HEADER_PARAMS_BUNDLE");
            ArrayList<Parcelable> subtitles = bundle.getParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST");
            if (subtitles != null) {
                for (Parcelable parcelable : subtitles) {
                    Bundle subtitle = (Bundle) parcelable;
                    sideloadedTracks.add(new SideloadedTrack(SideloadedTrack.Type.SUBTITLE,
                            subtitle.getString("INTENT_SUBTITLE_URL"),
                            subtitle.getString("INTENT_SUBTITLE_MIME_TYPE"),
                            subtitle.getString("INTENT_SUBTITLE_LANGUAGE"),
                            subtitle.getString("INTENT_SUBTITLE_NAME")));
                }
            }
        }

        public Builder(PlayerConfig c) {
            contentUrl = c.contentUrl;
            contentType = c.contentType;
            positionUs = c.positionUs;
            autoPlay = c.autoPlay;
            volume = c.volume;
            drmConfiguration = c.drmConfiguration;
            adRequest = c.adRequest;
            adSchedule = c.adSchedule;
            analyticsMetaData = c.analyticsMetaData;
            analyticsSessionType = c.analyticsSessionType;
            userID = c.userID;
            downloadFolder = c.downloadFolder;
            sideloadedTracks = new ArrayList<>(c.sideloadedTracks);
            preferredAudioLanguage = c.preferredAudioLanguage;
            preferredTextLanguage = c.preferredTextLanguage;
            audioTrackGroupIndex = c.audioTrackGroupIndex;
            audioTrackIndex = c.audioTrackIndex;
            subtitlesTrackGroupIndex = c.subtitlesTrackGroupIndex;
            subtitlesTrackIndex = c.subtitlesTrackIndex;
            videoTrackGroupIndex = c.videoTrackGroupIndex;
            videoSizeFilter = c.videoSizeFilter;
            videoCodecFilter = c.videoCodecFilter;
            preferredCodecInfos = c.preferredCodecInfos;
            abrConfiguration = c.abrConfiguration;
            bufferConfiguration = c.bufferConfiguration;
            liveConfiguration = c.liveConfiguration;
            networkConfiguration = c.networkConfiguration;
            trickplayConfiguration = c.trickplayConfiguration;
            enableTrickplayMode = c.enableTrickplayMode;
            enableDashEventCallback = c.enableDashEventCallback;
            enableTunneling = c.enableTunneling;
            useStandaloneMediaClock = c.useStandaloneMediaClock;
            pauseOnHdmiDisconnected = c.pauseOnHdmiDisconnected;
            preservePlayerViewSurface = c.preservePlayerViewSurface;
            audioAttributes = c.audioAttributes;
            clippingStartUs = c.clippingStartUs;
            clippingEndUs = c.clippingEndUs;
            contentParameters = c.contentParameters;
            contentQueryParameters = c.contentQueryParameters;
            segmentParameters = c.segmentParameters;
            segmentQueryParameters = c.segmentQueryParameters;
        }

        public Builder positionUs(long positionUs) {
            this.positionUs = positionUs;
            return this;
        }

        public Builder autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder volume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder audioTrackGroupIndex(int audioTrackGroupIndex) {
            this.audioTrackGroupIndex = audioTrackGroupIndex;
            return this;
        }

        public Builder audioTrackIndex(int audioTrackIndex) {
            this.audioTrackIndex = audioTrackIndex;
            return this;
        }

        public Builder subtitlesTrackGroupIndex(int subtitlesTrackGroupIndex) {
            this.subtitlesTrackGroupIndex = subtitlesTrackGroupIndex;
            return this;
        }

        public Builder subtitlesTrackIndex(int subtitlesTrackIndex) {
            this.subtitlesTrackIndex = subtitlesTrackIndex;
            return this;
        }

        public Builder videoTrackGroupIndex(int videoTrackGroupIndex) {
            this.videoTrackGroupIndex = videoTrackGroupIndex;
            return this;
        }

        public Builder videoSizeFilter(Point videoSizeFilter) {
            this.videoSizeFilter = videoSizeFilter;
            return this;
        }

        public Builder analyticsSessionType(int analyticsSessionType) {
            this.analyticsSessionType = analyticsSessionType;
            return this;
        }

        public Builder abrConfiguration(AbrConfiguration abrConfiguration) {
            this.abrConfiguration = abrConfiguration;
            return this;
        }

        public Builder bufferConfiguration(BufferConfiguration bufferConfiguration) {
            this.bufferConfiguration = bufferConfiguration;
            return this;
        }

        public Builder liveConfiguration(LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        public Builder networkConfiguration(NetworkConfiguration networkConfiguration) {
            this.networkConfiguration = networkConfiguration;
            return this;
        }

        public Builder preferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public Builder preferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public PlayerConfig get() {
            return new PlayerConfig(this);
        }
    }
}
