/*
 * Chooses which video, audio, subtitle and metadata tracks ExoPlayer plays, and builds a
 * PlayerModel that lists every track passing the filters. selectTracks first binds each non-empty
 * track group to the renderer that best supports its first format. It then filters each group's
 * formats by whitelists, the HD option, codec support and viewport size, and picks one selection
 * per renderer from user overrides, preferred languages, default flags or scores. The chosen
 * tracks and the model travel in a ModelSelection stored as the result's info;
 * onSelectionActivated later fills in subtitle URLs and DASH thumbnail and descriptor data from
 * the ManifestProvider and hands the model to the EventListener. Setters change shared state that
 * the next selection reads, and several of them call invalidate so that a new selection runs at
 * once.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.os.Build;
import android.util.Pair;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.Drm;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * ExoPlayer calls selectTracks for each period it prepares, and calls onSelectionActivated with
 * the info of the result it applies. invalidate, reached through refresh, asks the player to run
 * selectTracks again with the current settings.
 */
public class ExtendedTrackSelector extends TrackSelector {

    /**
     * Receiver for the outcomes of a selection. onNoRendererFound and onUnsupportedContent fire
     * from within selectTracks, and onTrackSelectionChanged fires from onSelectionActivated. A
     * null listener is allowed, and each call site checks for it first.
     */
    public interface EventListener {

        /**
         * Called when some tracks are not playable because none of them passed the filters.
         *
         * @param which The media type: 0 for video, 1 for audio, 2 for subtitles.
         * @param reason The accumulated filter flags.
         */
        void onUnsupportedContent(int which, int reason);

        /**
         * Called after a track selection was performed.
         */
        void onTrackSelectionChanged(final ModelSelection selection);

        /**
         * Called when no renderer was found for this track type.
         */
        void onNoRendererFound(int which);
    }

    /**
     * Source of the loaded manifest and of the period being played. It is read only after a
     * selection is activated, to rebuild subtitle URLs and, for DASH, thumbnail tracks and
     * descriptors; with a null provider those steps are skipped.
     */
    public interface ManifestProvider {

        Object getManifest();

        int getCurrentPeriodIndex();
    }

    private static final String TAG = "ExtendedTrackSelector";
    /**
     * Pixel count of a 3840x2160 frame, used by getRenditionScore to scale a format's pixel count;
     * a 1920x1080 format scores 2073600 / 8294400 = 0.25 on that term.
     */
    private static final int MAX_PIXEL_COUNT = 3840 * 2160;

    /**
     * Whitelists of allowed tracks keyed by track group index, each value holding the allowed
     * track indices in that group. Null means no restriction. For content, a group missing from a
     * non-null map is dropped whole.
     */
    private Map<Integer, Set<Integer>> preselectedAudioTracks;
    private Map<Integer, Set<Integer>> preselectedSubtitleTracks;
    /**
     * Whitelist of track indices applied inside every video group alike rather than per group;
     * null keeps every index.
     */
    private Set<Integer> preselectedVideoQualityIndices;
    /**
     * Renderer positions that findBestRendererCapabilities skips, so no track group is ever bound
     * to them.
     */
    private Set<Integer> disabledRendererIndices;

    /**
     * Raw language strings compared against each format's language, once after
     * Util.normalizeLanguageCode and once in lower case.
     */
    private String preferredAudioLanguage;
    private String preferredTextLanguage;
    private int initialVideoTrackGroupIndex = -2; // -1: disable video track, -2 get best track
    /**
     * When false, removeByHdOption drops video formats that are 1280 pixels wide or 720 high or
     * more.
     */
    private boolean isHdPlaybackEnabled = true;
    /**
     * Viewport bounds used to cap video resolution. A value of zero or less in either bound sets
     * the cap to 0, which removes every video format of known resolution.
     */
    private int maxViewportWidth = Integer.MAX_VALUE;
    private int maxViewportHeight = Integer.MAX_VALUE;
    /**
     * A value of 1 keeps only formats the renderer fully handles; any other value also keeps
     * formats reported as exceeding its capabilities.
     */
    private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;

    /**
     * User choices read by the next selection. An override setter given null sets the matching
     * disable flag, which skips creating a selection of that type while its tracks are still
     * listed in the model. The audio and subtitle setters also clear the other override of the
     * same kind.
     */
    private VideoTrack videoTrackOverride;
    private AudioTrack audioTrackOverride;
    private TrackIndexOverride audioTrackIndexOverride;
    private boolean disableAudio;
    private SubtitleTrack subtitleTrackOverride;
    private TrackIndexOverride subtitleTrackIndexOverride;
    private boolean disableSubtitle;
    private boolean disableVideo;

    /**
     * Model of the previous playback. When set, addVideoGroupsAndSelect carries its current video
     * quality into the new model if the newly selected track offers an equal quality; one video
     * pass consumes it and then clears it.
     */
    private PlayerModel oldModel;
    private VideoTrackSelection.Factory videoTrackSelectionFactory;
    /**
     * URLs of sideloaded subtitles allowed to play, matched against the url of TextTrackMetadata
     * entries in a format's metadata.
     */
    private Set<String> preselectedSideloadedTracksUrls;

    private final PlayerConfig playerConfig;
    private ManifestProvider manifestProvider;
    private EventListener eventListener;
    /**
     * Passed to DefaultTrackSelector.getMaxVideoSizeInViewport, which may then swap the viewport's
     * width and height when the video and viewport orientations differ.
     */
    private final boolean orientationMayChange = true;

    /**
     * Every collaborator except the factory may be null. Without playerConfig there is no DRM
     * lookup and no tunneling; without manifestProvider there is no subtitle URL or DASH metadata
     * extraction; without eventListener no callbacks are made.
     */
    public ExtendedTrackSelector(VideoTrackSelection.Factory videoTrackSelectionFactory, ManifestProvider manifestProvider, EventListener eventListener, PlayerConfig playerConfig) {
        super();
        this.videoTrackSelectionFactory = videoTrackSelectionFactory;
        this.manifestProvider = manifestProvider;
        this.eventListener = eventListener;
        this.playerConfig = playerConfig;
    }

    public ExtendedTrackSelector() {
        this(new VideoTrackSelection.Factory(), null, null, null);
    }

    /**
     * Selects the video quality.
     *
     * @param originalTrackIndices The video track indices.
     */
    public void setPreselectedVideoQualities(int[] originalTrackIndices) {
        // Replaces the whitelist without invalidating, so it applies from the next selection; null
        // removes it.
        preselectedVideoQualityIndices = createSet(originalTrackIndices);
    }

    /**
     * Selects the audio track.
     *
     * @param originalTrackIndices The allowed audio tracks as group and track index pairs.
     */
    public void setPreselectedAudio(List<TrackIndexOverride> originalTrackIndices) {
        // Group and track pairs are merged by createMap into one set per group; null removes the
        // restriction. No selection is triggered here.
        preselectedAudioTracks = createMap(originalTrackIndices);
    }

    /**
     * Selects the subtitle track.
     *
     * @param originalTrackIndices The allowed subtitle tracks as group and track index pairs.
     */
    public void setPreselectedSubtitle(List<TrackIndexOverride> originalTrackIndices) {
        preselectedSubtitleTracks = createMap(originalTrackIndices);
    }

    /**
     * Selects a sideloaded subtitle track.
     *
     * @param sideloadedTracks The sideloaded subtitle tracks to allow.
     */
    public void setPreselectedSideloadedTracks(List<SubtitleTrack> sideloadedTracks) {
        // A null list leaves any earlier set in place rather than clearing it.
        if (sideloadedTracks != null) {
            List<String> sideloadedUrls = new ArrayList<>();
            for (SubtitleTrack track : sideloadedTracks) {
                sideloadedUrls.add(track.getUrl());
            }
            preselectedSideloadedTracksUrls = createSet(sideloadedUrls);
        }
    }

    public void setDisabledRendererIndices(List<Integer> disabledRendererIndices) {
        // Renderer choice happens inside selectTracks, so the selection is re-run to rebind the
        // track groups at once.
        this.disabledRendererIndices = createSet(disabledRendererIndices);
        refresh();
    }

    void setPreferredAudioLanguage(String preferredAudioLanguage) {
        this.preferredAudioLanguage = preferredAudioLanguage;
    }

    void setPreferredSubtitleLanguage(String preferredTextLanguage) {
        this.preferredTextLanguage = preferredTextLanguage;
    }

    public void setVideoHdEnabled(boolean isHdPlaybackEnabled) {
        this.isHdPlaybackEnabled = isHdPlaybackEnabled;
    }

    public void setVideoMaxResolution(int width, int height) {
        this.maxViewportWidth = width;
        this.maxViewportHeight = height;
        // Re-runs the selection so that the new viewport cap, computed in getSupportedVideoGroup,
        // takes effect.
        refresh();
    }

    /**
     * Sets the video codec filter strength. The video tracks are filtered according to the codec support.
     */
    public void setVideoCodecFilter(int flags) {
        // Read by removeByCodecSupport during the next selection; no invalidate is issued here.
        this.videoCodecFilter = flags;
    }

