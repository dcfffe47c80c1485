/*
 * Turns local playback state into a Google Cast load request, then reads back and changes what the
 * remote player is showing. The first startCasting overload packs the PlayerController's URL, DRM
 * setup, languages, position, duration and sideloaded subtitles into a Bundle. The Bundle overload
 * reads those keys back into a MediaInfo, with a JSON custom-data object assembled by the nested
 * JSonObjectBuilder. getCurrentPlayerState rebuilds a PlayerModel from the remote tracks and
 * active ids. The select methods take that state, swap one slot of a three-element id array and
 * send the result through setTracks. Every method is static, and the only shared state is the
 * castInfoProvider field.
 */
package com.branovex.sdk.googlecast;

import android.graphics.Typeface;
import android.os.Bundle;

import com.branovex.android.adverts.AdRequest;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.utils.Log;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleCastManager {

    private static final String TAG = "GoogleCastManager";

    // Extra values used in bundle
    public static final String INTENT_STREAM_LIVE = "INTENT_STREAM_LIVE";
    /**
     * Holds the duration as a long; the Bundle overload divides it by 1000 before passing it to
     * setStreamDuration, and uses -1 when the key is absent.
     */
    public static final String INTENT_STREAM_DURATION = "INTENT_STREAM_DURATION";
    /**
     * Holds a parcelable SubtitlesStyle; when present it becomes the TextTrackStyle of the
     * MediaInfo being loaded.
     */
    public static final String INTENT_SUBTITLES_STYLE = "INTENT_SUBTITLES_STYLE";

    /**
     * Slots in the three-element id array shared by currentIdsFromPlayerState, the select methods
     * and setTracks; after negative slots are dropped, ids go out in video, audio, subtitle order.
     */
    private static final int VIDEO_TRACK_IDX = 0;
    private static final int AUDIO_TRACK_IDX = 1;
    private static final int SUBTITLE_TRACK_IDX = 2;

    /**
     * One static provider shared by every cast request in the process; replacing it affects all
     * later calls to the Bundle overload of startCasting.
     */
    private static CastInfoProvider castInfoProvider;

    /**
     * Private so the class is used only through its static methods.
     */
    private GoogleCastManager() {
    }

    /**
     * Sets a provider that is notified with the receiver configuration before each cast request.
     */
    public static void setCastInfoProvider(CastInfoProvider castInfoProvider) {
        GoogleCastManager.castInfoProvider = castInfoProvider;
    }

    /**
     * Copies the controller's current state into the Bundle keys the other overload reads, sends
     * it, then pauses local playback.
     */
    public static void startCasting(PlayerController playerController, SessionManager sessionManager, MediaMetadata mediaMetadata) {
        Bundle intentBundle = new Bundle();
        intentBundle.putString("INTENT_URL", playerController.getPath());

        PlayerConfig conf = playerController.getPlayerConfig();
        // Returns before anything is sent, so a controller without a config is neither cast nor
        // paused.
        if (conf == null) {
            Log.e(TAG, "No playback state found, unable to start session");
            return;
        }

        intentBundle.putInt("INTENT_CONTENT_TYPE", conf.contentType);
        intentBundle.putParcelable("INTENT_DRM_CONFIGURATION", conf.drmConfiguration);
        // Language keys are written only when a language exists; the other overload treats an
        // absent key as no preference.
        AudioTrack cat = playerController.getAudioTrack();
        if (cat != null && cat.getLanguage() != null) {
            intentBundle.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", cat.getLanguage());
        }
        SubtitleTrack cst = playerController.getSubtitleTrack();
        if (cst != null && cst.getLanguage() != null) {
            intentBundle.putString("INTENT_PREFERRED_TEXT_LANGUAGE", cst.getLanguage());
        }

        intentBundle.putLong("INTENT_POSITION_TO_PLAY", playerController.getPosition());
        intentBundle.putLong(GoogleCastManager.INTENT_STREAM_DURATION, playerController.getDuration());
        intentBundle.putBoolean(GoogleCastManager.INTENT_STREAM_LIVE, playerController.isLive());

        List<SubtitleTrack> subtitleTracks = playerController.getSubtitleTracks();

        ArrayList<Bundle> subtitleBundle = new ArrayList<Bundle>();
        // Only sideloaded tracks that carry a URL are forwarded, since the receiver is given each
        // track by URL; embedded tracks are left to the stream itself.
        for (SubtitleTrack track : subtitleTracks) {
            if (track.getSideloaded() && track.getUrl() != null) {
                Bundle b = new Bundle();
                b.putString("INTENT_SUBTITLE_NAME", track.getLabel());
                b.putString("INTENT_SUBTITLE_LANGUAGE", track.getLanguage());
                b.putString("INTENT_SUBTITLE_MIME_TYPE", track.getMimeType());
                b.putString("INTENT_SUBTITLE_URL", track.getUrl());
                subtitleBundle.add(b);
            }
        }
        intentBundle.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", subtitleBundle);
        // Paint (style setup for subtitle or CC)
        intentBundle.putParcelable(INTENT_SUBTITLES_STYLE, playerController.getSubtitlesStyle());

        // Local playback is paused even if the Bundle overload returns early on a null URL.
        startCasting(intentBundle, sessionManager, mediaMetadata);

        playerController.pause();
    }

    /**
     * Builds the MediaInfo and custom data from a Bundle and asks the current session's
     * RemoteMediaClient to load it with autoplay. Callers may build the Bundle themselves, which
     * is the only way INTENT_ADVERTS_DATA gets set, since the other overload never writes it.
     */
    public static void startCasting(Bundle intentBundle, SessionManager sessionManager, MediaMetadata mediaMetadata) {
        String url = intentBundle.getString("INTENT_URL", null);

        if (url == null) {
            Log.e(TAG, "Url is null. Cannot start casting.");
            return;
        }

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(url);
        JSonObjectBuilder mb = new JSonObjectBuilder();

        // -1 marks a missing key, and guessFormat gets a chance to fill it from the URL before the
        // MIME type is chosen.
        int contentType = intentBundle.getInt("INTENT_CONTENT_TYPE", -1);
        if (contentType == -1) {
            contentType = PlayerConfig.guessFormat(url);
        }
        // Codes 0 to 3 map to DASH, HLS, Smooth Streaming and MP4; a guessed -1 falls back to MP4,
        // while any other value sets no content type at all.
        if (contentType != -1) {
            if (contentType == 0) {
                mediaInfoBuilder.setContentType("application/dash+xml");
            } else if (contentType == 1) {
                mediaInfoBuilder.setContentType("application/x-mpegurl");
            } else if (contentType == 2) {
                mediaInfoBuilder.setContentType("application/vnd.ms-sstr+xml");
            } else if (contentType == 3) {
                mediaInfoBuilder.setContentType("video/mp4");
            }
        } else {
            mediaInfoBuilder.setContentType("video/mp4");
        }

        boolean drmProtected = false;

        DrmConfiguration drmConfig = intentBundle.getParcelable("INTENT_DRM_CONFIGURATION");
        if (drmConfig != null) {
            String castDRMName = null;
            // The DrmToday type is checked first, so it gets its own "drmtoday" object with
            // account fields rather than the generic key-system-to-URL map.
            if (drmConfig instanceof DrmTodayConfiguration) {
                Log.d(TAG, "Detected DrmToday configuration");
                DrmTodayConfiguration dtc = (DrmTodayConfiguration) drmConfig;
                JSonObjectBuilder dtcObj = mb.add("drmtoday");
                dtcObj.put("userId", dtc.userId);
                dtcObj.put("sessionId", dtc.sessionId);
                dtcObj.put("merchant", dtc.merchant);
                // Anything other than the one fixed production license address is reported to the
                // receiver as STAGING.
                String environment = dtc.url.equals("https://lic.drmtoday.com") ? "PRODUCTION" : "STAGING";
                dtcObj.put("environment", environment);

                // put(String, String) already skips null values but not empty strings, so the
                // optional fields check both to keep empty keys out of the config.
                if (dtc.assetId != null && !dtc.assetId.isEmpty()) {
                    dtcObj.put("assetId", dtc.assetId);
                }
                if (dtc.variantId != null && !dtc.variantId.isEmpty()) {
                    dtcObj.put("variantId", dtc.variantId);
                }
                if (dtc.authToken != null && !dtc.authToken.isEmpty()) {
                    dtcObj.put("authToken", dtc.authToken);
                }
                drmProtected = true;
            } else {
                Log.d(TAG, "Detected non-DrmToday configuration");
                // Only the Widevine and Playready enum values have Cast key-system names; for any
                // other DRM no "drm" object is written and drmProtected stays false.
                switch (drmConfig.drm) {
                    case Widevine:
                        castDRMName = "com.widevine.alpha";
                        break;
                    case Playready:
                        castDRMName = "com.microsoft.playready";
                        break;
                    default:
                        Log.w(TAG, "Cast only supports Widevine or Playready DRMs");
                }
                if (castDRMName == null) {
                    drmProtected = false;
                } else {
                    drmProtected = true;
                    JSonObjectBuilder dtcObj = mb.add("drm");
                    dtcObj.put(castDRMName, drmConfig.url);

                }
            }
        }
        // Written on every path, so the receiver always gets an explicit flag, false when no DRM
        // configuration was given.
        mb.put("drmProtected", drmProtected);


        String preferredAudioLanguage = intentBundle.getString("INTENT_PREFERRED_AUDIO_LANGUAGE", null);
        if (preferredAudioLanguage != null) {
            mb.put("preferredAudioLanguage", preferredAudioLanguage);
        }

        String preferredTextLanguage = intentBundle.getString("INTENT_PREFERRED_TEXT_LANGUAGE", null);
        if (preferredTextLanguage != null) {
            mb.put("preferredTextLanguage", preferredTextLanguage);
        }

        // Ads are sent only when the request bundle has a TAG_URL_KEY entry, nested as
        // chromecast.clpp_ima with a fixed id of "vid".
        AdRequest adRequest = intentBundle.getParcelable("INTENT_ADVERTS_DATA");
        if (adRequest != null && adRequest.request != null) {
            String adTagUrl = adRequest.request.getString("TAG_URL_KEY");
            if (adTagUrl != null) {
                // Children are attached to their parent as soon as add returns, so the puts that
                // follow still appear in cfg.
                JSonObjectBuilder cc = mb.add("chromecast");
                JSonObjectBuilder citem = cc.add("clpp_ima");
                citem.put("id", "vid");
                citem.put("adTagUrl", adTagUrl);
            }
        }

        ArrayList<Bundle> subtitleBundle = intentBundle.getParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST");
        ArrayList<MediaTrack> mediaTracks = new ArrayList<>();
        if (subtitleBundle != null) {
            for (Bundle b : subtitleBundle) {
                // Each sideloaded text track gets its position in the list as id, so these tracks
                // are told apart by id on the receiver.
                MediaTrack.Builder trackBuilder = new MediaTrack.Builder(mediaTracks.size(), MediaTrack.TYPE_TEXT);

                trackBuilder.setName(b.getString("INTENT_SUBTITLE_NAME"));
                trackBuilder.setLanguage(b.getString("INTENT_SUBTITLE_LANGUAGE"));
                trackBuilder.setContentType(b.getString("INTENT_SUBTITLE_MIME_TYPE"));
                trackBuilder.setContentId(b.getString("INTENT_SUBTITLE_URL"));

                MediaTrack mediaTrack = trackBuilder.build();
                mediaTracks.add(mediaTrack);
            }
        }

        // build returns the live root object; the nested objects written above are already inside
        // it.
        JSONObject cfg = mb.build();

        // Notify the CastInfoProvider if available
        if (castInfoProvider != null) {
            // The provider receives the same JSONObject that is then logged and passed to
            // setCustomData, after all keys have been written.
            castInfoProvider.onSendCastRequest(intentBundle, cfg);
        }

        Log.i(TAG, "Receiver config: " + cfg.toString());

        // A null metadata argument is replaced with a new MediaMetadata of type 0, so setMetadata
        // always receives an object.
        if (mediaMetadata == null) {
            mediaMetadata = new MediaMetadata(0);
        }

        long streamDuration;
        int streamType;

        // Stream type and stream duration
        if (intentBundle.containsKey(INTENT_STREAM_LIVE)) {
            // Without the key, -1 goes to setStreamType rather than either live or buffered.
            streamType = intentBundle.getBoolean(INTENT_STREAM_LIVE) ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
        } else {
            streamType = -1;
        }

        if (intentBundle.containsKey(INTENT_STREAM_DURATION)) {
            // For example, a stored duration of 90000 becomes 90; a missing key gives -1.
            streamDuration = intentBundle.getLong(INTENT_STREAM_DURATION) / 1000L;
        } else {
            streamDuration = -1;
        }
        //SubtitlesStyle
        SubtitlesStyle subtitlesStyle = intentBundle.getParcelable(INTENT_SUBTITLES_STYLE);
        if (subtitlesStyle != null) {
            mediaInfoBuilder.setTextTrackStyle(getTextTrackStyle(subtitlesStyle, null));
        }

        // Sideloaded subtitles go in as media tracks and the JSON config as custom data, all on
        // one MediaInfo.
        MediaInfo mediaInfo = mediaInfoBuilder
                .setStreamType(streamType)
                .setStreamDuration(streamDuration)
                .setMetadata(mediaMetadata)
                .setMediaTracks(mediaTracks)
                .setCustomData(cfg)
                .build();

        CastSession session = sessionManager.getCurrentCastSession();

        long currentPosition = intentBundle.getLong("INTENT_POSITION_TO_PLAY", 0);

        // The start position is also divided by 1000, so a stored 45000 loads at 45.
        session.getRemoteMediaClient().load(mediaInfo, new MediaLoadOptions.Builder()
                .setAutoplay(true)
                .setPlayPosition(currentPosition / 1000L)
                .build());
    }

    /**
     * Rebuilds a PlayerModel from the remote MediaInfo tracks, then marks which audio, subtitle
     * and video quality are active by matching the status's active track ids. Returns null when no
     * cast session exists.
     */
    public static RemotePlayerState getCurrentPlayerState(SessionManager sessionManager) {
        if (sessionManager.getCurrentCastSession() == null) {
            Log.e(TAG, "No ongoing cast session!");
            return null;
        }

        CastSession castSession = sessionManager.getCurrentCastSession();

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        PlayerModel model = new PlayerModel();
        // With no MediaInfo or no tracks, the model stays empty and no tracks are added.
        if (mediaInfo != null && mediaInfo.getMediaTracks() != null) {
            Log.d(TAG, "Number of remote tracks: " + mediaInfo.getMediaTracks().size());
            // Every remote video track becomes a quality of this one VideoTrack, which is added to
            // the model after the loop.
            final VideoTrack videoTrack = new VideoTrack();

            for (MediaTrack track : mediaInfo.getMediaTracks()) {
                if (track.getType() == MediaTrack.TYPE_AUDIO) {
                    // Remote ids are stored as decimal strings so the active-id loop below can
                    // compare them with Long.toString of each active id.
                    AudioTrack audioTrack = new AudioTrack(AUDIO_TRACK_IDX);
                    audioTrack.setLanguage(track.getLanguage());
                    audioTrack.setName(track.getName());
                    audioTrack.setMimeType(track.getContentType());
                    audioTrack.setId(Long.toString(track.getId()));
                    model.addAudioTrack(audioTrack);
                } else if (track.getType() == MediaTrack.TYPE_TEXT) {
                    SubtitleTrack subtitleTrack = new SubtitleTrack();
                    subtitleTrack.setLanguage(track.getLanguage());
                    subtitleTrack.setName(track.getName());
                    subtitleTrack.setMimeType(track.getContentType());
                    subtitleTrack.setId(Long.toString(track.getId()));
                    model.addSubtitleTrack(subtitleTrack);
                } else if (track.getType() == MediaTrack.TYPE_VIDEO) {
                    JSONObject customData = track.getCustomData();
                    Log.v(TAG, "Custom video track: " + customData);
                    try {
                        // The quality needs bandwidth, width and height in the track's custom
                        // data; if any is missing, or the data is null, the exception is logged
                        // and that quality is skipped.
                        int bandwidth = customData.getInt("bandwidth");
                        VideoTrackQuality vtq = new VideoTrackQuality(bandwidth);
                        vtq.setWidth(customData.getInt("width"));
                        vtq.setHeight(customData.getInt("height"));
                        // The remote track id is kept as the original index, which both the
                        // active-id match and selectVideoQuality send back to the receiver.
                        vtq.setOriginalTrackIndex((int) track.getId());
                        videoTrack.addQuality(vtq);
                    } catch (Exception ex) {
                        Log.e(TAG, "Error while reading custom video track: " + ex.getMessage(), ex);
                    }
                }
            }
            model.addVideoTrack(videoTrack);
        }
        RemotePlayerState playerState;
        VideoTrack videoTrack = null;
        SubtitleTrack subtitleTrack = null;
        AudioTrack audioTrack = null;

        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus != null) {
            long[] activeTracks = mediaStatus.getActiveTrackIds();
            if (activeTracks != null) {
                // Slot 0 of the model is the default video track; a matching quality below may
                // replace it.
                videoTrack = model.getVideoTrack(VIDEO_TRACK_IDX);
                model.setVideoTrackQuality(null);
                // For each active id, every track list is scanned; when several active ids match
                // the same kind, the last one in the active array wins.
                for (long id : activeTracks) {
                    String idString = Long.toString(id);

                    // Checking audio tracks
                    for (AudioTrack t : model.getAudioTracks()) {
                        if (t.getId() != null && t.getId().equals(idString)) {
                            audioTrack = t;
                        }
                    }
                    // Checking subtitle tracks
                    for (SubtitleTrack t : model.getSubtitleTracks()) {
                        if (t.getId() != null && t.getId().equals(idString)) {
                            subtitleTrack = t;
                        }
                    }

                    // Checking video tracks
                    for (VideoTrack t : model.getVideoTracks()) {
                        List<VideoTrackQuality> vtqs = t.getQualities();
                        for (VideoTrackQuality vq : vtqs) {
                            // Video qualities are matched by numeric id rather than by string,
                            // since they keep the id as an int index.
                            if (vq.getOriginalTrackIndex() == id) {
                                model.setVideoTrackQuality(vq);
                                videoTrack = t;
                            }
                        }
                    }
                }
            }
        }

        // The video quality handed to the state is whatever the model reports after the matching
        // loop.
        playerState = new RemotePlayerState(model, audioTrack, subtitleTrack, videoTrack, model.getCurrentVideoQuality());

        return playerState;
    }

    /**
     * Use this method to choose a subset of Video tracks.
     */
    public static void selectVideoQuality(SessionManager sessionManager, RemotePlayerState playerState, VideoTrackQuality quality) {
        // A null quality puts -1 in the video slot, which setTracks drops, so no video id is sent
        // while the current audio and subtitle ids stay active.
        long[] currentIds = currentIdsFromPlayerState(playerState);
        currentIds[VIDEO_TRACK_IDX] = quality != null ? quality.getOriginalTrackIndex() : -1;
        setTracks(sessionManager, currentIds);
    }

    /**
     * Keeps the state's video and subtitle ids and replaces the audio id; the track's id must
     * parse as a number, as ids produced by getCurrentPlayerState do.
     */
    public static void selectAudioTrack(SessionManager sessionManager, RemotePlayerState playerState, AudioTrack track) {
        long[] currentIds = currentIdsFromPlayerState(playerState);
        currentIds[AUDIO_TRACK_IDX] = Long.parseLong(track.getId());
        setTracks(sessionManager, currentIds);
    }

    /**
     * A null track writes -1, so setTracks sends no subtitle id and subtitles are turned off while
     * audio and video stay as they were.
     */
    public static void selectSubtitleTrack(SessionManager sessionManager, RemotePlayerState playerState, SubtitleTrack track) {
        long[] currentIds = currentIdsFromPlayerState(playerState);
        currentIds[SUBTITLE_TRACK_IDX] = track != null ? Long.parseLong(track.getId()) : -1;
        setTracks(sessionManager, currentIds);
    }

    /**
     * Sets current subtitle style on chromecast remote player
     */
    public static void setSubtitleStyle(SessionManager sessionManager, SubtitlesStyle subtitlesStyle) {
        // Passes no font family, so the remote style keeps its default font family.
        setSubtitleStyle(sessionManager, subtitlesStyle, null);
    }

    /**
     * @param fontFamilyName name of one of the pre-loaded font families, such as "sans-serif-light", "casual", "cursive", "sans-serif-light".
     *                       See android.graphics.Typeface reference
     */
    public static void setSubtitleStyle(SessionManager sessionManager, SubtitlesStyle subtitlesStyle, String fontFamilyName) {
        // Does nothing when there is no session or media client; getRemoteMediaClient logs which
        // one was missing.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(sessionManager);
        if (remoteMediaClient == null) return;
        remoteMediaClient.setTextTrackStyle(getTextTrackStyle(subtitlesStyle, fontFamilyName));
    }

    /**
     * Converts the TextTrackStyle of the loaded MediaInfo back into a SubtitlesStyle. Returns null
     * when there is no client, no MediaInfo or no style.
     */
    public static SubtitlesStyle getSubtitleStyle(SessionManager sessionManager) {

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(sessionManager);
        if (remoteMediaClient == null) return null;

        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            Log.w(TAG, "No MediaInfo on RemoteMediaClient");
            return null;
        }

        TextTrackStyle textTrackStyle = mediaInfo.getTextTrackStyle();
        if (textTrackStyle == null) {
            Log.w(TAG, "TextTrackStyle is null.");
            return null;
        }

        // The typeface is rebuilt through Typeface.create from the remote family name and style,
        // the reverse of getTextTrackStyle.
        SubtitlesStyle.Builder builder = SubtitlesStyle.Builder.create(null, false);
        builder.backgroundColor(textTrackStyle.getBackgroundColor(), false)
                .edgeColor(textTrackStyle.getEdgeColor(), false)
                .edgeType(textTrackStyle.getEdgeType(), false)
                .fontScale(textTrackStyle.getFontScale())
                .typeface(Typeface.create(textTrackStyle.getFontFamily(), textTrackStyle.getFontStyle()))
                .foregroundColor(textTrackStyle.getForegroundColor(), false)
                .windowColor(textTrackStyle.getWindowColor(), false);
        return builder.get();
    }

    /**
     * Returns null, after a warning, when there is no current session or its client is null, so
     * callers need only one null check.
     */
    private static RemoteMediaClient getRemoteMediaClient(SessionManager sessionManager) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            Log.w(TAG, "No current cast session.");
            return null;
        }
        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "RemoteMediaClient is null.");
            return null;
        }
        return remoteMediaClient;
    }

    /**
     * Copies each SubtitlesStyle field onto a new TextTrackStyle, taking only the style flags from
     * the typeface, never its family.
     */
    private static TextTrackStyle getTextTrackStyle(SubtitlesStyle subtitlesStyle, String fontFamilyName) {
        TextTrackStyle textTrackStyle = new TextTrackStyle();
        textTrackStyle.setBackgroundColor(subtitlesStyle.backgroundColor);
        textTrackStyle.setEdgeColor(subtitlesStyle.edgeColor);
        textTrackStyle.setEdgeType(subtitlesStyle.edgeType);
        textTrackStyle.setFontScale(subtitlesStyle.fontScale);
        textTrackStyle.setFontStyle(subtitlesStyle.typeface.getStyle());
        textTrackStyle.setForegroundColor(subtitlesStyle.foregroundColor);
        textTrackStyle.setWindowColor(subtitlesStyle.windowColor);

        // Null or empty names leave the font family unset, keeping the TextTrackStyle default.
        if (fontFamilyName != null && fontFamilyName.length() > 0) {
            textTrackStyle.setFontFamily(fontFamilyName);
        }
        return textTrackStyle;
    }

    /**
     * Builds the id array for the three slots from a player state, using -1 for any track or
     * quality the state does not have.
     */
    private static long[] currentIdsFromPlayerState(RemotePlayerState playerState) {
        long[] currentIds = new long[3];

        AudioTrack audioTrack = playerState.getAudioTrack();
        currentIds[AUDIO_TRACK_IDX] = audioTrack != null ? Integer.parseInt(audioTrack.getId()) : -1;
        VideoTrackQuality videoTrackQuality = playerState.getVideoQuality();
        currentIds[VIDEO_TRACK_IDX] = videoTrackQuality != null ? videoTrackQuality.getOriginalTrackIndex() : -1;
        SubtitleTrack subtitleTrack = playerState.getSubtitleTrack();
        currentIds[SUBTITLE_TRACK_IDX] = subtitleTrack != null ? Integer.parseInt(subtitleTrack.getId()) : -1;

        return currentIds;
    }

    /**
     * Drops the negative slots and sends the rest as the active track list. For example, {5, -1,
     * 2} becomes {5, 2}, so the subtitle slot is left out.
     */
    private static void setTracks(SessionManager sessionManager, long[] currentIds) {
        RemoteMediaClient remoteMediaClient = sessionManager.getCurrentCastSession().getRemoteMediaClient();
        if (remoteMediaClient != null) {
            List<Long> finalTracks = new ArrayList<Long>();
            for (long id : currentIds) {
                if (id >= 0) {
                    finalTracks.add(id);
                }
            }
            long[] ids = new long[finalTracks.size()];
            for (int idx = 0; idx < finalTracks.size(); idx++) {
                ids[idx] = finalTracks.get(idx);
            }
            remoteMediaClient.setActiveMediaTracks(ids);
        } else {
            Log.e(TAG, "Cannot set tracks, RemoteMediaClient is null");
        }
    }

    /**
     * Small fluent wrapper over a JSONObject tree. add creates a child whose object is stored in
     * the parent right away, and build returns the live root, so writes made after add still show
     * in the final JSON.
     */
    private static class JSonObjectBuilder {
        JSONObject root;
        private final JSonObjectBuilder parent;

        /**
         * The parent is kept only so get can return it after a child is filled.
         */
        public JSonObjectBuilder(JSonObjectBuilder parent) {
            root = new JSONObject();
            this.parent = parent;
        }

        public JSonObjectBuilder() {
            root = new JSONObject();
            parent = null;
        }

        /**
         * Null keys or values are ignored, and a JSONException is logged rather than thrown, so a
         * bad entry never stops the cast request.
         */
        JSonObjectBuilder put(String key, String value) {
            if (key != null && value != null) {

                try {
                    root.put(key, value);
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to add json value " + key + ": " + value);
                }
            }
            return this;
        }

        /**
         * Unlike the other put overloads, this one lets a JSONException reach the caller.
         */
        JSonObjectBuilder put(String key, long value) throws JSONException {
            if (key != null) {
                root.put(key, value);
            }
            return this;
        }

        JSonObjectBuilder put(String key, boolean value) {
            if (key != null) {
                try {
                    root.put(key, value);
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to add json value " + key + ": " + value);
                }
            }
            return this;
        }

        /**
         * Putting a second child under an existing key replaces the first one in this object.
         */
        JSonObjectBuilder add(String key) {
            JSonObjectBuilder child = new JSonObjectBuilder(this);
            try {
                root.put(key, child.build());
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add JSON child " + key);
            }

            return child;
        }

        /**
         * Returns null on the root builder, since only children have a parent.
         */
        JSonObjectBuilder get() {
            return parent;
        }

        JSONObject build() {
            return root;
        }
    }

    /**
     * Called once per cast request from the Bundle overload of startCasting, with the request
     * Bundle and the finished custom-data object, before it is logged and attached.
     */
    public interface CastInfoProvider {
        void onSendCastRequest(Bundle intentBundle, JSONObject cfg);
    }
}