    public void setVideoTrackOverride(VideoTrack videoTrack) {
        this.videoTrackOverride = videoTrack;
        // Passing null disables video selection, although video tracks are still listed in the
        // model.
        this.disableVideo = videoTrack == null;
        refresh();
    }

    /**
     * Sets the initial video track group index.
     *
     * @param initialVideoTrackGroupIndex Set it to -1 to block any video tracks.
     */
    public void setInitialVideoTrackGroupIndex(int initialVideoTrackGroupIndex) {
        this.initialVideoTrackGroupIndex = initialVideoTrackGroupIndex;
        // Any value other than -1 clears disableVideo, even when a null video override had set it.
        // No invalidate is issued, so the index is used from the next selection.
        disableVideo = initialVideoTrackGroupIndex == -1;
    }

    void refresh() {
        // Triggers the track selection.
        invalidate();
    }

    public void setAudioTrackOverride(AudioTrack audioTrack) {
        this.audioTrackOverride = audioTrack;
        // Clearing the index override leaves only one audio override for addAudioGroupsAndSelect
        // to consult; null disables audio selection.
        this.audioTrackIndexOverride = null;
        this.disableAudio = audioTrack == null;

        // Triggers the track selection.
        refresh();
    }

    public void setAudioTrackIndexOverride(TrackIndexOverride indexOverride) {
        this.audioTrackIndexOverride = indexOverride;
        this.audioTrackOverride = null;
        this.disableAudio = indexOverride == null;

        // Triggers the track selection.
        refresh();
    }

    public void setSubtitleTrackOverride(SubtitleTrack subtitleTrack) {
        // Clearing the index override leaves only one subtitle override for addTextGroupsAndSelect
        // to consult; null disables subtitle selection.
        this.subtitleTrackOverride = subtitleTrack;
        this.subtitleTrackIndexOverride = null;
        this.disableSubtitle = subtitleTrack == null;

        // Triggers the track selection.
        refresh();
    }

    public void setSubtitleTrackIndexOverride(TrackIndexOverride indexOverride) {
        this.subtitleTrackIndexOverride = indexOverride;
        this.subtitleTrackOverride = null;
        this.disableSubtitle = indexOverride == null;

        // Triggers the track selection.
        refresh();
    }

    public String getPreferredAudioLanguage() {
        return preferredAudioLanguage;
    }

    public String getPreferredSubtitleLanguage() {
        return preferredTextLanguage;
    }

    /**
     * Picks the renderer that reports the highest support for the group's first format, skipping
     * disabled positions. Support levels are compared after masking, so a renderer reporting
     * FORMAT_HANDLED ends the search and wins, and on a tie the earlier renderer is kept. If every
     * renderer reports FORMAT_UNSUPPORTED_TYPE or throws, the result is null and the group gets no
     * renderer.
     */
    private RendererCapabilities findBestRendererCapabilities(final RendererCapabilities[] rendererCapabilities, final TrackGroup trackGroup) {
        RendererCapabilities bestRenderer = null;
        int bestRendererSupport = RendererCapabilities.FORMAT_UNSUPPORTED_TYPE;
        for (int i = 0; i < rendererCapabilities.length; i++) {
            final boolean disabledRenderer = disabledRendererIndices != null && disabledRendererIndices.contains(i);
            if (!disabledRenderer) {
                final RendererCapabilities renderer = rendererCapabilities[i];
                try {
                    // Only the first format is checked, so all formats of a group are bound to one
                    // renderer on the strength of that format.
                    final int support = renderer.supportsFormat(trackGroup.getFormat(0)) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                    if (support > bestRendererSupport) {
                        bestRenderer = renderer;
                        bestRendererSupport = support;
                    }
                    if (support == RendererCapabilities.FORMAT_HANDLED) {
                        break;
                    }
                } catch (ExoPlaybackException e) {
                    Log.e(TAG, "Cannot determine format support: " + e.getMessage());
                }
            }
        }
        return bestRenderer;
    }

    /**
     * Routes the group to the filter for the renderer's track type. For any other type it logs and
     * returns null, which bindSupportedGroupsToRenderers treats as no group.
     */
    private FormatGroup getSupportedFormatGroup(final RendererCapabilities renderer, final TrackGroup group, int groupIndex, boolean isAd) {
        FormatGroup formatGroup = null;
        switch (renderer.getTrackType()) {
            case C.TRACK_TYPE_VIDEO:
                formatGroup = getSupportedVideoGroup(renderer, group, groupIndex, isAd);
                break;
            case C.TRACK_TYPE_AUDIO:
                formatGroup = getSupportedAudioGroup(renderer, group, groupIndex, isAd);
                break;
            case C.TRACK_TYPE_TEXT:
                formatGroup = getSupportedTextGroup(renderer, group, groupIndex, isAd);
                break;
            case C.TRACK_TYPE_METADATA:
                formatGroup = getSupportedMetadataGroup(renderer, group, groupIndex, isAd);
                break;
            default:
                String type = group.getFormat(0).sampleMimeType;
                Log.w(TAG, "Not supported render type: " + renderer.getTrackType() + ", track group index: " + groupIndex + ", track type: " + type);
                break;
        }
        return formatGroup;
    }

    /**
     * Formats with unknown width or height are never removed here, only logged. Example with HD
     * off: 1280x720 and 1920x1080 are removed, while 960x540 and 1024x576 stay.
     */
    private boolean removeByHdOption(Format format) {
        if (format.width > 0 && format.height > 0) {
            if (!isHdPlaybackEnabled && (format.width >= 1280 || format.height >= 720)) {
                return true;
            }
        } else {
            Log.w(TAG, "Format resolution is unset, resolution filtering will not work, format = " + format.toString());
        }
        return false;
    }

    /**
     * Returns a pair: whether to drop the format, and whether the renderer reports hardware
     * decoding for it. The drop threshold follows videoCodecFilter. A renderer exception drops the
     * format, and the hardware value then stays true.
     */
    private Pair<Boolean, Boolean> removeByCodecSupport(final String which, final Format format, RendererCapabilities capabilities) {
        boolean removed = false;
        boolean isVideoHw = true;
        try {
            final int support = capabilities.supportsFormat(format);
            if (videoCodecFilter == 1) {
                // Strict filter: only fully handled formats are kept
                removed = (support & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_HANDLED;
            } else {
                removed = (support & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES;
            }

            // Checks the hardware decoder support flag
            if ((support & 0x8000) != 0x8000) {
                isVideoHw = false;
            }
        } catch (ExoPlaybackException e) {
            Log.w(TAG, getRemovalMessage(which, format, "Error: " + e.getMessage()));
            removed = true;
        }

        return new Pair<>(removed, isVideoHw);
    }

    /**
     * Formats with an unknown pixel count are kept. With a cap of 2073600, a 3840x2160 format
     * (8294400 pixels) is dropped and a 1920x1080 format is kept.
     */
    private boolean removeByMaxResolution(Format format, int possiblyUpdatedMaxVideoPixelsToRetain) {
        final int pixelCount = format.getPixelCount();
        return pixelCount != Format.NO_VALUE && pixelCount > possiblyUpdatedMaxVideoPixelsToRetain;
    }

    /**
     * Filters one video group and scores it. For content, the index whitelist and the HD option
     * apply first; codec support applies to ads too. Each kept format adds its rendition score to
     * the group score. The group also records a pixel cap, which addVideoGroupsAndSelect applies
     * afterwards, and the OR of its filter flags, which feeds the unsupported-content callback.
     */
    private FormatGroup getSupportedVideoGroup(final RendererCapabilities renderer, final TrackGroup group, int trackGroupIndex, final boolean isAd) {
        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        int filterFlags = 0;
        float groupScore = 0;
        int baseType = 0;
        final List<FormatWrapper> formatWrapperList = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);

            // Quality Selection
            // Skip this step if we are playing an Ad
            if (!isAd) {
                // The whitelist holds plain track indices, so an allowed index such as 2 is
                // allowed in every video group.
                if (isIndexBlacklisted(preselectedVideoQualityIndices, i)) {
                    filterFlags |= 0x2;
                    Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_VIDEO), format, "Track blacklisted"));
                    continue;
                }

                if (removeByHdOption(format)) {
                    filterFlags |= RendererCapabilities.FORMAT_HANDLED;
                    Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_VIDEO), format, "HD-Representation not permitted"));
                    continue;
                }
            }

            // CODECSupportCheck
            Pair<Boolean, Boolean> supportCheckResult = removeByCodecSupport(getRendererTypeString(C.TRACK_TYPE_VIDEO), format, renderer);
            // supportCheckResult.second carries the hardware decoding flag into the rendition
            // score below.
            if (supportCheckResult.first) {
                filterFlags |= 0x10;
                Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_VIDEO), format, "No codec support"));
                continue;
            }

            // The cap becomes the smallest pixel count among kept formats that fill the fitted
            // viewport to within 2 percent in both dimensions. Example with a 1920x1080 viewport
            // and formats 1280x720, 1920x1080 and 3840x2160: each fits to 1920x1080, giving
            // thresholds of 1881 and 1058. 1280x720 falls short, and the cap ends at 2073600, so
            // the 3840x2160 format is dropped later. If no format fills the viewport, the cap
            // stays at Integer.MAX_VALUE.
            if (format.width > 0 && format.height > 0) {
                if (maxViewportWidth > 0 && maxViewportHeight > 0) {
                    final Point maxVideo = DefaultTrackSelector.getMaxVideoSizeInViewport(orientationMayChange, maxViewportWidth, maxViewportHeight, format.width, format.height);
                    final int possibleVideoPixels = format.width * format.height;

                    if (format.width >= (int) (maxVideo.x * 0.98f) && format.height >= (int) (maxVideo.y * 0.98f) && possibleVideoPixels < maxVideoPixelsToRetain) {
                        maxVideoPixelsToRetain = possibleVideoPixels;
                    }
                } else {
                    // No usable viewport, so no resolution is retained
                    maxVideoPixelsToRetain = 0;
                }
            }

            // Type assigned by the SDK's track type provider. It feeds the rendition score and is
            // folded into the group's baseType through getGroupType.
            int baseBitrateType = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackType(format);
            float renditionScore = getRenditionScore(format, baseBitrateType, supportCheckResult.second);
            groupScore += renditionScore;

            formatWrapperList.add(new FormatWrapper(format, i, baseBitrateType, renditionScore));
            baseType = PlayerSDK.TRACK_TYPE_PROVIDER.getGroupType(baseType, baseBitrateType);
        }

        // The group id, trick mode ids and group index come straight from the ExoPlayer group, so
        // later steps can map back into trackGroups.
        FormatGroup formatGroup = new FormatGroup(group.id, formatWrapperList, trackGroupIndex, group.trickModeIds, baseType, groupScore);
        formatGroup.maxVideoPixelsToRetain = maxVideoPixelsToRetain;
        formatGroup.filterReason = filterFlags;
        return formatGroup;
    }

    /**
     * Filters one audio group. For content, a non-null whitelist drops the whole group unless it
     * has an entry for this index, and a group entry drops any track not listed in it; ads skip
     * both checks. Codec support is checked for every remaining track. Audio carries no scoring:
     * each track and the group get a fixed score of 1.
     */
    private FormatGroup getSupportedAudioGroup(final RendererCapabilities renderer, final TrackGroup group, int trackGroupIndex, final boolean isAd) {
        int filterFlags = 0;
        List<FormatWrapper> formatWrapperList = new ArrayList<>();
        // Removes whole group if it is blacklisted
        if (preselectedAudioTracks == null || preselectedAudioTracks.containsKey(trackGroupIndex) || isAd) {
            for (int i = 0; i < group.length; i++) {
                Format format = group.getFormat(i);

                // Quality Selection
                // Skip this step is we are playing an Ad
                if (!isAd) {
                    // Example: with the whitelist {0: {1}}, group 0 keeps only track 1, and group
                    // 1 is dropped before this loop is reached.
                    Set<Integer> tracks = preselectedAudioTracks != null ? preselectedAudioTracks.get(trackGroupIndex) : null;
                    if (tracks != null && !tracks.contains(i)) {
                        filterFlags |= 0x2;
                        Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_AUDIO), format, "Track blacklisted"));
                        continue;
                    }
                }

                // CODECSupportCheck
                final Pair<Boolean, Boolean> supportReport = removeByCodecSupport(getRendererTypeString(C.TRACK_TYPE_AUDIO), format, renderer);
                if (supportReport.first) {
                    filterFlags |= 0x10;
                    Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_AUDIO), format, "No codec support"));
                    continue;
                }

                formatWrapperList.add(new FormatWrapper(format, i, 0, 1f));
            }
        } else {
            Log.i(TAG, "Audio track group blacklisted with index: " + trackGroupIndex);
            // Plain assignment suffices because no other flag has been set for a group that is
            // dropped whole.
            filterFlags = 0x2;
        }

        FormatGroup formatGroup = new FormatGroup(group.id, formatWrapperList, trackGroupIndex, group.trickModeIds, 0, 1f);
        formatGroup.filterReason = filterFlags;
        return formatGroup;
    }

    /**
     * Filters one subtitle group the same way as audio. The difference is that a group outside the
     * manifest whitelist is still examined when sideloaded URLs are set, so the sideloaded tracks
     * inside it can pass.
     */
    private FormatGroup getSupportedTextGroup(final RendererCapabilities renderer, final TrackGroup group, int trackGroupIndex, final boolean isAd) {
        int filterFlags = 0;
        List<FormatWrapper> formatWrapperList = new ArrayList<>();
        // True when there is no subtitle whitelist or when the whitelist names this group.
        final boolean manifestSubs = preselectedSubtitleTracks == null || preselectedSubtitleTracks.containsKey(trackGroupIndex);

        // Removes whole group if it is blacklisted
        if (manifestSubs || preselectedSideloadedTracksUrls != null || isAd) {
            for (int i = 0; i < group.length; i++) {
                Format format = group.getFormat(i);

                // Quality Selection
                // Skip this step is we are playing an Ad
                if (!isAd) {
                    boolean isSideloadedTrack = false;
                    // A track counts as sideloaded only when one of its TextTrackMetadata entries
                    // has a URL in the sideloaded set; the first match ends the scan.
                    if (preselectedSideloadedTracksUrls != null && format.metadata != null) {
                        OUTER:
                        for (int j = 0; j < format.metadata.length(); j++) {
                            final Metadata.Entry entry = format.metadata.get(j);
                            if (entry instanceof TextTrackMetadata) {
                                TextTrackMetadata textMetadata = (TextTrackMetadata) entry;
                                if (preselectedSideloadedTracksUrls.contains(textMetadata.url)) {
                                    isSideloadedTrack = true;
                                    break OUTER;
                                }
                            }
                        }
                    }

                    // A track is dropped when it is neither sideloaded nor in a whitelisted group,
                    // or when its group's entry lists other indices. Example with the whitelist
                    // {1: {0}} and one sideloaded URL: group 3 keeps only the sideloaded track,
                    // and group 1 keeps only track 0. The group entry check applies to sideloaded
                    // tracks too.
                    Set<Integer> tracks = preselectedSubtitleTracks != null ? preselectedSubtitleTracks.get(trackGroupIndex) : null;
                    if ((!isSideloadedTrack && !manifestSubs) || tracks != null && !tracks.contains(i)) {
                        filterFlags |= 0x2;
                        Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_TEXT), format, "Track blacklisted"));
                        continue;
                    }
                }

                // CODECSupportCheck
                Pair<Boolean, Boolean> supportReport = removeByCodecSupport(getRendererTypeString(C.TRACK_TYPE_TEXT), format, renderer);
                if (supportReport.first) {
                    filterFlags |= 0x10;
                    Log.i(TAG, getRemovalMessage(getRendererTypeString(C.TRACK_TYPE_TEXT), format, "No codec support"));
                    continue;
                }

                formatWrapperList.add(new FormatWrapper(format, i, 0, 1f));
            }
        } else {
            Log.i(TAG, "Subtitle track group blacklisted with index: " + trackGroupIndex);
            filterFlags = 0x2;
        }

        FormatGroup formatGroup = new FormatGroup(group.id, formatWrapperList, trackGroupIndex, group.trickModeIds, 0, 1f);
        formatGroup.filterReason = filterFlags;
        return formatGroup;
    }

    /**
     * Keeps every metadata track without filtering. Each wrapper and the group carry type
     * C.TRACK_TYPE_METADATA and a score of 1.
     */
    private FormatGroup getSupportedMetadataGroup(final RendererCapabilities renderer, final TrackGroup group, int trackGroupIndex, final boolean isAd) {
        final List<FormatWrapper> formatWrapperList = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            formatWrapperList.add(new FormatWrapper(format, i, C.TRACK_TYPE_METADATA, 1f));
        }
        FormatGroup formatGroup = new FormatGroup(group.id, formatWrapperList, trackGroupIndex, group.trickModeIds, C.TRACK_TYPE_METADATA, 1f);
        formatGroup.filterReason = 0;
        return formatGroup;
    }

    /**
     * Builds the renderer-to-groups map used by selectTracks. Groups are appended in track group
     * order, so each renderer's list keeps the order of trackGroups. Empty groups are logged and
     * skipped. A group with no renderer is reported through onNoRendererFound, with the media type
     * taken from its first format's MIME type.
     */
    private Map<RendererCapabilities, List<FormatGroup>> bindSupportedGroupsToRenderers(final RendererCapabilities[] rendererCapabilities, final TrackGroupArray trackGroups, final boolean isAd) {
        final Map<RendererCapabilities, List<FormatGroup>> possibleTracksToRenderer = new HashMap<>();
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            if (group.length > 0) {
                RendererCapabilities renderer = findBestRendererCapabilities(rendererCapabilities, group);
                if (renderer != null) {
                    FormatGroup supportedGroup = getSupportedFormatGroup(renderer, group, i, isAd);
                    if (supportedGroup != null) {
                        if (!possibleTracksToRenderer.containsKey(renderer)) {
                            possibleTracksToRenderer.put(renderer, new ArrayList<FormatGroup>());
                        }
                        possibleTracksToRenderer.get(renderer).add(supportedGroup);
                    }
                } else {
                    String type = group.getFormat(0).sampleMimeType;
                    Log.w(TAG, "Unsupported track group with index: " + i + ", type: " + type);
                    if (eventListener != null) {
                        eventListener.onNoRendererFound(getMediaType(MimeTypes.getTrackType(type)));
                    }
                }
            } else {
                Log.w(TAG, "Empty track group with index: " + i);
            }
        }
        return possibleTracksToRenderer;
    }

    /**
     * Turns each video group into a VideoTrack in the model, keeping only the qualities within the
     * group's pixel cap, then picks one track and builds its adaptive selection. Returns that
     * selection, or null when video is disabled or nothing is chosen, together with the OR of all
     * filter flags.
     */
    private Pair<TrackSelection, Integer> addVideoGroupsAndSelect(ModelSelection selection, List<FormatGroup> formatGroupList, TrackGroupArray trackGroups) {

        int filterReason = 0;
        float bestScore = 0;
        VideoTrack possibleReturn = null;
        VideoTrack initialVideoTrack = null;

        for (FormatGroup group : formatGroupList) {
            final VideoTrack videoTrack = new VideoTrack();
            videoTrack.setOriginalGroupIndex(group.trackGroupIndex);
            videoTrack.setTrickModeIds(group.trickModeIds);
            if (group.id != Format.NO_VALUE) {
                videoTrack.setId(String.valueOf(group.id));
            }
            for (FormatWrapper format : group.formatWrapperList) {
                // Formats over the cap set flag 0x8 and are logged with their pixel count against
                // the cap and the viewport.
                if (!removeByMaxResolution(format.format, group.maxVideoPixelsToRetain)) {
                    VideoTrackQuality quality = new VideoTrackQuality(format.format);
                    quality.setOriginalGroupIndex(group.trackGroupIndex);
                    quality.setOriginalTrackIndex(format.trackIndex);
                    quality.setDrm(getDrm(format.format, C.TRACK_TYPE_VIDEO));
                    videoTrack.addQuality(quality);
                } else {
                    filterReason |= 0x8;
                    Log.i(TAG, getRemovalMessage(
                            getRendererTypeString(C.TRACK_TYPE_VIDEO),
                            format.format,
                            "Larger than screen size. Video pixels > Max pixels: %d > %d. Max viewport size W x H: %d x %d",
                            format.format.getPixelCount(),
                            group.maxVideoPixelsToRetain,
                            maxViewportWidth,
                            maxViewportHeight));
                }
            }

            // A group left with no quality is neither listed nor eligible for selection, although
            // its filter flags are still merged.
            if (videoTrack.getQualities().size() > 0) {
                selection.playerModel.addVideoTrack(videoTrack);

                // The default is the highest-scoring group that is not a trick-mode group.
                // bestScore starts at 0, so only a positive score qualifies, and on equal scores
                // the earlier group is kept.
                if (bestScore < group.score && !group.isTrickMode()) {
                    possibleReturn = videoTrack;
                    bestScore = group.score;
                }

                // Remembers the group that matches the requested initial index; this stays null if
                // that group was filtered out.
                if (initialVideoTrackGroupIndex >= 0 && videoTrack.getOriginalGroupIndex() == initialVideoTrackGroupIndex) {
                    initialVideoTrack = videoTrack;
                }
            }

            filterReason |= group.filterReason;
        }

        VideoTrackSelection videoTrackSelection = null;
        if (!disableVideo) {
            if (!selection.isAd) {
                VideoTrack bestVideoTrack = null;
                // A user override is matched against the newly built tracks. When no match is
                // found, the initial index or the best score decides instead.
                if (videoTrackOverride != null) {
                    // set by user explicitly
                    bestVideoTrack = TrackMatch.getBestVideoTrackMatch(selection.playerModel.getVideoTracks(), videoTrackOverride);
                }

                // When an initial index other than -2 is set, its track is taken even if it is
                // null. That leaves video without a selection rather than falling back to the best
                // score.
                if (bestVideoTrack != null) {
                    selection.selectedVideoTrack = bestVideoTrack;
                } else if (initialVideoTrackGroupIndex != -2) {
                    // select initial video track group if provided.
                    selection.selectedVideoTrack = initialVideoTrack;
                } else {
                    selection.selectedVideoTrack = possibleReturn;
                }
            } else {
                // Ads ignore both the override and the initial index, and take the best-scoring
                // track.
                selection.selectedVideoTrack = possibleReturn;
            }

            // The selection lists the qualities by their original track indices, in model order,
            // all from the chosen group.
            if (selection.selectedVideoTrack != null && selection.selectedVideoTrack.getQualities().size() > 0) {
                List<VideoTrackQuality> videoTracks = selection.selectedVideoTrack.getQualities();
                int[] videoQualityIndex = new int[videoTracks.size()];
                for (int i = 0; i < videoTracks.size(); i++) {
                    videoQualityIndex[i] = videoTracks.get(i).getOriginalTrackIndex();

                    // If the old model's current quality equals one of these qualities, it becomes
                    // the new model's current quality.
                    if (this.oldModel != null) {
                        if (videoTracks.get(i).equals(this.oldModel.getCurrentVideoQuality())) {
                            selection.playerModel.setVideoTrackQuality(oldModel.getCurrentVideoQuality());
                        }
                    }
                }
                // The factory receives the ExoPlayer group at the track's original index, so that
                // index must match trackGroups.
                videoTrackSelection = videoTrackSelectionFactory.createTrackSelection(trackGroups.get(selection.selectedVideoTrack.getOriginalGroupIndex()), videoQualityIndex);
            }
        }
        // Cleared on every call, including when video is disabled and for ads, so a stored model
        // affects at most one selection.
        this.oldModel = null;

        return new Pair<>((TrackSelection) videoTrackSelection, filterReason);
    }

    /**
     * Adds one AudioTrack per kept format across all audio groups. Along the way it notes the
     * first default-flagged track, the first track in the preferred language and the track at the
     * index override. It then picks one track in priority order and wraps it in a
     * FixedTrackSelection, returning null as the selection when audio is disabled or no track is
     * chosen, together with the OR of the filter flags.
     */
    private Pair<TrackSelection, Integer> addAudioGroupsAndSelect(ModelSelection selection, List<FormatGroup> formatGroups, TrackGroupArray trackGroups) {

        int filterFlags = 0;
        AudioTrack possibleTrack = null;
        AudioTrack languageMatchedTrack = null;
        AudioTrack overrideTrack = null;
        for (FormatGroup group : formatGroups) {
            for (FormatWrapper format : group.formatWrapperList) {
                AudioTrack audioTrack = new AudioTrack(-1, format.format);
                audioTrack.setOriginalGroupIndex(group.trackGroupIndex);
                audioTrack.setOriginalTrackIndex(format.trackIndex);
                audioTrack.setDrm(getDrm(format.format, C.TRACK_TYPE_AUDIO));

                if (audioTrackIndexOverride != null) {
                    if (audioTrackIndexOverride.trackGroupIndex == audioTrack.getOriginalGroupIndex() &&
                            audioTrackIndexOverride.trackIndex == audioTrack.getOriginalTrackIndex()) {
                        overrideTrack = audioTrack;
                    }
                }

                // Only the default selection flag marks a primary track; other flags are ignored.
                final int selectionFlag = format.format.selectionFlags & C.SELECTION_FLAG_DEFAULT;
                final boolean isPrimaryTrack = selectionFlag != 0;
                boolean sameLanguage = false;

                // Normalized on each pass of the loop; a null preference yields no language match.
                final String preferredLanguage = Util.normalizeLanguageCode(preferredAudioLanguage);
                if (preferredLanguage != null && preferredLanguage.equals(format.format.language)) {
                    // Language matches exactly
                    sameLanguage = true;
                }

                // Example: a preference of EN matches a format language of en through this
                // lower-case comparison, even when the normalized comparison above did not match.
                if (!sameLanguage && preferredAudioLanguage != null) {
                    // Fall back to the lower-cased preferred language
                    sameLanguage = preferredAudioLanguage.toLowerCase().equals(format.format.language);
                }

                if (possibleTrack == null && isPrimaryTrack) {
                    possibleTrack = audioTrack;
                }

                if (languageMatchedTrack == null && sameLanguage) {
                    languageMatchedTrack = audioTrack;
                }
                // Every kept track is listed in the model, whichever one is selected.
                selection.playerModel.addAudioTrack(audioTrack);
            }
            filterFlags |= group.filterReason;
        }

        FixedTrackSelection audioTrackSelection = null;
        if (!disableAudio) {
            if (!selection.isAd) {
                // For content the order is: the best match for the track override, then the index
                // override, the language match, the first default-flagged track, and finally the
                // first listed track. An index override that matched no track leaves audio
                // unselected instead of falling through.
                if (audioTrackOverride != null) {
                    selection.selectedAudioTrack = TrackMatch.getBestAudioTrackMatch(selection.playerModel.getAudioTracks(), audioTrackOverride);
                } else if (audioTrackIndexOverride != null) {
                    selection.selectedAudioTrack = overrideTrack;
                } else if (languageMatchedTrack != null) {
                    selection.selectedAudioTrack = languageMatchedTrack;
                } else if (possibleTrack != null) {
                    selection.selectedAudioTrack = possibleTrack;
                } else if (selection.playerModel.getAudioTracks().size() > 0) {
                    selection.selectedAudioTrack = selection.playerModel.getAudioTracks().get(0);
                }
            } else {
                // Ads skip overrides and language, and use the default-flagged track or else the
                // first one.
                if (possibleTrack != null) {
                    selection.selectedAudioTrack = possibleTrack;
                } else if (selection.playerModel.getAudioTracks().size() > 0) {
                    selection.selectedAudioTrack = selection.playerModel.getAudioTracks().get(0);
                }
            }

            if (selection.selectedAudioTrack != null) {
                // A fixed single-track selection at the chosen track's original group and track
                // indices, marked as manual.
                audioTrackSelection = new FixedTrackSelection(trackGroups.get(selection.selectedAudioTrack.getOriginalGroupIndex()), selection.selectedAudioTrack.getOriginalTrackIndex(), C.SELECTION_REASON_MANUAL, null);
            }
        }
        return new Pair<>((TrackSelection) audioTrackSelection, filterFlags);
    }

    /**
     * Mirrors the audio pass for subtitles. It also copies the URL and name from TextTrackMetadata
     * and marks those tracks as sideloaded, then uses the same priority order to choose one fixed
     * selection.
     */
    private Pair<TrackSelection, Integer> addTextGroupsAndSelect(ModelSelection selection, List<FormatGroup> formatGroups, TrackGroupArray trackGroups) {

        int filterFlags = 0;
        SubtitleTrack possibleTrack = null;
        SubtitleTrack languageMatchedTrack = null;
        SubtitleTrack overrideTrack = null;
        for (FormatGroup group : formatGroups) {
            for (FormatWrapper format : group.formatWrapperList) {
                SubtitleTrack textTrack = new SubtitleTrack(format.format);
                textTrack.setOriginalGroupIndex(group.trackGroupIndex);
                textTrack.setOriginalTrackIndex(format.trackIndex);

                // Only the first TextTrackMetadata entry is used. Its URL and name are copied only
                // when non-null, while the sideloaded mark is set either way.
                if (format.format.metadata != null) {
                    OUTER:
                    for (int j = 0; j < format.format.metadata.length(); j++) {
                        final Metadata.Entry entry = format.format.metadata.get(j);
                        if (entry instanceof TextTrackMetadata) {
                            TextTrackMetadata textMetadata = (TextTrackMetadata) entry;
                            if (textMetadata.url != null) {
                                textTrack.setUrl(textMetadata.url);
                            }
                            if (textMetadata.name != null) {
                                textTrack.setName(textMetadata.name);
                            }
                            textTrack.setSideloaded(true);
                            break OUTER;
                        }
                    }
                }

                // Matches the index override against this track's original group and track
                // indices.
                if (subtitleTrackIndexOverride != null) {
                    if (subtitleTrackIndexOverride.trackGroupIndex == textTrack.getOriginalGroupIndex() &&
                            subtitleTrackIndexOverride.trackIndex == textTrack.getOriginalTrackIndex()) {
                        overrideTrack = textTrack;
                    }
                }

                final int selectionFlags = format.format.selectionFlags & C.SELECTION_FLAG_DEFAULT;
                final boolean isPrimaryTrack = selectionFlags != 0;
                boolean sameLanguage = false;

                final String preferredLanguage = Util.normalizeLanguageCode(preferredTextLanguage);
                if (preferredLanguage != null && preferredLanguage.equals(format.format.language)) {
                    // Language matches exactly
                    sameLanguage = true;
                }

                if (!sameLanguage && preferredTextLanguage != null) {
                    // Fall back to the lower-cased preferred language
                    sameLanguage = preferredTextLanguage.toLowerCase().equals(format.format.language);
                }

                if (possibleTrack == null && isPrimaryTrack) {
                    possibleTrack = textTrack;
                }

                if (languageMatchedTrack == null && sameLanguage) {
                    languageMatchedTrack = textTrack;
                }
                selection.playerModel.addSubtitleTrack(textTrack);
            }
            filterFlags |= group.filterReason;
        }

        FixedTrackSelection subtitleTrackSelection = null;
        if (!disableSubtitle) {
            if (!selection.isAd) {
                // The priority follows the audio pass: track override match, index override,
                // language, default flag, first listed track. An index override with no match
                // leaves subtitles unselected.
                if (subtitleTrackOverride != null) {
                    selection.selectedSubtitleTrack = TrackMatch.getBestSubtitleTrackMatch(selection.playerModel.getSubtitleTracks(), subtitleTrackOverride);
                } else if (subtitleTrackIndexOverride != null) {
                    selection.selectedSubtitleTrack = overrideTrack;
                } else if (languageMatchedTrack != null) {
                    selection.selectedSubtitleTrack = languageMatchedTrack;
                } else if (possibleTrack != null) {
                    selection.selectedSubtitleTrack = possibleTrack;
                } else if (selection.playerModel.getSubtitleTracks().size() > 0) {
                    selection.selectedSubtitleTrack = selection.playerModel.getSubtitleTracks().get(0);
                }
            } else {
                // Ads take the default-flagged subtitle or else the first one, so subtitles are
                // selected for ads unless they are disabled.
                if (possibleTrack != null) {
                    selection.selectedSubtitleTrack = possibleTrack;
                } else if (selection.playerModel.getSubtitleTracks().size() > 0) {
                    selection.selectedSubtitleTrack = selection.playerModel.getSubtitleTracks().get(0);
                }
            }

            if (selection.selectedSubtitleTrack != null) {
                subtitleTrackSelection = new FixedTrackSelection(trackGroups.get(selection.selectedSubtitleTrack.getOriginalGroupIndex()), selection.selectedSubtitleTrack.getOriginalTrackIndex(), C.SELECTION_REASON_MANUAL, null);
            }
        }
        return new Pair<>((TrackSelection) subtitleTrackSelection, filterFlags);
    }

    /**
     * Selects only the first track of the first metadata group bound to this renderer, and does
     * not merge the filter flags of later groups. An empty group list gives a null selection.
     */
    private Pair<TrackSelection, Integer> addMetadataGroupsAndSelect(ModelSelection selection, List<FormatGroup> formatGroups, TrackGroupArray trackGroups) {
        int filterFlags = 0;
        FixedTrackSelection metadataTrackSelection = null;

        final int size = formatGroups.size();
        if (size > 0) {
            // Only the first track of the first metadata group is selected
            FormatGroup formatGroup = formatGroups.get(0);
            if (formatGroup.formatWrapperList.size() > 0) {
                FormatWrapper formatWrapper = formatGroup.formatWrapperList.get(0);
                metadataTrackSelection = new FixedTrackSelection(trackGroups.get(formatGroup.trackGroupIndex), formatWrapper.trackIndex, C.SELECTION_REASON_MANUAL, null);
            }
            filterFlags |= formatGroup.filterReason;
        }

        return new Pair<>((TrackSelection) metadataTrackSelection, filterFlags);
    }

    /**
     * Returns the configured DRM for audio or video formats whose DRM init data has a scheme type
     * or at least one scheme entry. Other track types, clear formats or a missing configuration
     * give null.
     */
    private Drm getDrm(Format format, int type) {
        if (playerConfig == null || playerConfig.drmConfiguration == null) {
            return null;
        }

        boolean hasDrmInit = format.drmInitData != null && (format.drmInitData.schemeType != null || format.drmInitData.schemeDataCount > 0);
        if (!hasDrmInit) {
            return null;
        }

        if (type == C.TRACK_TYPE_AUDIO) {
            return playerConfig.drmConfiguration.audioDrm;
        } else if (type == C.TRACK_TYPE_VIDEO) {
            return playerConfig.drmConfiguration.drm;
        } else {
            return null;
        }
    }

    @Override
    public TrackSelectorResult selectTracks(final RendererCapabilities[] rendererCapabilities, final TrackGroupArray trackGroups, final MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) throws ExoPlaybackException {
        // The MediaPeriodId decides whether this period is an ad. Further down, that switches off
        // the whitelists, HD filtering, overrides and language choice.
        return selectTracks(rendererCapabilities, trackGroups, mediaPeriodId.isAd(), timeline);
    }

    /**
     * Runs the whole selection for one period. It binds groups to renderers, runs the per-type
     * pass for each renderer in index order, decides on tunneling and builds one configuration per
     * renderer. All passes write into one ModelSelection, whose playerModel gathers tracks from
     * every renderer.
     */
    public TrackSelectorResult selectTracks(final RendererCapabilities[] rendererCapabilities, final TrackGroupArray trackGroups, boolean isAd, Timeline timeline) throws ExoPlaybackException {
        ModelSelection modelSelection = new ModelSelection();
        modelSelection.isAd = isAd;
        modelSelection.timeline = timeline;
        final TrackSelection[] rendererTrackSelections = new TrackSelection[rendererCapabilities.length];
        final Map<RendererCapabilities, List<FormatGroup>> props = bindSupportedGroupsToRenderers(rendererCapabilities, trackGroups, isAd);
        // Tunneling starts as the config requests. It is switched off by any video or audio
        // renderer whose selection cannot tunnel, or by a second candidate renderer of either
        // type.
        boolean tunnelMode = playerConfig != null && playerConfig.enableTunneling;

        int videoRenderer = -1;
        int audioRenderer = -1;

        for (int i = 0; i < rendererCapabilities.length; i++) {
            RendererCapabilities rendererCapability = rendererCapabilities[i];
            Pair<TrackSelection, Integer> result = null;
            // A renderer missing from the map had no group bound to it, so it gets a null
            // selection and ends up disabled.
            if (props.containsKey(rendererCapability)) {
                List<FormatGroup> formatGroups = props.get(rendererCapability);
                switch (rendererCapability.getTrackType()) {
                    case C.TRACK_TYPE_VIDEO:
                        result = addVideoGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        if (result.first != null) {
                            // The selection reasons are kept in the ModelSelection alongside the
                            // tracks.
                            modelSelection.videoSelectionReason = result.first.getSelectionReason();
                        }

                        // Example: one video renderer and one audio renderer whose selected
                        // formats all report TUNNELING_SUPPORTED keep tunneling on. A null video
                        // selection turns it off, because rendererSupportsTunneling returns false
                        // for null.
                        if (playerConfig != null && playerConfig.enableTunneling) {
                            // we want to enable tunneling if both video and audio track render are supported
                            if (rendererSupportsTunneling(result.first, rendererCapability)) {
                                if (videoRenderer == -1) {
                                    videoRenderer = i;
                                } else {
                                    // we already have a video renderer candidate, we are out!
                                    tunnelMode = false;
                                }
                            } else {
                                tunnelMode = false;
                            }
                        }

                        // Reported only when groups were bound but no video track survived
                        // filtering; the flags show which filters removed the tracks.
                        if (eventListener != null) {
                            // if we didn't find any video tracks, we call this callback as the video is not playable
                            if (modelSelection.playerModel.getVideoTracks().size() == 0 && formatGroups.size() > 0) {
                                eventListener.onUnsupportedContent(0, result.second);
                            }
                        }
                        break;
                    case C.TRACK_TYPE_AUDIO:
                        result = addAudioGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        if (result.first != null) {
                            modelSelection.audioSelectionReason = result.first.getSelectionReason();
                        }

                        if (playerConfig != null && playerConfig.enableTunneling) {
                            // we want to enable tunneling if both video and audio track render are supported
                            if (rendererSupportsTunneling(result.first, rendererCapability)) {
                                if (audioRenderer == -1) {
                                    audioRenderer = i;
                                } else {
                                    // we already have an audio renderer candidate, we are out!
                                    tunnelMode = false;
                                }
                            } else {
                                tunnelMode = false;
                            }
                        }

                        if (eventListener != null) {
                            // if we didn't find any audio tracks, we call this callback as the audio is not playable
                            if (modelSelection.playerModel.getAudioTracks().size() == 0 && formatGroups.size() > 0) {
                                eventListener.onUnsupportedContent(1, result.second);
                            }
                        }
                        break;
                    case C.TRACK_TYPE_TEXT:
                        result = addTextGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        if (result.first != null) {
                            modelSelection.textSelectionReason = result.first.getSelectionReason();
                        }

                        if (eventListener != null) {
                            // if we didn't find any text tracks, we call this callback as the subtitles are not playable
                            if (modelSelection.playerModel.getSubtitleTracks().size() == 0 && formatGroups.size() > 0) {
                                eventListener.onUnsupportedContent(2, result.second);
                            }
                        }
                        break;
                    case C.TRACK_TYPE_METADATA:
                        // Metadata selections never affect tunneling or the unsupported-content
                        // callback.
                        result = addMetadataGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        break;
                    default:
                        result = null;
                        break;
                }
            } else {
                // No selection possible
                result = null;
                Log.i(TAG, "No tracks found for renderer: " + getRendererTypeString(rendererCapability.getTrackType()));
            }

            if (result != null) {
                if (result.first != null) {
                    if (rendererCapability.getTrackType() == C.TRACK_TYPE_TEXT) {
                        Log.w(TAG, "The playback will not be blocked whilst the subtitles are loading");
                    }
                } else {
                    Log.d(TAG, "No track selection created for renderer: " + getRendererTypeString(rendererCapability.getTrackType()));
                }
            }

            // A null entry here later disables the renderer through a null configuration.
            rendererTrackSelections[i] = result != null ? result.first : null;
        }


        // if we want tunnelingSupport
        tunnelMode = tunnelMode && audioRenderer != -1 && videoRenderer != -1;

        TrackSelectionArray trackSelections = new TrackSelectionArray(rendererTrackSelections);
        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCapabilities.length];
        boolean[] rendererEnabledFlags = new boolean[rendererCapabilities.length];

        int tunnelingAudioSessionId;
        // Tunneling survives only when one video and one audio renderer were both recorded above,
        // and only on API 21 or later. The audio session id is generated once and shared by the
        // two tunneled renderers.
        if (tunnelMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tunnelingAudioSessionId = C.generateAudioSessionIdV21(PlayerSDK.getContext());
        } else {
            if (tunnelMode) {
                Log.w(TAG, "Tunneling is only supported on API >= 21!");
                tunnelMode = false;
            }
            tunnelingAudioSessionId = C.AUDIO_SESSION_ID_UNSET;
        }

        if (tunnelMode) {
            Log.i(TAG, "Enabled Tunneling Support");
        }

        for (int i = 0; i < rendererCapabilities.length; i++) {
            // Each renderer's enabled state follows whether it has a selection. ExoPlayer reads a
            // null configuration in the result as a disabled renderer.
            rendererEnabledFlags[i] = rendererTrackSelections[i] != null;
            if (!rendererEnabledFlags[i]) {
                rendererConfigurations[i] = null;
            } else if (tunnelMode && (i == videoRenderer || i == audioRenderer)) {
                // tunneling is active and we have a video or audio renderer
                Log.d(TAG, "Enable Tunneling for renderer " + i);
                rendererConfigurations[i] = new RendererConfiguration(tunnelingAudioSessionId);
            } else {
                rendererConfigurations[i] = RendererConfiguration.DEFAULT;
            }
        }

        // The ModelSelection goes along as info, so onSelectionActivated and createModel can read
        // it back.
        return new ForceSwitchTrackSelectorResult(trackGroups, rendererEnabledFlags, trackSelections, modelSelection, rendererConfigurations);
    }

    /**
     * True only for a non-null selection in which every format reports TUNNELING_SUPPORTED from
     * this renderer; any exception counts as no support.
     */
    private static boolean rendererSupportsTunneling(TrackSelection trackSelection, RendererCapabilities renderer) {
        if (trackSelection == null) {
            return false;
        }
        for (int i = 0; i < trackSelection.length(); i++) {
            int adaptiveSupport;
            try {
                adaptiveSupport = renderer.supportsFormat(trackSelection.getFormat(i));
            } catch (ExoPlaybackException e) {
                Log.e(TAG, "Unable to determine tunneling support: " + e.getMessage(), e);
                return false;
            }

            if ((adaptiveSupport & RendererCapabilities.TUNNELING_SUPPORT_MASK) != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSelectionActivated(Object info) {
        // ExoPlayer passes back the info of the result it applied. Ad selections are ignored
        // entirely. For content, manifest subtitle URLs and DASH metadata are filled in before the
        // listener sees the model.
        if (info instanceof ModelSelection) {
            ModelSelection modelSelection = (ModelSelection) info;
            if (!modelSelection.isAd) {
                for (SubtitleTrack track : modelSelection.playerModel.getSubtitleTracks()) {
                    if (!track.getSideloaded()) {
                        // Restore the subtitle URL from the manifest
                        if (manifestProvider != null) {
                            // Manifest subtitles get their URL only from the manifest, looked up
                            // by the track's original indices; the result may be null.
                            track.setUrl(getSubtitlesUrl(manifestProvider, track.getFormat(), track.getOriginalGroupIndex(), track.getOriginalTrackIndex()));
                        }
                    }
                }

                extractDashMetadata((ModelSelection) info);
                if (eventListener != null) {
                    eventListener.onTrackSelectionChanged((ModelSelection) info);
                }
            }
        }
    }

    /**
     * Must be called before the selection that should keep the quality, since the next video pass
     * clears it.
     */
    void setOldModel(PlayerModel oldModel) {
        this.oldModel = oldModel;
    }

    /**
     * Returns null for any result whose info is not a ModelSelection.
     */
    public ModelSelection createModel(TrackSelectorResult result) {
        return result.info instanceof ModelSelection ? (ModelSelection) result.info : null;
    }

    /**
     * For DASH manifests, builds thumbnail tracks from the image adaptation sets of every period,
     * then attaches DASH descriptors to the model's tracks from the current period. Other manifest
     * types leave the model unchanged.
     */
    private void extractDashMetadata(ModelSelection selection) {
        // update the current track metadata after selection
        if (manifestProvider != null && manifestProvider.getManifest() instanceof DashManifest) {
            DashManifest manifest = (DashManifest) manifestProvider.getManifest();
            int periodCount = manifest.getPeriodCount();
            for (int index = 0; index < periodCount; index++) {
                Period period = manifest.getPeriod(index);
                for (AdaptationSet set : period.adaptationSets) {
                    // The first representation of each adaptation set alone decides whether the
                    // set holds thumbnails, and it supplies the format.
                    Representation representation = set.representations.get(0);
                    if (MimeTypes.isImage(representation.format.containerMimeType)) {
                        ThumbnailDataTrack track = new ThumbnailDataTrack(representation.format);
                        track.setSideloaded(false);
                        track.setPeriodStartMs(period.startMs);

                        long periodDurationMs = manifest.getPeriodDurationMs(index);
                        // Falls back to the duration of the first timeline window that covers this
                        // period index. If no window covers it, the value stays C.TIME_UNSET.
                        if (periodDurationMs == C.TIME_UNSET) {
                            // in some streams, the period duration is unset, then we use the window duration instead
                            Timeline.Window window = new Timeline.Window();
                            for (int i = 0; i < selection.timeline.getWindowCount(); i++) {
                                selection.timeline.getWindow(i, window);
                                if (index >= window.firstPeriodIndex && index <= window.lastPeriodIndex) {
                                    periodDurationMs = TimeUtils.us2ms(window.durationUs);
                                    break;
                                }
                            }
                        }
                        track.setPeriodDurationMs(periodDurationMs);

                        if (representation instanceof Representation.MultiSegmentRepresentation) {
                            Representation.MultiSegmentRepresentation dashRepresentation = (Representation.MultiSegmentRepresentation) representation;
                            // Only multi-segment representations supply segment numbering and a
                            // duration; other image representations are never added to the model.
                            track.setStartSegmentNumber(dashRepresentation.getFirstSegmentNum());
                            long valueInUs = dashRepresentation.getDurationUs(0, manifest.getPeriodDurationUs(index));
                            // Uses the duration of segment 0, truncated to whole seconds; for
                            // example, 10500000 microseconds becomes 10.
                            track.setTemplateDuration(TimeUnit.SECONDS.convert(valueInUs, TimeUnit.MICROSECONDS));
                            track.setRepresentation(dashRepresentation);

                            boolean descriptorFound = false;
                            boolean validConfig = false;
                            // Only the first 'thumbnail_tile' property is used
                            for (Descriptor descriptor : representation.essentialProperties) {
                                if (!descriptor.schemeIdUri.toLowerCase().endsWith("thumbnail_tile")) {
                                    continue;
                                }
                                descriptorFound = true;
                                // The value is split on x, so 10x5 gives a grid 10 wide and 5
                                // high. Any other number of parts leaves validConfig false, and
                                // the track is not added.
                                String[] parts = descriptor.value.split("x");
                                if (parts.length == 2) {
                                    try {
                                        track.setGridWidth(Integer.parseInt(parts[0]));
                                        track.setGridHeight(Integer.parseInt(parts[1]));
                                        validConfig = true;
                                    } catch (NumberFormatException e) {
                                        validConfig = false;
                                    }
                                }
                                break;
                            }
                            if (!descriptorFound) {
                                Log.w(TAG, "Could not find a 'thumbnail_tile' EssentialProperty.");
                            } else if (!validConfig) {
                                Log.w(TAG, "Invalid number format in Thumbnails EssentialProperty.");
                            } else {
                                // Added only when a thumbnail_tile property was found and both of
                                // its numbers parsed.
                                selection.playerModel.addThumbnailTrack(track);
                            }
                        }
                    }
                }
            }
            // Descriptors come from the current period only; an unset period index skips them.
            int currentPeriodIndex = manifestProvider.getCurrentPeriodIndex();
            if (currentPeriodIndex != C.INDEX_UNSET) {
                Period period = manifest.getPeriod(currentPeriodIndex);
                setTrackDescriptors(period, selection.playerModel.getVideoTracks());
                setTrackDescriptors(period, selection.playerModel.getAudioTracks());
                setTrackDescriptors(period, selection.playerModel.getSubtitleTracks());
            }
        }
    }

    /**
     * Rebuilds each track's descriptor list from the adaptation set at its original group index,
     * tagging each entry with a type code: 0 role, 1 essential, 2 supplemental, 3 accessibility, 4
     * viewpoint, 5 rating, 6 inband event stream. Tracks whose index lies past the period's sets
     * keep their current descriptors.
     */
    private void setTrackDescriptors(Period period, List<? extends Track> tracks) {
        for (Track track : tracks) {
            int groupIndex = track.getOriginalGroupIndex();
            if (period.adaptationSets.size() > groupIndex) {
                AdaptationSet adaptationSet = period.adaptationSets.get(groupIndex);
                ArrayList<DashDescriptor> descriptors = new ArrayList<>();
                if (adaptationSet != null) {
                    mapDescriptors(descriptors, adaptationSet.roleDescriptors, 0);
                    mapDescriptors(descriptors, adaptationSet.accessibilityDescriptors, 3);
                    mapDescriptors(descriptors, adaptationSet.essentialProperties, 1);
                    mapDescriptors(descriptors, adaptationSet.supplementalProperties, 2);
                    mapDescriptors(descriptors, adaptationSet.viewpointDescriptors, 4);
                    mapDescriptors(descriptors, adaptationSet.ratingDescriptors, 5);
                    mapDescriptors(descriptors, adaptationSet.inbandEventStreams, 6);
                }
                track.setDescriptors(descriptors);
            }
        }
    }

    /**
     * Appends in list order, so the descriptors of one type stay together, in the order set by
     * setTrackDescriptors.
     */
    private void mapDescriptors(List<DashDescriptor> props, List<Descriptor> descriptors, int type) {
        for (Descriptor descriptor : descriptors) {
            props.add(new DashDescriptor(type, descriptor.schemeIdUri, descriptor.value, descriptor.id));
        }
    }

    /**
     * Finds a subtitle URL according to the manifest type. DASH uses the base URL of the
     * representation at the track index in the current period. HLS matches subtitle renditions by
     * format equality. SmoothStreaming builds the request URI of chunk 0 of the stream element at
     * the group index. Any other manifest type, or a group index out of range, gives null.
     */
    private String getSubtitlesUrl(ManifestProvider manifestProvider, Format format, int originalGroupIndex, int originalTrackIndex) {
        String subtitlesUrl = null;

        Object manifest = manifestProvider.getManifest();
        if (manifest instanceof DashManifest) {
            int periodIndex = manifestProvider.getCurrentPeriodIndex();
            if (periodIndex != C.INDEX_UNSET && originalGroupIndex >= 0 && originalTrackIndex >= 0) {
                List<AdaptationSet> adaptationSets = ((DashManifest) manifest).getPeriod(periodIndex).adaptationSets;
                // The group index is checked against the adaptation sets of the current period
                // before use.
                if (originalGroupIndex < adaptationSets.size()) {
                    AdaptationSet adaptationSet = adaptationSets.get(originalGroupIndex);
                    subtitlesUrl = adaptationSet.representations.get(originalTrackIndex).baseUrl;
                }
            }
        } else if (manifest instanceof HlsManifest) {
            List<HlsMasterPlaylist.Rendition> subtitles = ((HlsManifest) manifest).masterPlaylist.subtitles;
            for (HlsMasterPlaylist.Rendition rendition : subtitles) {
                // The loop does not stop at a match, so when several renditions are equal, the
                // last one sets the URL.
                if (rendition.format.equals(format)) {
                    if (rendition.url != null && rendition.url.isAbsolute()) {
                        subtitlesUrl = rendition.url.toString();
                    } else {
                        String baseUri = ((HlsManifest) manifest).masterPlaylist.baseUri;
                        // A relative URL is joined to the directory of the master playlist; for
                        // example, base a/b/master.m3u8 and rendition subs/en.m3u8 give
                        // a/b/subs/en.m3u8.
                        subtitlesUrl = baseUri.substring(0, baseUri.lastIndexOf("/")) + "/" + rendition.url;
                    }
                }
            }
        } else if (manifest instanceof SsManifest) {
            SsManifest.StreamElement[] elements = ((SsManifest) manifest).streamElements;
            if (elements != null && originalGroupIndex >= 0 && originalGroupIndex < elements.length) {
                SsManifest.StreamElement streamElement = ((SsManifest) manifest).streamElements[originalGroupIndex];
                subtitlesUrl = streamElement.buildRequestUri(originalTrackIndex, 0).toString();
            }
        }
        return subtitlesUrl;
    }

    /**
     * Weighted sum of four terms, each multiplied by its SDK preference constant: decoder
     * implementation, track type, codec family and normalized pixel count. Only H.264 and H.265
     * get codec-specific weights, chosen by the hardware flag; any other codec uses the generic
     * weight.
     */
    private float getRenditionScore(final Format format, final int type, final boolean isHardwareDecoder) {
        float typeWeight = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackTypeWeight(type);
        // An unknown pixel count contributes 0, and formats larger than 3840x2160 give a value
        // above 1.
        float pixelCount = format.getPixelCount() != Format.NO_VALUE ? (1f * format.getPixelCount()) / MAX_PIXEL_COUNT : 0f;
        String mime = MimeTypes.getVideoMediaMimeType(format.codecs);

        float codecWeight = PlayerSDK.CODEC_WEIGHT_MIME_OTHER;
        if (MimeTypes.VIDEO_H264.equals(mime)) {
            codecWeight = isHardwareDecoder ? PlayerSDK.CODEC_WEIGHT_MIME_H264_HW : PlayerSDK.CODEC_WEIGHT_MIME_H264_SW;
        } else if (MimeTypes.VIDEO_H265.equals(mime)) {
            codecWeight = isHardwareDecoder ? PlayerSDK.CODEC_WEIGHT_MIME_H265_HW : PlayerSDK.CODEC_WEIGHT_MIME_H265_SW;
        }

        float codecImplWeight = isHardwareDecoder ? PlayerSDK.CODEC_WEIGHT_IMPL_HW : PlayerSDK.CODEC_WEIGHT_IMPL_SW;
        return codecImplWeight * PlayerSDK.PREFERENCE_CODEC_IMPL + typeWeight * PlayerSDK.PREFERENCE_TRACK_TYPE + codecWeight * PlayerSDK.PREFERENCE_CODEC_MIME + pixelCount * PlayerSDK.PREFERENCE_PIXEL_COUNT;
    }


    /**
     * Null in gives null out, which callers read as no whitelist; duplicate values collapse.
     */
    private Set<Integer> createSet(int[] array) {
        if (array != null) {
            Set<Integer> set = new HashSet<>();
            for (int value : array) {
                set.add(value);
            }
            return set;
        } else {
            return null;
        }
    }

    /**
     * Same as the array variant, for lists of any element type.
     */
    private <T> Set<T> createSet(List<T> array) {
        if (array != null) {
            Set<T> set = new HashSet<>();
            for (T value : array) {
                set.add(value);
            }
            return set;
        } else {
            return null;
        }
    }

    /**
     * Unboxes each element in order; a null list or a null element throws.
     */
    private int[] toIntArray(List<Integer> integerList) {
        int[] intArray = new int[integerList.size()];
        for (int i = 0; i < integerList.size(); i++) {
            intArray[i] = integerList.get(i);
        }
        return intArray;
    }

    /**
     * Groups the pairs by group index; for example, (0,1), (0,2) and (1,0) give {0: {1, 2}, 1:
     * {0}}. Null gives null, which means no restriction.
     */
    private Map<Integer, Set<Integer>> createMap(List<TrackIndexOverride> trackIndices) {
        if (trackIndices != null) {
            Map<Integer, Set<Integer>> map = new HashMap<>();
            for (TrackIndexOverride trackIndex : trackIndices) {
                if (!map.containsKey(trackIndex.trackGroupIndex)) {
                    map.put(trackIndex.trackGroupIndex, new HashSet<Integer>());
                }
                map.get(trackIndex.trackGroupIndex).add(trackIndex.trackIndex);
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * A null set blacklists nothing; otherwise any index not in the set is blacklisted.
     */
    private boolean isIndexBlacklisted(Set<Integer> preselectedIndices, int index) {
        // if we have provided a whitelist and the current index is not in the whitelist
        return preselectedIndices != null && !preselectedIndices.contains(index);
    }

    /**
     * format2 and params build the reason through String.format. The bitrate is shown in kbps by
     * integer division, so 2500000 shows as 2500 and 999 as 0.
     */
    private static String getRemovalMessage(String which, final Format format, final String format2, Object... params) {
        final String reason = String.format(format2, params);
        //noinspection boxing
        return StringUtils.format(Locale.ENGLISH, "Removed %s representation: %dx%d@%d kbps Framerate: %.2f [%s]", which, format.width, format.height, format.bitrate / 1000, format.frameRate, reason);
    }

    /**
     * Unknown types print as TYPE = followed by the number.
     */
    private static String getRendererTypeString(int type) {
        switch (type) {
            case C.TRACK_TYPE_AUDIO:
                return "AUDIO";
            case C.TRACK_TYPE_VIDEO:
                return "VIDEO";
            case C.TRACK_TYPE_TEXT:
                return "TEXT";
            case C.TRACK_TYPE_METADATA:
                return "METADATA";
            default:
                return "TYPE = " + type;
        }
    }

    // Maps a track type to the media type: 0 video, 1 audio, 2 subtitle, 3 other
    private static int getMediaType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return 0;
            case C.TRACK_TYPE_AUDIO:
                return 1;
            case C.TRACK_TYPE_TEXT:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Passes only the configurations, selections and info to the base result, so each renderer's
     * enabled state reaches ExoPlayer through its null or non-null configuration.
     */
    private static class ForceSwitchTrackSelectorResult extends TrackSelectorResult {

        public ForceSwitchTrackSelectorResult(TrackGroupArray groups, boolean[] enabledRenderers, TrackSelectionArray trackSelections, Object info, RendererConfiguration[] configurations) {
            super(configurations, trackSelections.getAll(), info);
        }

        /**
         * Additionally treats a video selection as not equivalent if it has to be reset
         * because of the other selection's format and reason.
         */
        @Override
        public boolean isEquivalent(TrackSelectorResult other, int rendererIndex) {
            // Starts from the base comparison, and can only turn an equivalent result into a
            // non-equivalent one, and only for selections of type VideoTrackSelection.
            boolean equivalent = super.isEquivalent(other, rendererIndex);
            if (equivalent && other != null) {
                TrackSelection trackSelection = selections.get(rendererIndex);
                if (trackSelection != null && trackSelection instanceof VideoTrackSelection) {
                    VideoTrackSelection sdkTrackSelection = (VideoTrackSelection) trackSelection;
                    TrackSelection otherTrackSelection = other.selections.get(rendererIndex);
                    final Format otherFormat = otherTrackSelection == null ? null : otherTrackSelection.getSelectedFormat();
                    // A missing other selection is passed on as a null format with reason 0.
                    final int reason = otherTrackSelection == null ? 0 : otherTrackSelection.getSelectionReason();
                    return !sdkTrackSelection.resetTrackOnManualSelection(otherFormat, reason);
                }
            }
            return equivalent;
        }
    }

    /**
     * One format kept by a filter, with its index inside the ExoPlayer group, a track type and a
     * rendition score.
     */
    private class FormatWrapper {
        final Format format;
        final int trackIndex;
        final int type;
        final float score;

        FormatWrapper(final Format format, final int trackIndex, final int type, final float score) {
            this.format = format;
            this.trackIndex = trackIndex;
            this.type = type;
            this.score = score;
        }
    }

    /**
     * A filtered ExoPlayer group: its kept formats, its position in trackGroups, its trick mode
     * ids, its combined type and its score. It also holds the video pixel cap and the filter flags
     * gathered while filtering.
     */
    private class FormatGroup {
        final int id;
        final int trackGroupIndex;
        final int typeSet;
        final List<FormatWrapper> formatWrapperList;
        /**
         * The sum of rendition scores for video groups, and 1 for other groups.
         */
        float score;
        /**
         * Stays at the maximum, meaning no cap, unless the video filter found a format that fills
         * the viewport.
         */
        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        int filterReason;
        int[] trickModeIds;

        FormatGroup(final int id, final List<FormatWrapper> formatList, final int trackGroupIndex, final int[] trickModeIds, final int typeSet, final float score) {
            this.id = id;
            this.formatWrapperList = formatList;
            this.trackGroupIndex = trackGroupIndex;
            this.trickModeIds = trickModeIds;
            this.typeSet = typeSet;
            this.score = score;
        }

        /**
         * A group counts as trick mode when it lists any trick mode ids.
         */
        boolean isTrickMode() {
            return trickModeIds.length != 0;
        }
    }

    /**
     * Result of one selection, stored as the TrackSelectorResult info. It holds the model of all
     * kept tracks, the selected track of each type, the timeline used for thumbnail durations, and
     * whether the period is an ad.
     */
    public class ModelSelection {
        public PlayerModel playerModel = new PlayerModel();
        public VideoTrack selectedVideoTrack;
        public AudioTrack selectedAudioTrack;
        public SubtitleTrack selectedSubtitleTrack;
        public Timeline timeline;
        /**
         * Selection reasons copied from the selections that were created; they stay unknown for
         * any type without a selection.
         */
        int videoSelectionReason = C.SELECTION_REASON_UNKNOWN;
        int audioSelectionReason = C.SELECTION_REASON_UNKNOWN;
        int textSelectionReason = C.SELECTION_REASON_UNKNOWN;
        boolean isAd;
    }
}
