/*
 * Drives one ExoPlayer at a time from a PlayerConfig or Bundle and turns its callbacks into a
 * small State machine, listener events and fatal-error handling. open() stores the config while
 * holding openReleaseLock and calls preparePlayer, which starts AsyncPlayerLoader; the loader's
 * onPostExecute builds renderers and passes them to onRenderers, which creates the track selector,
 * the player and either a plain content source or an ad-driven one. Play, pause and seek are
 * routed through a swappable ControllerAPIDelegate, so normal playback, speed-based trickplay and
 * seek-based trickplay share one entry point. Playback errors are matched by cause type and end in
 * a fatal error or in a release followed by a reopen (manifest fallback, HDMI recovery). release()
 * must run before another open() is accepted, and destroy() also tears down plugin components,
 * receivers and listeners.
 */
package com.branovex.android.player;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.LicenseLoader;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.ExoSubtitlesStyleObserver;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.SelectorUtils;
import com.branovex.utils.Codecs;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Plugin components are created once per controller from the factories registered with PlayerSDK,
 * and are then called on open (bundle and state), on component-view changes and on destroy, with
 * each call wrapped so that one failing component cannot stop the others.
 */
public class PlayerController {

    private static final String TAG = "PlayerController";

    public static final int VIDEO_RENDERER = 0;
    public static final int AUDIO_RENDERER = 1;
    public static final int TEXT_RENDERER = 2;
    public static final int METADATA_RENDERER = 3;
    public static final int DTS_RENDERER = 4;

    /**
     * Content and ad positions are re-reported at this interval while playing, because each report
     * posts the next one through mainHandler.postDelayed.
     */
    private static final long PLAYBACK_POSITION_POLLING_INTERVAL_MS = 1000;
    /**
     * Delay between live catch-up checks; the check reposts itself with this delay until
     * releaseInternal removes it, so it runs about twice a second for as long as a live stream
     * with a catch-up type other than NONE is loaded.
     */
    private static final long CATCHUP_POLLING_DELAY_MS = 500;

    /**
     * Single fan-out point for every listener type in this class; it is built on mainHandler,
     * handed over as a whole by movePlayerListeners and emptied by a task posted from destroy.
     */
    protected final PlayerListeners playerListeners;

    /**
     * Holds the application context taken in the constructor, never the caller's own context, so
     * the controller does not keep an Activity alive; it is also used to register and unregister
     * the HDMI receiver.
     */
    private final Context context;
    /**
     * Main-looper handler that runs position polling, live catch-up polling, the deferred listener
     * clear in destroy and the error-and-destroy task posted from the ViewLoader thread.
     */
    private final Handler mainHandler;
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    /**
     * Single-permit lock pairing open with release and with the async loader. open() takes it with
     * tryAcquire and gives up if it is busy, preparePlayer releases it before starting the loader,
     * onPostExecute reacquires it while it builds the player, and releaseInternal blocks on it, so
     * a release cannot tear state down while the player is being built.
     */
    private final Semaphore openReleaseLock;

    //Track Selector
    private AtomicReference<ExtendedTrackSelector> trackSelector;

    //Renderers
    private List<Renderer> renderers;
    /**
     * Replaced as a whole: by migrateFromPlayerModel when the selector reports a non-ad selection
     * and by a fresh instance on every release. Sideloaded subtitles are added to it during open,
     * before the selector exists, so that the selector and the media source can find them.
     */
    private PlayerModel playerModel;

    //MediaSource
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    /**
     * Either set through setAdLoader or created in onRenderers from the first AdProvider that
     * accepts the request; releaseInternal detaches it from this controller and then clears it.
     */
    private AtomicReference<AdLoader> adLoader;
    /**
     * Non-null only while the open config enables DASH event callbacks for content type 0;
     * setSpeed turns it off or on during trickplay depending on keepDashEventCallbackEnabled.
     */
    private AtomicReference<DashCallbackListener> dashCallbackListener;

    //PlayerState
    private boolean trickplayMode;
    /**
     * Changed only through maybeChangePlayerState, which ignores transitions that
     * isValidPlayerStateTransition rejects, so listeners never see an unlisted jump such as Idle
     * to Playing.
     */
    private State playerState = State.Idle;
    /**
     * Set by the first non-ad selection. Before that, getPlayerConfig falls back to the config's
     * own track indices for track types with no selection; afterwards it reports INDEX_UNSET for
     * them.
     */
    private boolean firstTrackSelectionCompleted;
    /**
     * Set when an ad reaches STATE_ENDED. While it is set, onPlayerStateChanged pushes content to
     * its end and does not translate states, until content reports ENDED or IDLE; play, pause,
     * seeks, open and release clear it.
     */
    private boolean waitingForContentFinished;
    /**
     * Makes the end-of-content seek in onPlayerStateChanged happen once for each ad that finishes;
     * it is reset each time an ad ends.
     */
    private boolean seekToEndRequested;
    /**
     * Set by the CryptoException handler when HDCP is reported lost on a connected HDMI output;
     * the next 'connected' broadcast then reopens onRestartConfig.
     */
    private boolean waitingForHdmiToRecover;
    /**
     * When true, AnalyticsSession components are left out of the open-bundle, open-state and
     * destroy callbacks and no session proxy is created; the flag is read on each open, so
     * changing it does not stop a running session.
     */
    private boolean disableAnalytics;
    /**
     * Mirrors the last value applied by setBackgrounded; the value only changes when a track
     * selector exists, so a call made before the player is built is not remembered.
     */
    private boolean backgrounded;

    /**
     * Combined with the DRM configuration by SelectorUtils.isHdPlaybackEnabled; saveState writes
     * it under INTENT_HD_CONTENT_FILTER and open(Bundle) reads it back.
     */
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    /**
     * The user volume before the audio-focus multiplier is applied in setVolume; open sets it from
     * config.volume and destroy resets it to 1.
     */
    private float volume = 1.0f;
    /**
     * Speed last applied by a trickplay delegate; live catch-up by speed only acts while this is
     * exactly 1, so a user-selected speed always wins over catch-up.
     */
    private float playbackSpeed = 1.0f;
    /**
     * Speed chosen by live catch-up, kept apart from playbackSpeed so that catch-up never shows up
     * as a trickplay speed through getSpeed.
     */
    private float catchupSpeed = 1.0f;
    /**
     * Period index last reported to timeline listeners, or INDEX_UNSET when none was reported;
     * release fires a null period only if one had been reported, and finishing fires one whenever
     * timeline listeners exist.
     */
    private int currentPeriodIndex = C.INDEX_UNSET;

    /**
     * True from setPosition until the state machine moves into any state other than Buffering, as
     * done in maybeChangePlayerState.
     */
    private boolean seeking;

    /**
     * Normally an AnalyticsSessionProxy over the plugin sessions, created on open when the slot is
     * empty. setAnalyticsSession ignores null, so only release clears it.
     */
    private AtomicReference<AnalyticsSession> analyticsSession;
    /**
     * A session can only start once metadata is set; without it maybeStartAnalyticsSessions logs a
     * warning and writes a crash-log entry instead.
     */
    private AnalyticsMetaData analyticsMetaData;
    /**
     * Pairs session.seekStart with seekEnd: it is set in setPosition when analytics are notified
     * and consumed by the next move to Playing or Pausing.
     */
    private boolean analyticsSeekRequested;

    /**
     * Created lazily by getLoadControl from the buffer configuration and cleared on release, so
     * each new player gets a fresh load control.
     */
    private AtomicReference<BranovexLoadControl> loadControl;

    /**
     * Holds immutable snapshots that are replaced as a whole; changes go through update() on a
     * builder, and getAbrConfiguration fills in a default when the slot is empty.
     */
    private AtomicReference<AbrConfiguration> abrConfiguration;
    /**
     * Never reassigned; setBufferConfiguration copies new values into it with apply, and saveState
     * writes this same object into the bundle.
     */
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private final LiveConfiguration liveConfiguration = new LiveConfiguration();
    /**
     * Never left null: setNetworkConfiguration maps null to the SDK default and
     * getNetworkConfiguration repairs null as well.
     */
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    /**
     * Only replaced by non-null values; setSpeed writes its speed field directly before asking the
     * delegate to apply it.
     */
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();

    /**
     * Created right after each ExoPlayer in onRenderers and stopped and cleared on release;
     * DefaultAPI's play and pause and setVolume's multiplier all depend on it.
     */
    private AudioFocusManagerProxy audioFocusManagerProxy;

    //Plugins/Callbacks
    private Bundle secondaryDisplayPlayerConfig;

    /**
     * Asked for an updated config just before an HDMI-recovery reopen; if it returns null, the
     * saved config is used unchanged.
     */
    private ConfigurationProvider configurationProvider;
    /**
     * Consulted by the ManifestFallbackException handler for a replacement config; without one,
     * that error is fatal.
     */
    private SourceSelector sourceSelector;
    /**
     * Registered once with DisplayHelper by the first loader run and removed in destroy; display
     * changes arrive through onDisplayInfoChanged.
     */
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    /**
     * Receiver for HDMI audio plug broadcasts, only registered on Lollipop and later; destroy
     * unregisters it under the same version check.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Starts as Unknown so that the first broadcast after registration only records the plug state
     * instead of acting on it.
     */
    private HdmiState hdmiState = HdmiState.Unknown;

    /**
     * Plug state as first observed; Unknown until the first broadcast arrives.
     */
    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }

    /**
     * Resets the state to Unknown before registering, so the first broadcast seen by this
     * controller only initializes it. The receiver stays registered across release and is only
     * removed by destroy.
     */
    private void setupHdmiListener() {
        hdmiState = HdmiState.Unknown;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String action = intent.getAction();
                        if ("android.media.action.HDMI_AUDIO_PLUG".equals(action)) {
                            // A missing extra gives -1. While the state is Unknown that counts as
                            // Disconnected; afterwards it matches neither branch and is ignored.
                            setHdmiState(intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1));
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.action.HDMI_AUDIO_PLUG");
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Synchronized with release and destroy. After the first broadcast hdmiState is not reassigned
     * here; later broadcasts act on their plug value alone (1 reconnects, 0 disconnects).
     */
    private synchronized void setHdmiState(int state) {
        if (hdmiState == HdmiState.Unknown) {
            hdmiState = state == 1 ? HdmiState.Connected : HdmiState.Disconnected;
        } else {
            if (state == 1) {  //connected
                // Only reconnects that follow a CryptoException release, which set
                // waitingForHdmiToRecover and onRestartConfig, lead to a reopen.
                if (waitingForHdmiToRecover) {
                    waitingForHdmiToRecover = false;
                    if (onRestartConfig != null) {
                        if (configurationProvider != null) {
                            // The provider may swap in a refreshed config, for example with new
                            // DRM data; a null result keeps the saved snapshot.
                            final PlayerConfig updatedConfig = configurationProvider.getPlayerConfig(onRestartConfig);
                            if (updatedConfig != null) {
                                Log.d(TAG, "Updated config before restart");
                                onRestartConfig = updatedConfig;
                            }
                        }
                        // open() only logs and returns when another config is already open or the
                        // lock is busy, so this reopen can be skipped silently in that case.
                        open(onRestartConfig);
                        // Pauses right after the reopen, even if the saved snapshot has autoPlay
                        // set from the earlier playback.
                        if (onRestartConfig.pauseOnHdmiDisconnected) {
                            Log.d(TAG, "Pausing on HDM disconnected");
                            pause();
                        }
                        // Cleared after use so that later connect broadcasts do not reopen the
                        // same content again.
                        onRestartConfig = null;
                    }
                }
            } else if (state == 0) { //disconnected
                // Uses the currently open config; with no session open, a disconnect has no
                // effect.
                final PlayerConfig playerConfig = originalPlayerConfig.get();
                if (playerConfig != null && playerConfig.pauseOnHdmiDisconnected) {
                    Log.d(TAG, "Pausing on HDM disconnected");
                    pause();
                }
            }
        }
    }

    //Player
    private PeriodAdListener periodAdListener;
    /**
     * Gets surface preparation and removal, visibility changes from display checks, and hosts the
     * ad container in its root view.
     */
    private IPlayerView playerView;

    /**
     * Set in onRenderers from a text renderer that observes styles itself, or wrapped around a
     * SubtitleView component view; cleared on release so that a style set between sessions is only
     * stored.
     */
    private SubtitlesStyleObserver subtitlesStyleObserver;
    /**
     * Kept across sessions; onRenderers pushes it to each new observer through setSubtitlesStyle.
     */
    private SubtitlesStyle subtitlesStyle;
    /**
     * The selected tracks are written by the public setters right away and then replaced by
     * whatever the selector reports for the next non-ad selection.
     */
    private VideoTrack selectedVideoTrack;
    private SubtitleTrack selectedSubtitleTrack;
    private AudioTrack selectedAudioTrack;

    /**
     * Tracks that were in use before trickplay switched to a trick-mode video track or turned
     * audio off. getPlayerConfig prefers them, so saved state keeps the normal tracks, and
     * restoreTracksBeforeSpeedChange clears each one once it has been reapplied.
     */
    private VideoTrack selectedVideoTrackBeforeSpeedChange;
    private AudioTrack selectedAudioTrackBeforeSpeedChange;

    private AtomicReference<ExoPlayer> player;
    /**
     * Only assigned on the non-ad path in onRenderers; getLiveEdgeUs reads it, so with ads
     * configured the live edge reports TIME_UNSET.
     */
    protected MediaSource mediaSource;

    /**
     * Last surface passed to setSurface; when the config preserves the view surface,
     * releaseInternal keeps it as pendingSurface for the next player.
     */
    private Surface surface;
    /**
     * Surface waiting for a player; onRenderers applies it right after creating the ExoPlayer.
     */
    private Surface pendingSurface;
    private boolean loopingEnabled;

    private int secondaryDisplay = PlayerSDK.SECONDARY_DISPLAY;
    /**
     * Null until play or pause is called in this session, and then isPlayWhenReady falls back to
     * config.autoPlay; releaseInternal resets it to null.
     */
    private Boolean playWhenReady;

    /**
     * 0 means analytics start when the player is prepared or a seek happens while playing; 1
     * defers the start to the next play() or to a seek made while playing.
     */
    private int analyticsSessionType = 0;

    /**
     * The config exactly as passed to open. Non-null means a session is open, and open refuses to
     * run again until releaseInternal clears it; getPlayerConfig builds a live snapshot on top of
     * it.
     */
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private DefaultMediaCodecSelector mediaCodecSelector;

    /**
     * Filled through registerDrmSession without duplicates; every entry is closed and the list is
     * emptied on each release.
     */
    protected final List<DrmLicenseManager> drmLicenseManagers;

    /**
     * Built once in the constructor; factories that return null or throw are skipped, so this list
     * can be shorter than the registered factory list.
     */
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;

    /**
     * Snapshot taken from getPlayerConfig for HDMI recovery; cleared after the reopen or by
     * release.
     */
    private PlayerConfig onRestartConfig;

    /**
     * Maximum video size handed to the selector; VIDEO_SIZE_FILTER_AUTO is turned into the
     * physical display size in setVideoFilterForDefaultDisplay.
     */
    private Point videoSizeFilter = PlayerSDK.VIDEO_SIZE_FILTER;

    /**
     * Copy-on-write lists, so the read-only views returned by the getters can be iterated while
     * modifiers are being added or removed.
     */
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;

    private final AdInterfaceImpl adInterfaceImpl;
    private final AdHelper adHelper;
    private final AdClientInterfaceImpl adClientInterfaceImpl;

    /**
     * Passed as bandwidth meter to every ExoPlayer built here; its delegate is set to null on each
     * release.
     */
    private final BandwidthMeterWrapper bandwidthMeterWrapper;

    /**
     * Loader for the current open; release() marks it, so that a later onPostExecute stops without
     * building a player.
     */
    AsyncPlayerLoader loader;

    /**
     * Maps a component id to its view; filled by setComponentView or scanComponentViews and
     * emptied on destroy; every change notifies all visual components.
     */
    private SparseArray<View> componentViews;
    /**
     * Replaced on every open, so only the current config's headers and query parameters are added
     * to requests.
     */
    private BaseRequestModifier baseRequestModifier;

    /**
     * Current command strategy; open resets it to DefaultAPI and updateTrickplayMode swaps it with
     * attach and detach callbacks.
     */
    private ControllerAPIDelegate apiDelegate;

    /**
     * Sets up all holders, creates the plugin components, then registers the HDMI receiver.
     * Because every constructed controller registers its own receiver, destroy must be called to
     * unregister it.
     */
    public PlayerController(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        openReleaseLock = new Semaphore(1);

        playerListeners = new PlayerListeners(mainHandler);

        this.trackSelector = new AtomicReference<>();

        renderers = new ArrayList<>();
        playerModel = new PlayerModel();
        this.dataSourceFactory = new AtomicReference<>();
        this.adLoader = new AtomicReference<>();
        this.dashCallbackListener = new AtomicReference<>();
        this.analyticsSession = new AtomicReference<>();
        this.loadControl = new AtomicReference<>();
        this.abrConfiguration = new AtomicReference<>();
        this.player = new AtomicReference<>();
        this.originalPlayerConfig = new AtomicReference<>();
        secondaryDisplay = PlayerSDK.SECONDARY_DISPLAY;
        drmLicenseManagers = new ArrayList<>();
        playerControllerComponents = new ArrayList<>();
        requestModifiers = new CopyOnWriteArrayList<>();
        responseModifiers = new CopyOnWriteArrayList<>();
        adInterfaceImpl = new AdInterfaceImpl();
        adHelper = new AdHelper();
        adClientInterfaceImpl = new AdClientInterfaceImpl();
        componentViews = new SparseArray<>();
        apiDelegate = new DefaultAPI();
        // Each factory gets this controller; a null component is logged and skipped, and an
        // exception is logged with the factory class so the remaining factories still run.
        for (PlayerControllerPlugin factory : PlayerSDK.getPlayerControllerPlugins()) {
            try {
                PlayerControllerPlugin.Component component = factory.create(this);
                if (component == null) {
                    Log.i(TAG, "Component is null: " + factory.getClass().getSimpleName());
                    continue;
                }
                playerControllerComponents.add(component);
            } catch (Exception e) {
                Log.e(TAG, "Error while creating player controller component for " + factory.getClass() + ": " + e.getMessage(), e);
            }
        }
        bandwidthMeterWrapper = new BandwidthMeterWrapper(mainHandler);
        setupHdmiListener();
    }

    /**
     * Linear search comparing each component's id() with the requested class; it returns the first
     * match or null, and the unchecked cast relies on a component's id naming its own type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> clazz) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component.id().equals(clazz)) {
                return (T) component;
            }
        }
        return null;
    }

    // ########################################################
    // Event methods
    // ########################################################

    public void addPlayerListener(PlayerListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        this.playerListeners.removeListener(listener);
    }

    /**
     * DRM, streaming, format, metadata, timeline, track-selection, controller and renderer
     * listeners all go through the same overloaded add/remove calls on playerListeners.
     */
    public void addDrmEventListener(DrmEventListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removeDrmEventListener(DrmEventListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void addStreamingEventListener(StreamingEventListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removeStreamingEventListener(StreamingEventListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void addFormatChangeListener(FormatChangeListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removeFormatChangeListener(FormatChangeListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void addMetadataListener(MetadataListener listener) {
        this.playerListeners.addListener(listener);
    }

    /**
     * Timeline and period events are only computed while at least one timeline listener is
     * registered, as checked in onTimelineChanged, maybeChangePeriod and releaseInternal.
     */
    public void addTimelineListener(TimelineListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void addTrackSelectionListener(TrackSelectionListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removeMetadataListener(MetadataListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void removeTimelineListener(TimelineListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void addPlayerControllerListener(PlayerControllerListener playerControllerListener) {
        this.playerListeners.addListener(playerControllerListener);
    }

    public void removePlayerControllerListener(PlayerControllerListener playerControllerListener) {
        this.playerListeners.removeListener(playerControllerListener);
    }

    public void removeTrackSelectionListener(TrackSelectionListener listener) {
        this.playerListeners.removeListener(listener);
    }

    public void addVideoRendererListener(VideoRendererListener listener) {
        this.playerListeners.addListener(listener);
    }

    public void removeVideoRendererListener(VideoRendererListener listener) {
        this.playerListeners.removeListener(listener);
    }

    // ########################################################
    // Bitrate methods
    // ########################################################

    public long getBitrateEstimate() {
        // Reads the estimate from the wrapper that each ExoPlayer uses as its bandwidth meter.
        return bandwidthMeterWrapper.getBitrateEstimate();
    }

    // ########################################################
    // Other methods
    // ########################################################

    public static String trackTypeToString(@TrackType int type) {
        // Values outside the five constants keep their number in the label, for example 7 gives
        // Unknown-Track-7.
        switch (type) {
            case VIDEO_RENDERER:
                return "Video-Track";
            case AUDIO_RENDERER:
                return "Audio-Track";
            case TEXT_RENDERER:
                return "Text-Track";
            case METADATA_RENDERER:
                return "Metadata-Track";
            case DTS_RENDERER:
                return "DTS-Track";
            default:
                return "Unknown-Track" + "-" + type;
        }
    }

    // ########################################################
    // Component methods
    // ########################################################

    public void addRequestModifier(RequestModifier requestModifier) {
        // No duplicate check: the same modifier can sit in the list twice, and
        // removeRequestModifier only takes out one copy.
        this.requestModifiers.add(requestModifier);
    }

    public void removeRequestModifier(RequestModifier requestModifier) {
        this.requestModifiers.remove(requestModifier);
    }

    public List<RequestModifier> getRequestModifiers() {
        // Read-only view of the live list rather than a snapshot, so later adds and removes show
        // through it.
        return Collections.unmodifiableList(this.requestModifiers);
    }

    public void addResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.add(responseModifier);
    }

    public void removeResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.remove(responseModifier);
    }

    public List<ResponseModifier> getResponseModifiers() {
        return Collections.unmodifiableList(this.responseModifiers);
    }

    public int getSecondaryDisplay() {
        return secondaryDisplay;
    }

    public void setSecondaryDisplay(int secondaryDisplay) {
        this.secondaryDisplay = secondaryDisplay;
    }

    /**
     * Builds a default factory on first use whose transfer callbacks forward start, bytes and end
     * to playerListeners (initializing is ignored), and caches it until destroy or
     * setDataSourceFactory replaces it.
     */
    public DataSourceFactory getDataSourceFactory() {
        DataSourceFactory dataSourceFactory = this.dataSourceFactory.get();
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSourceFactory(getContext(), new TransferListener() {
                @Override
                public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferStart(source, dataSpec, isNetwork);
                }

                @Override
                public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                    playerListeners.fireOnBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
                }

                @Override
                public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferEnd(source, dataSpec, isNetwork);
                }

                @Override
                public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                }
            }, this);
            this.dataSourceFactory.set(dataSourceFactory);
        }
        return dataSourceFactory;
    }

    /**
     * Only sources created afterwards use the new factory, because getModifierDataSourceFactory
     * wraps whatever factory is set at the moment it is called.
     */
    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory.set(dataSourceFactory);
    }

    public BandwidthMeterWrapper getBandwidthMeterWrapper() {
        return bandwidthMeterWrapper;
    }

    public void setSourceSelector(SourceSelector sourceSelector) {
        this.sourceSelector = sourceSelector;
    }

    SourceSelector getSourceSelector() {
        return sourceSelector;
    }

    public void setConfigurationProvider(ConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    ConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    boolean hasConfigurationProvider() {
        return configurationProvider != null;
    }

    /**
     * Keeps at most one PeriodAdListener registered: a new provider replaces the previous
     * listener, and null removes it without creating a new one.
     */
    public void setPeriodInfoProvider(PeriodInfoProvider infoProvider) {
        if (infoProvider != null) {
            if (this.periodAdListener != null) {
                this.playerListeners.removeListener(this.periodAdListener);
            }
            this.periodAdListener = new PeriodAdListener(adInterfaceImpl, infoProvider);
            this.playerListeners.addListener(this.periodAdListener);
        } else {
            if (this.periodAdListener != null) {
                this.playerListeners.removeListener(this.periodAdListener);
                this.periodAdListener = null;
            }
        }
    }

    AdLoader getAdLoader() {
        return this.adLoader.get();
    }

    void setAdLoader(AdLoader adLoader) {
        this.adLoader.set(adLoader);
    }

    public AdInterface getAdInterface() {
        return adInterfaceImpl;
    }

    public AdClientInterface getAdClientInterface() {
        return adClientInterfaceImpl;
    }

    /**
     * Builds a new wrapper on every call around the shared factory, the live request-modifier list
     * and the current network configuration; sideloaded subtitles pass track type 1.
     */
    DataSourceFactory getModifierDataSourceFactory(int trackType) {
        return new ModifierDataSourceFactory(getDataSourceFactory(),
                trackType,
                requestModifiers,
                getNetworkConfiguration());
    }

    /**
     * Read on the next open and on destroy; a session that is already running is not stopped by
     * this call.
     */
    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Returns early unless the value changes and a track selector exists. Going to the background
     * turns off video rendering and detaches the surface; coming back turns video on again and
     * re-sends timeline-derived events.
     */
    public void setBackgrounded(boolean backgrounded) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (this.backgrounded == backgrounded || trackSelector == null) {
            return;
        }
        this.backgrounded = backgrounded;
        if (backgrounded) {
            // All video renderers are disabled through the selector, the surface is cleared
            // (setSurface blocks until the renderers apply it), and a sizeless video format is
            // fired so listeners see that video is gone.
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, false);
            setSurface(null);
            final Format format = Format.createVideoSampleFormat("", "video/mp4", null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null);
            playerListeners.fireVideoFormatChanged(format, C.SELECTION_REASON_MANUAL, TimeUtils.us2ms(getPosition()), null);
        } else {
            // After video is turned on again, duration, seek range and state are fired again in a
            // task posted to the main thread, using whatever player exists when the task runs.
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ExoPlayer player = PlayerController.this.player.get();
                    if (player != null) {
                        Timeline timeline = player.getCurrentTimeline();
                        if (!timeline.isEmpty()) {
                            Timeline.Window window = new Timeline.Window();
                            long duration = timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                            // A negative duration such as TIME_UNSET is not reported, but the seek
                            // range is fired with the raw window duration in any case.
                            if (duration >= 0) {
                                playerListeners.fireDurationChanged(duration);
                            }
                            playerListeners.fireSeekRangeChanged(0, window.getDurationUs());
                        }
                    }
                    playerListeners.fireStateChanged(playerState);
                }
            });

        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the live stream start time or -1
     *
     * @return the start time or -1
     */
    public long getLiveStartTime() {
        final ExoPlayer player = this.player.get();
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                if (window.windowStartTimeMs != C.TIME_UNSET) {
                    // windowStartTimeMs is in milliseconds; multiplying by 1000 returns
                    // microseconds, for example 1,000 ms becomes 1,000,000.
                    return window.windowStartTimeMs * 1000L;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the window position of the first period
     *
     * @return the window position in live stream scenarios or -1
     */
    public long getWindowPositionInFirstPeriod() {
        final ExoPlayer player = this.player.get();
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                // Returned unchanged in microseconds; TIME_UNSET and a missing player both map to
                // -1.
                if (window.positionInFirstPeriodUs != C.TIME_UNSET) {
                    return window.positionInFirstPeriodUs;
                }
            }
        }
        return -1;
    }

    /**
     * Before a player exists it returns the config's start position, so a saved state keeps its
     * resume point. ExoPlayer's content position in ms is scaled to µs and clamped at 0.
     */
    public long getPosition() {
        final ExoPlayer player = this.player.get();
        if (player == null) {
            PlayerConfig playerConfig = originalPlayerConfig.get();
            return playerConfig != null ? playerConfig.positionUs : 0;
        }
        long position = player.getContentPosition() * 1000L;
        return position >= 0 ? position : 0;
    }

    /**
     * Same fallback as getPosition, but scaled from the position inside the current period.
     */
    public long getPositionInPeriod() {
        final ExoPlayer player = this.player.get();
        if (player == null) {
            PlayerConfig playerConfig = originalPlayerConfig.get();
            return playerConfig != null ? playerConfig.positionUs : 0;
        }
        long position = player.getPositionInPeriod() * 1000L;
        return position >= 0 ? position : 0;
    }

    /**
     * Seeks to the given relative position in the currently playing period.
     *
     * @param positionUs the position in microseconds
     */
    public void setPositionInPeriod(long positionUs) {
        // Turns a period-relative target into an absolute seek: at period position 5 s and content
        // position 65 s, a target of 10 s gives a delta of 5 s and a seek to 70 s.
        long delta = positionUs - getPositionInPeriod();
        setPosition(getPosition() + delta);
    }

    /**
     * An AdLoader may rewrite the target before the seek; this path always notifies analytics.
     */
    public void setPosition(long positionUs) {
        AdLoader adLoader = this.adLoader.get();
        if (adLoader != null) {
            positionUs = adLoader.onSetPosition(positionUs);
        }
        setPosition(positionUs, true);
    }

    public void setPosition(long positionUs, boolean notifyAnalytics) {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }
        Log.i(TAG, "Seek to position " + positionUs);
        // Set before the seek is issued and cleared only when the state machine reaches a state
        // other than Buffering.
        seeking = true;
        playerListeners.fireSeekTo(positionUs);
        AnalyticsSession session = analyticsSession.get();
        if (notifyAnalytics && session != null) {
            session.seekStart(positionUs);
            analyticsSeekRequested = true;
        }
        // Cancels any end-of-content push that is still pending after an ad.
        waitingForContentFinished = false;
        // The delegate performs the actual seek, so a seek-mode trickplay also moves its own
        // stepping base.
        apiDelegate.setPosition(positionUs);
        // A seek while playing starts analytics right away; while paused the start is deferred to
        // play() by setting the type to 1.
        if (player.getPlayWhenReady()) {
            analyticsSessionType = 0;
            maybeStartAnalyticsSessions();
        } else {
            analyticsSessionType = 1;
        }
    }

    /**
     * Clamps the target to [0, duration]; with an unknown duration (-1) only the lower bound
     * applies. For example at 10 s a delta of -15 s gives 0, and at 590 s of a 600 s item a delta
     * of 30 s gives 600 s.
     */
    public void seekWith(long deltaPosition) {
        long position = getPosition() + deltaPosition;
        long duration = getDuration();
        if (position < 0) {
            position = 0;
        } else if (duration >= 0 && position > duration) {
            position = duration;
        }
        setPosition(position);
    }

    /**
     * A null argument keeps the current configuration but still applies it to the delegate again.
     */
    public void setTrickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
        if (trickplayConfiguration != null) {
            this.trickplayConfiguration = trickplayConfiguration;
        }
        updateTrickplayMode();
    }

    public TrickplayConfiguration getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    public void enableTrickplayMode(boolean enable) {
        this.trickplayMode = enable;
        updateTrickplayMode();
    }

    /**
     * Swaps the delegate only when its kind has to change: SeekMode or DecoderMode while trickplay
     * is on, depending on speedupMode, and DefaultAPI otherwise. The old delegate is detached
     * before the new one is attached, and the configuration is then applied to the current
     * delegate even when it did not change.
     */
    private void updateTrickplayMode() {
        ControllerAPIDelegate newDelegate = null;
        if (trickplayMode) {
            switch (trickplayConfiguration.speedupMode) {
                case SEEK:
                    // The old delegate is handed to the new mode so that a switch between the two
                    // trickplay modes keeps knowing whether a trick-mode track is already in use.
                    if (!(apiDelegate instanceof SeekMode)) {
                        newDelegate = new SeekMode(apiDelegate);
                    }
                    break;
                case DECODER:
                    if (!(apiDelegate instanceof DecoderMode)) {
                        newDelegate = new DecoderMode(apiDelegate);
                    }
                    break;
            }
        } else if (!(apiDelegate instanceof DefaultAPI)) {
            newDelegate = new DefaultAPI();
        }
        if (newDelegate != null) {
            // DefaultAPI.detach saves the selected tracks before trickplay can replace them, and
            // SeekMode.detach resumes normal playback if the user had asked to play.
            apiDelegate.detach(this);
            apiDelegate = newDelegate;
            apiDelegate.attach(this);
        }
        apiDelegate.applyTrickPlayConfig(trickplayConfiguration);
    }

    /**
     * The current playback speed
     */
    public float getSpeed() {
        return playbackSpeed;
    }

    /**
     * Sets the maximum video size filter that is applied to the track candidates.
     *
     * @param point The filter. If null will be reset to the default.
     */
    public void setMaxVideoSizeFilter(Point point) {
        // The filter is pushed to the selector only if one exists; otherwise onRenderers applies
        // the stored value through setVideoFilterForDefaultDisplay.
        if (point == null) {
            point = PlayerSDK.VIDEO_SIZE_FILTER;
        }
        this.videoSizeFilter = point;
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.setVideoMaxResolution(point.x, point.y);
        }
    }

    /**
     * Sets the playback speed.
     * A speed of 1.0f will stop the trickplay-mode.
     * Any other speed will enable it.
     *
     * @param speed the playback speed
     */
    public void setSpeed(float speed) {
        // The speed is written before enableTrickplayMode because updateTrickplayMode applies
        // trickplayConfiguration, including this speed, to the delegate.
        this.trickplayConfiguration.speed = speed;
        enableTrickplayMode(speed != 1.0f);
        DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
        if (dashCallbackListener != null) {
            // getSpeed returns playbackSpeed as the delegate has just set it: at 1.0 DASH
            // callbacks are turned back on, otherwise they stay on only if
            // keepDashEventCallbackEnabled is set.
            if (getSpeed() == 1.0f) {
                dashCallbackListener.setEnabled(true);
            } else {
                dashCallbackListener.setEnabled(trickplayConfiguration.keepDashEventCallbackEnabled);
            }
        }
    }

    /**
     * Only adds the track to the model; sideloaded subtitles become part of playback when
     * createContentMediaSource builds the source, so tracks added after that wait for the next
     * open.
     */
    public void addSubtitleTrack(String url, String mimeType, String language, String name) {
        final SubtitleTrack subtitleTrack = new SubtitleTrack();
        subtitleTrack.setUrl(url);
        subtitleTrack.setMimeType(mimeType);
        subtitleTrack.setLanguage(language);
        subtitleTrack.setName(name);
        addSubtitleTrack(subtitleTrack);
    }

    private void addSubtitleTrack(SubtitleTrack subtitleTrack) {
        subtitleTrack.setSideloaded(true);
        playerModel.addSubtitleTrack(subtitleTrack);
    }

    public void addThumbnailTrack(ThumbnailDataTrack thumbnailDataTrack) {
        playerModel.addThumbnailTrack(thumbnailDataTrack);
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    public SubtitleTrack getSubtitleTrack() {
        return this.selectedSubtitleTrack;
    }

    /**
     * Ignored while an ad is playing or before the selector exists. The selector receives the
     * current model first and then the override, and the selected field changes right away.
     */
    public void setSubtitleTrack(SubtitleTrack subtitleTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setSubtitleTrackOverride(subtitleTrack);
            this.selectedSubtitleTrack = subtitleTrack;
        }
    }

    /**
     * Stores the style even when no observer exists yet; onRenderers applies the stored style to
     * the next observer.
     */
    public void setSubtitlesStyle(SubtitlesStyle subtitlesStyle) {
        this.subtitlesStyle = subtitlesStyle;
        if (subtitlesStyleObserver != null) {
            subtitlesStyleObserver.onStyleChange(subtitlesStyle);
        }
    }

    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    public AudioTrack getAudioTrack() {
        return this.selectedAudioTrack;
    }


    /**
     * Same guard as setSubtitleTrack; the field is updated at once and may later be replaced by
     * the next selection the selector reports.
     */
    public void setAudioTrack(AudioTrack audioTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setAudioTrackOverride(audioTrack);
            this.selectedAudioTrack = audioTrack;
        }
    }

    public List<AudioTrack> getAudioTracks() {
        return playerModel.getAudioTracks();
    }

    public List<ThumbnailDataTrack> getThumbnailTracks() {
        return playerModel.getThumbnailDataTracks();
    }

    public VideoTrack getVideoTrack() {
        return this.selectedVideoTrack;
    }


    public void setVideoTrack(VideoTrack videoTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setVideoTrackOverride(videoTrack);
            this.selectedVideoTrack = videoTrack;
        }
    }

    public void setVideoTrack(VideoTrack videoTrack, VideoTrackQuality videoTrackQuality) {
        setVideoTrack(videoTrack, videoTrackQuality, false);
    }

    /**
     * Registers a single DashCallbackListener as metadata listener when the config enables DASH
     * event callbacks and contentType is 0 (which ViewLoader reports as 'dash'); otherwise it
     * removes any listener left from before.
     */
    private void setupDashCallback(PlayerConfig playerConfig) {
        if (playerConfig.enableDashEventCallback && playerConfig.contentType == 0) {
            if (dashCallbackListener.get() == null) {
                DashCallbackListener dashCallbackListener = new DashCallbackListener();
                addMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(dashCallbackListener);
            }
        } else {
            DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
            if (dashCallbackListener != null) {
                removeMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(null);
            }
        }
    }

    /**
     * With initialOnly, the quality only becomes the ABR's initial choice, passed as its index in
     * the track's quality list, and ABR stays free to switch; otherwise its format is fixed as the
     * manual selection, and a null quality clears that selection.
     */
    private void setVideoTrack(VideoTrack videoTrack, VideoTrackQuality videoTrackQuality, boolean initialOnly) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            AbrConfiguration.Builder builder = getAbrConfiguration().update();
            if (initialOnly) {
                // The index is the quality's position in the list, for example a quality at
                // position 2 gives initial selection 2; an absent quality gives -1, which is
                // replaced by INDEX_UNSET.
                int selection = videoTrack.getQualities().indexOf(videoTrackQuality);
                if (selection == -1) {
                    selection = C.INDEX_UNSET;
                }
                builder.initialTrackSelection(selection, false);
            } else {
                builder.manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat());
            }
            setAbrConfiguration(builder.get());
            trackSelector.setOldModel(playerModel);
            trackSelector.setVideoTrackOverride(videoTrack);
            this.selectedVideoTrack = videoTrack;
        }
    }

    public List<VideoTrack> getVideoTracks() {
        return playerModel.getVideoTracks();
    }

    public List<VideoTrackQuality> getVideoQualities() {
        VideoTrack videoTrack = getVideoTrack();
        if (videoTrack == null) {
            return Collections.emptyList();
        }
        return videoTrack.getQualities();
    }

    public VideoTrackQuality getVideoQuality() {
        return this.playerModel.getCurrentVideoQuality();
    }

    /**
     * Only changes the ABR manual format and asks the selector to refresh; the selected video
     * track stays as it is. A null quality goes back to ABR.
     */
    public void setVideoQuality(VideoTrackQuality videoTrackQuality) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            setAbrConfiguration(getAbrConfiguration().update().manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat()).get());
            trackSelector.setOldModel(playerModel);
            trackSelector.refresh();
        }
    }

    /**
     * Returns the current track quality mode.
     *
     * @return -2 if manual selection or -1 if in ABR mode.
     */
    public int getVideoQualityMode() {
        // -2 is returned only when the manual format still matches a quality of the currently
        // selected track; a manual format left over from another track reads as ABR (-1).
        int qualityMode = C.INDEX_UNSET;
        AbrConfiguration abrConfiguration = getAbrConfiguration();
        Format format = abrConfiguration.manualSelection;
        if (format != null) {
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.matches(format, quality.getFormat())) {
                    qualityMode = -2;
                    break;
                }
            }
        }
        return qualityMode;
    }

    /**
     * Fills the slot with a default configuration on first read, so callers never get null.
     */
    public AbrConfiguration getAbrConfiguration() {
        AbrConfiguration abrConfiguration = this.abrConfiguration.get();
        if (abrConfiguration == null) {
            abrConfiguration = new AbrConfiguration.Builder().get();
            this.abrConfiguration.set(abrConfiguration);
        }
        return abrConfiguration;
    }

    public Point getVideoSizeFilter() {
        return videoSizeFilter;
    }

    /**
     * Sets the ABR configuration.
     *
     * @param abrConfiguration the new configuration.
     */
    public void setAbrConfiguration(AbrConfiguration abrConfiguration) {
        this.abrConfiguration.set(abrConfiguration);
    }

    public MediaCodecSelector getMediaCodecSelector() {
        if (mediaCodecSelector == null) {
            mediaCodecSelector = new DefaultMediaCodecSelector();
        }
        return mediaCodecSelector;
    }

    /**
     * Prefers the selected track's original index. Before the first selection it falls back to the
     * config's own value; afterwards it returns INDEX_UNSET, meaning that nothing of that type is
     * selected.
     */
    private int getSelectedGroupIndex(Track track, int fallbackTrackGroupIndex) {
        if (track != null) {
            return track.getOriginalGroupIndex();
        }
        if (firstTrackSelectionCompleted) {
            return C.INDEX_UNSET;
        }
        return fallbackTrackGroupIndex;
    }

    private int getSelectedTrackIndex(Track track, int fallbackTrackIndex) {
        if (track != null) {
            return track.getOriginalTrackIndex();
        }
        if (firstTrackSelectionCompleted) {
            return C.INDEX_UNSET;
        }
        return fallbackTrackIndex;
    }

    /**
     * Builds a snapshot of the live session on top of the opened config; saveState, HDMI recovery,
     * manifest fallback and audio-focus setup all read it. autoPlay reflects whether playback is
     * currently running, and the ABR, buffer, live and network configurations are the current
     * ones.
     */
    public PlayerConfig getPlayerConfig() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig == null) {
            return null;
        }

        AudioTrack audioTrack = this.selectedAudioTrack;
        // Tracks saved before a speed change win over the trick-mode tracks in use, so a restored
        // session starts on the normal tracks.
        if (this.selectedAudioTrackBeforeSpeedChange != null) {
            audioTrack = this.selectedAudioTrackBeforeSpeedChange;
        }
        VideoTrack videoTrack = this.selectedVideoTrack;
        if (this.selectedVideoTrackBeforeSpeedChange != null) {
            videoTrack = this.selectedVideoTrackBeforeSpeedChange;
        }
        int videoTrackGroup = getSelectedGroupIndex(videoTrack, playerConfig.videoTrackGroupIndex);

        return playerConfig.buildUpon()
                .positionUs(getPosition()) //Selected Audio and Text track
                .audioTrackGroupIndex(getSelectedGroupIndex(audioTrack, playerConfig.audioTrackGroupIndex))
                .audioTrackIndex(getSelectedTrackIndex(audioTrack, playerConfig.audioTrackIndex))
                .subtitlesTrackGroupIndex(getSelectedGroupIndex(this.selectedSubtitleTrack, playerConfig.subtitlesTrackGroupIndex))
                .subtitlesTrackIndex(getSelectedTrackIndex(this.selectedSubtitleTrack, playerConfig.subtitlesTrackIndex))
                .autoPlay(isPlaying())
                .volume(getVolume())
                .videoTrackGroupIndex(videoTrackGroup)
                .videoSizeFilter(getVideoSizeFilter())
                .analyticsSessionType(analyticsSessionType)
                .abrConfiguration(getAbrConfiguration())
                .bufferConfiguration(getBufferConfiguration())
                .liveConfiguration(getLiveConfiguration())
                .networkConfiguration(getNetworkConfiguration())
                .get();
    }

    public String getOfflinePath() {
        String offlinePath = null;
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig != null && playerConfig.downloadFolder != null) {
            String offlinePrefix = playerConfig.downloadFolder;
            if (!playerConfig.downloadFolder.startsWith("file://")) {
                offlinePrefix = "file://" + playerConfig.downloadFolder;
            }
            if (playerConfig.contentUrl.startsWith(offlinePrefix)) {
                offlinePath = offlinePrefix;
            }
        }
        return offlinePath;
    }

    /**
     * Buffered position in µs measured from the start of content, not relative to playback; 0 when
     * there is no player.
     */
    public long getPreBufferTime() {
        final ExoPlayer player = this.player.get();
        return player == null ? 0L : player.getBufferedPosition() * 1000L;
    }

    /**
     * -1 when there is no load control or it has no allocator yet; otherwise the bytes currently
     * allocated.
     */
    public int getBufferSizeBytes() {
        final BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl != null && loadControl.getAllocator() != null) {
            return loadControl.getAllocator().getTotalBytesAllocated();
        }
        return -1;
    }

    /**
     * Buffer ahead of playback in µs: buffered position minus current position, for example 30 s
     * buffered while at 20 s gives 10,000,000.
     */
    public long getBufferSizeTime() {
        final ExoPlayer player = this.player.get();
        return player == null ? 0L : player.getBufferedPosition() * 1000L - getPosition();
    }

    /**
     * Returns the target buffer size, but like getBufferSizeBytes it requires an allocator and
     * otherwise returns -1.
     */
    public int getMaxBufferSizeBytes() {
        final BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl != null && loadControl.getAllocator() != null) {
            return loadControl.getTargetBufferSize();
        }
        return -1;
    }

    public long getBackBufferTime() {
        final ExoPlayer player = this.player.get();
        return player == null ? 0L : player.getBackBufferedPosition() * 1000L;
    }

    /**
     * True while playWhenReady is set and content has not ended, which includes buffering and
     * seeking.
     */
    public boolean isPlaying() {
        ExoPlayer player = this.player.get();
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Returns the attached configuration playWhenReady or autoPlay - if
     * present.
     *
     * @return the playWhenReady value or false
     */
    public boolean isPlayWhenReady() {
        PlayerConfig config = originalPlayerConfig.get();
        return playWhenReady != null ? playWhenReady : config != null && config.autoPlay;
    }

    /**
     * ExoPlayer's ms duration scaled to µs; TIME_UNSET, which is negative, and a missing player
     * both give -1.
     */
    public long getDuration() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1;
        }
        final long duration = player.getContentDuration();
        return duration >= 0 ? duration * 1000L : -1;
    }

    /**
     * Duration of the current window in µs, or TIME_UNSET when there is no player or the timeline
     * is empty.
     */
    public long getSeekRangeEndUs() {
        final ExoPlayer player = this.player.get();
        if (player != null) {
            final Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                final Timeline.Window window = new Timeline.Window();
                timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                return window.getDurationUs();
            }
        }
        return C.TIME_UNSET;
    }

    public float getVolume() {
        return this.volume;
    }

    /**
     * Stores the user volume, then sends volume times the focus multiplier to every audio
     * renderer, for example 0.8 at a multiplier of 0.5 sends 0.4. Without a player or focus proxy
     * only the stored value changes, and onRenderers sends it later if it is not 1.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        ExoPlayer player = this.player.get();
        if (player != null && this.audioFocusManagerProxy != null) {
            volume *= this.audioFocusManagerProxy.getVolumeMultiplier();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                    player.createMessage(renderer)
                            .setType(C.MSG_SET_VOLUME)
                            .setPayload(volume)
                            .send();
                }
            }
        }
    }

    public String getPath() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig == null ? null : playerConfig.contentUrl;
    }

    public State getPlayerState() {
        return playerState;
    }

    public ExoPlayer getPlayer() {
        return player.get();
    }

    public boolean isLoopingEnabled() {
        return loopingEnabled;
    }

    public void setLoopingEnabled(boolean loopingEnabled) {
        this.loopingEnabled = loopingEnabled;
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSession.get();
    }

    /**
     * Null is ignored, so this cannot clear a session; only release does.
     */
    public void setAnalyticsSession(AnalyticsSession analyticsSession) {
        if (analyticsSession != null) {
            this.analyticsSession.set(analyticsSession);
        }
    }


    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    public void setAnalyticsMetaData(AnalyticsMetaData analyticsMetaData) {
        this.analyticsMetaData = analyticsMetaData;
    }

    // ########################################################
    // Open/Lifecycle methods
    // ########################################################

    public void open(final Bundle bundle) {
        // Either a non-empty INTENT_URL or advert data has to be present; otherwise the bundle is
        // rejected before any component sees it.
        if (bundle == null || bundle.getString("INTENT_URL", "").isEmpty() && bundle.getParcelable("INTENT_ADVERTS_DATA") == null) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }
        // Components see the raw bundle before it is parsed into a config; analytics components
        // are skipped when analytics are disabled, and exceptions are only logged.
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                component.onOpenBundle(this, bundle);
            } catch (Exception e) {
                Log.e(TAG, "Error while delegating open bundle to player controller component for " + component.getClass() + ": " + e.getMessage(), e);
            }
        }
        PlayerConfig config = new PlayerConfig.Builder(bundle).get();
        // Bundle values override controller settings; the display and HD filter fall back to
        // current values, while looping falls back to false.
        setSecondaryDisplay(bundle.getInt("INTENT_SECONDARY_DISPLAY", getSecondaryDisplay()));
        setHdPlaybackEnabled(bundle.getInt("INTENT_HD_CONTENT_FILTER", this.hdContentFilter));
        setLoopingEnabled(bundle.getBoolean("INTENT_ENABLE_LOOPING", false));
        open(config);
    }

    /**
     * Returns after a warning if another open or release holds the lock or a config is already
     * open; throws for a config with neither content URL nor ad request or with an empty URL. On
     * success the lock stays held until preparePlayer releases it.
     */
    public void open(final PlayerConfig config) {
        if (!openReleaseLock.tryAcquire()) {
            Log.w(TAG, "The current controller should be released first");
            return;
        }
        if (originalPlayerConfig.get() != null) {
            Log.w(TAG, "The current controller should be released first");
            openReleaseLock.release();
            return;
        }
        if (config == null || (config.contentUrl == null && config.adRequest == null) || (config.contentUrl != null && config.contentUrl.isEmpty())) {
            openReleaseLock.release();
            throw new IllegalArgumentException("Player Configuration is null or no content url has been provided");
        }
        // Stored first so that later steps such as isHdPlaybackEnabled and getPlayerConfig see the
        // new session.
        originalPlayerConfig.set(config);
        apiDelegate = new DefaultAPI();
        setUpRequestModifier(config);
        loadSideloadedSubtitles(config);
        waitingForContentFinished = false;
        // Speed and catch-up speed go back to 1; trickplay is set again from the config further
        // down.
        setPlaybackSpeed(1.0f);
        catchupSpeed = 1.0f;
        this.volume = config.volume;
        firstTrackSelectionCompleted = false;

        // Playback and DRM details are written as crash-log keys before playback starts, so later
        // crashes carry them.
        Crashlog.set("CL-Playback-URL", config.contentUrl);
        if (config.drmConfiguration != null) {
            Crashlog.set("CL-DRM-URL", config.drmConfiguration.url);
            Crashlog.set("CL-DRM-Offline-Id", config.drmConfiguration.offlineId);
            if (config.drmConfiguration instanceof DrmTodayConfiguration) {
                DrmTodayConfiguration drmTodayConfiguration = (DrmTodayConfiguration) config.drmConfiguration;
                Crashlog.set("CL-DRM-RequestID", drmTodayConfiguration.requestId);
                Crashlog.set("CL-DRM-AssetID", drmTodayConfiguration.assetId);
                Crashlog.set("CL-DRM-VariantID", drmTodayConfiguration.variantId);
                Crashlog.set("CL-DRM-Type", drmTodayConfiguration.drm.toString());
                Crashlog.set("CL-DRM-Audio-Type", drmTodayConfiguration.audioDrm.toString());
                Crashlog.set("CL-DRM-Device-Level", drmTodayConfiguration.getSecurityLevel().toString());
            }
        }
        if (config.analyticsMetaData != null) {
            setAnalyticsMetaData(config.analyticsMetaData);
        }
        // Components only get onOpenState and a proxy is only built when no session exists; if one
        // was set through setAnalyticsSession, components do not get onOpenState for this open.
        if (this.analyticsSession.get() == null) {
            List<AnalyticsSession> sessions = new ArrayList<>();
            for (PlayerControllerPlugin.Component component : playerControllerComponents) {
                if (component instanceof AnalyticsSession && !disableAnalytics) {
                    sessions.add((AnalyticsSession) component);
                }
                if (component instanceof AnalyticsSession && disableAnalytics) {
                    continue;
                }
                try {
                    component.onOpenState(this, config);
                } catch (Exception e) {
                    Log.e(TAG, "Error while delegating open state to player controller component for " + component.getClass() + ": " + e.getMessage(), e);
                }
            }
            analyticsSeekRequested = false;
            if (!disableAnalytics) {
                this.analyticsSession.set(new AnalyticsSessionProxy(sessions));
            }
        }
        this.analyticsSessionType = config.analyticsSessionType;
        this.videoSizeFilter = config.videoSizeFilter;

        setAbrConfiguration(config.abrConfiguration);
        setBufferConfiguration(config.bufferConfiguration);
        setLiveConfiguration(config.liveConfiguration);
        setNetworkConfiguration(config.networkConfiguration);
        // trickplayMode is assigned directly, so the following setTrickplayConfiguration picks the
        // right delegate in a single updateTrickplayMode pass.
        this.trickplayMode = config.enableTrickplayMode;
        setTrickplayConfiguration(config.trickplayConfiguration);

        setupDashCallback(config);

        // preparePlayer releases openReleaseLock on every path, including when no plugin supports
        // the content.
        preparePlayer();
    }

    /**
     * Routed through the delegate: in seek trickplay, play starts stepped seeking instead of
     * normal playback, and pause stops it.
     */
    public void play() {
        apiDelegate.play();
    }

    public void pause() {
        apiDelegate.pause();
    }

    /**
     * Runs release, then tears down what outlives a session: component views, plugin components,
     * the data source factory, the codec selector, the display callback, the HDMI receiver and the
     * view's link. Listeners are cleared by a task posted to the main handler after onDestroy has
     * been fired.
     */
    public synchronized void destroy() {
        release();
        Log.i(TAG, "Destroying controller");
        componentViews.clear();
        notifyVisualComponents();
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                component.onDestroy(this);
            } catch (Exception e) {
                Log.e(TAG, "Error while delegating onDestroy to player controller component: " + component.getClass() + ": " + e.getMessage(), e);
            }
        }
        dataSourceFactory.set(null);
        mediaCodecSelector = null;
        this.volume = 1.0f;
        DisplayHelper.removeCallback(context.getApplicationContext(), mediaRouterCallback);
        this.mediaRouterCallback = null;
        this.sourceSelector = null;
        this.configurationProvider = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.broadcastReceiver != null) {
            context.unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }
        this.playerListeners.fireOnDestroy(this);
        if (playerView != null) {
            // Only unlinks the view if it still points at this controller, so a view already
            // handed to another controller is left alone.
            if (playerView.tryPlayerController() == this) {
                playerView.setPlayerController(null);
            }
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                playerListeners.clear();
            }
        });
    }

    /**
     * Beyond releaseInternal, this drops the analytics session and any pending HDMI recovery; the
     * CryptoException path calls releaseInternal directly to keep them.
     */
    public synchronized void release() {
        releaseInternal();
        this.analyticsSession.set(null);
        this.analyticsSessionType = 0;
        this.waitingForHdmiToRecover = false;
        this.onRestartConfig = null;
    }

    /**
     * Blocks on openReleaseLock, so it waits for a running onPostExecute to finish building; if
     * interrupted, nothing is released.
     */
    private synchronized void releaseInternal() {
        try {
            openReleaseLock.acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, "Exception during release: " + e.getMessage());
            return;
        }
        // The state is captured before teardown because it decides whether onRelease is fired: a
        // controller that was already Idle releases silently.
        final State state = getPlayerState();
        Log.i(TAG, "Releasing player");
        PlayerConfig playerConfig = originalPlayerConfig.get();
        // With no open config the surface is kept by default.
        boolean preserveSurface = playerConfig == null || playerConfig.preservePlayerViewSurface;
        originalPlayerConfig.set(null);
        mediaSource = null;
        waitingForContentFinished = false;
        seeking = false;
        if (audioFocusManagerProxy != null) {
            audioFocusManagerProxy.handleStop();
            audioFocusManagerProxy = null;
        }
        selectedVideoTrackBeforeSpeedChange = null;
        selectedAudioTrackBeforeSpeedChange = null;
        bandwidthMeterWrapper.setDelegate(null);
        AnalyticsSession session = analyticsSession.get();
        if (session != null) {
            session.stop();
        }
        // Position polling stops here. The catch-up check is removed only if isLive holds, which
        // is read while the player still exists, before it is released below.
        mainHandler.removeCallbacks(updateProgressAction);
        if (isLive() && getLiveConfiguration().catchupConfiguration.type != CatchupConfiguration.Type.NONE) {
            mainHandler.removeCallbacks(catchupLiveEdgeAction);
        }
        catchupActionPosted = false;
        final ExoPlayer player = this.player.get();
        if (player != null) {
            // The listener is removed before release so that callbacks from the old player do not
            // reach the controller while it is being cleared.
            player.removeListener(exoPlayerEventListener);
            player.release();
            this.player.set(null);
        }
        // Marks the loader so that a pending onPostExecute returns without building a player.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        renderers.clear();
        this.subtitlesStyleObserver = null;
        if (playerView != null) {
            // Without preservation the ad container and surface are removed from the view; with it
            // the current surface becomes pendingSurface for the next player.
            if (!preserveSurface) {
                ViewGroup adContainer = adLoader.get() != null ? adLoader.get().getAdContainer() : null;
                if (adContainer != null) {
                    playerView.getRootView().removeView(adContainer);
                }
                playerView.removeSurface();
                surface = null;
            } else {
                if (surface != null) {
                    Log.d(TAG, "Preserving player view surface");
                    pendingSurface = surface;
                }
            }
        }
        if (this.adLoader.get() != null) {
            this.adLoader.get().setPlayerController(null);
        }
        this.adLoader.set(null);
        // A fresh model drops all tracks, including sideloaded ones, and listeners are told about
        // it.
        playerModel = new PlayerModel();
        playerListeners.firePlayerModelChanged();
        trackSelector.set(null);
        playWhenReady = null;
        // A null period is fired only if a period had been reported and timeline listeners exist.
        if (currentPeriodIndex != C.INDEX_UNSET) {
            currentPeriodIndex = C.INDEX_UNSET;
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                playerListeners.firePeriodChanged(null);
            }
        }
        for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
            drmLicenseManager.close();
        }
        drmLicenseManagers.clear();
        // Fires Idle through the state machine; a controller already in Idle sees no event because
        // the state does not change.
        maybeChangePlayerState(State.Idle);
        loadControl.set(null);
        DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
        if (dashCallbackListener != null) {
            removeMetadataListener(dashCallbackListener);
            this.dashCallbackListener.set(null);
        }
        // The lock is freed before onRelease is fired, so a listener can call open again from that
        // callback.
        openReleaseLock.release();
        if (state != State.Idle) {
            playerListeners.fireOnRelease(this);
        }
    }

    // ########################################################
    // DRM methods
    // ########################################################

    public static KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }

    /**
     * False without an open config; otherwise the HD filter is combined with the config's DRM
     * settings.
     */
    public boolean isHdPlaybackEnabled() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig != null && SelectorUtils.isHdPlaybackEnabled(hdContentFilter, playerConfig.drmConfiguration);
    }

    public void setHdPlaybackEnabled(int filter) {
        this.hdContentFilter = filter;
    }

    // ########################################################
    // Player configuration methods
    // ########################################################

    public BufferConfiguration getBufferConfiguration() {
        return this.bufferConfiguration;
    }

    public LiveConfiguration getLiveConfiguration() {
        return this.liveConfiguration;
    }

    /**
     * Null restores the SDK default; a load control that already exists also receives the new
     * values.
     */
    public void setBufferConfiguration(BufferConfiguration bufferConfiguration) {
        if (bufferConfiguration == null) {
            bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        }
        this.bufferConfiguration.apply(bufferConfiguration);
        BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl != null) {
            loadControl.updateBudderConfiguration(bufferConfiguration);
        }
    }

    /**
     * Null restores the SDK default; the values are copied into the final field, so code holding
     * that object sees them.
     */
    public void setLiveConfiguration(LiveConfiguration liveConfiguration) {
        if (liveConfiguration == null) {
            liveConfiguration = SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        }
        this.liveConfiguration.apply(liveConfiguration);
    }

    public NetworkConfiguration getNetworkConfiguration() {
        if (networkConfiguration == null) {
            networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        }
        return networkConfiguration;
    }

    /**
     * Null is mapped to the SDK default, so getNetworkConfiguration never has to repair it after
     * this call.
     */
    void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
        this.networkConfiguration = networkConfiguration == null ? SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION : networkConfiguration;
    }

    /**
     * A dynamic window counts as live unless the manifest is a DASH manifest whose joined flag is
     * set.
     */
    public boolean isLive() {
        ExoPlayer player = this.player.get();
        if (player != null) {
            Object manifest = player.getCurrentManifest();
            boolean joinedLive = manifest instanceof DashManifest && ((DashManifest) manifest).joined;
            return player.isCurrentWindowDynamic() && !joinedLive;
        }
        return false;
    }

    /**
     * Order: configured latency, then the DASH manifest's suggested presentation delay, then
     * 30,000 ms. For example, with no configured value and a manifest suggesting 10,000 ms, the
     * result is 10,000.
     */
    public int getLiveEdgeLatency() {
        int latency = 30000;
        if (isLiveEdgeLatencySet()) {
            latency = getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            ExoPlayer player = this.player.get();
            if (player != null) {
                Object manifest = player.getCurrentManifest();
                if (manifest instanceof DashManifest) {
                    long suggestedLatency = ((DashManifest) manifest).suggestedPresentationDelayMs;
                    if (suggestedLatency != C.TIME_UNSET) {
                        latency = (int) suggestedLatency;
                    }
                }
            }
        }
        return latency;
    }

    // ########################################################
    // State handling methods
    // ########################################################

    public void openState(Bundle outState) {
        // Same as open(Bundle), so the saved bundle must hold a content URL or advert data.
        open(outState);
    }

    /**
     * Writes the live snapshot plus controller-level settings so that open(Bundle) can restore
     * them; with no open config it writes nothing and returns false. Empty query and header maps
     * and an empty sideloaded list leave their keys out.
     */
    public boolean saveState(Bundle outState) {
        PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig != null) {
            playerConfig.save(outState);
            outState.putInt("INTENT_HD_CONTENT_FILTER", this.hdContentFilter);
            outState.putInt("INTENT_SECONDARY_DISPLAY", this.secondaryDisplay);
            outState.putBoolean("INTENT_ENABLE_LOOPING", isLoopingEnabled());
            outState.putParcelable("INTENT_BUFFER_CONFIGURATION", this.getBufferConfiguration());
            outState.putParcelable("INTENT_LIVE_CONFIGURATION", this.getLiveConfiguration());
            // May create and cache the default factory as a side effect when none was set.
            DataSourceFactory dataSourceFactory = getDataSourceFactory();
            Map<String, String> queryParameters = dataSourceFactory.getQueryParameter();
            if (queryParameters.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                outState.putBundle("INTENT_QUERY_PARAMS_BUNDLE", bundle);
            }
            Map<String, String> headers = dataSourceFactory.getHeaderParameter();
            if (headers.size() > 0) {
                Bundle headersBundle = new Bundle();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headersBundle.putString(entry.getKey(), entry.getValue());
                }
                outState.putBundle("INTENT_HEADER_PARAMS_BUNDLE", headersBundle);
            }
            saveSideloadedSubtitleTracks(outState, playerModel.getSideloadedSubtitleTracks());
            outState.putParcelable("INTENT_ABR_CONFIGURATION", getAbrConfiguration());
            AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
            if (analyticsMetaData != null) {
                outState.putParcelable("INTENT_ANALYTICS_DATA", analyticsMetaData);
            }
            return true;
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public PlayerListeners getPlayerListeners() {
        return playerListeners;
    }

    // ########################################################
    // Public internal methods
    // ########################################################

    public void setSurface(Surface surface) {
        // Sends the surface to every video renderer; when clearing, it blocks until each renderer
        // has received the null, so the old surface is no longer handed out when the call returns.
        // With no player the surface waits in pendingSurface.
        final ExoPlayer player = this.player.get();
        this.surface = surface;
        if (player != null) {
            List<PlayerMessage> playerMessages = new ArrayList<>();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                    playerMessages.add(player.createMessage(renderer)
                            .setType(C.MSG_SET_SURFACE)
                            .setPayload(surface)
                            .send());
                }
            }
            if (surface == null) {
                try {
                    for (PlayerMessage playerMessage : playerMessages) {
                        playerMessage.blockUntilDelivered();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it; the remaining messages
                    // are not waited for.
                    Thread.currentThread().interrupt();
                }
            }
            pendingSurface = null;
        } else {
            pendingSurface = surface;
        }
    }

    /**
     * A null codec counts as supported; only codecs in the unsupported set are rejected.
     */
    public static boolean isSupportedAudioCodec(String codec) {
        return codec == null || !Codecs.UNSUPPORTED_AUDIO_CODECS.contains(codec);
    }

    /**
     * Duplicates are ignored; registered managers are used for license fetching and removal, for
     * HDCP checks and for error lookup, and are closed on release.
     */
    public void registerDrmSession(DrmLicenseManager drmSession) {
        if (!drmLicenseManagers.contains(drmSession)) {
            drmLicenseManagers.add(drmSession);
        }
    }

    BranovexLoadControl getLoadControl() {
        BranovexLoadControl branovexLoadControl = this.loadControl.get();
        if (branovexLoadControl == null) {
            branovexLoadControl = new BranovexLoadControl(getBufferConfiguration());
            this.loadControl.set(branovexLoadControl);
        }
        return branovexLoadControl;
    }

    /**
     * -1 is the marker for a latency that was not configured.
     */
    boolean isLiveEdgeLatencySet() {
        return getLiveConfiguration() != null && getLiveConfiguration().liveEdgeLatencyMs != -1;
    }

    /**
     * Swaps the modifier built from the previous config for one built from this config, so headers
     * from an earlier session are not carried over.
     */
    void setUpRequestModifier(PlayerConfig playerConfig) {
        if (baseRequestModifier != null) {
            removeRequestModifier(baseRequestModifier);
        }
        baseRequestModifier = new BaseRequestModifier(playerConfig);
        addRequestModifier(baseRequestModifier);
    }

    // ########################################################
    // MediaSource methods
    // ########################################################

    public long getLiveEdgeUs() {
        return getLiveEdgeUs(true);
    }

    /**
     * Returns the live edge of the current media source.
     *
     * @param allowEstimation if true an estimate may be returned rather than the exact value.
     * @return the live edge in microseconds, or TIME_UNSET if the content is not live.
     */
    public long getLiveEdgeUs(boolean allowEstimation) {
        // TIME_UNSET both for non-live content and when no content source was stored, as on the ad
        // path.
        if (mediaSource == null || !isLive())
            return C.TIME_UNSET;
        return mediaSource.getLiveEdge(allowEstimation);
    }

    // ########################################################
    // Views and Companion
    // ########################################################

    public void setComponentView(int componentId, View componentView) {
        // Every change to the map notifies all visual components.
        componentViews.append(componentId, componentView);
        notifyVisualComponents();
    }

    public void unsetComponentView(int componentId) {
        componentViews.remove(componentId);
        notifyVisualComponents();
    }

    public void unsetComponentViews() {
        componentViews.clear();
        notifyVisualComponents();
    }

    /**
     * Each visual component may supply (id, view) pairs; a later component overwrites an earlier
     * one for the same id.
     */
    public void scanComponentViews(ViewGroup rootViewGroup) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                Collection<Pair<Integer, View>> views = ((PlayerControllerPlugin.VisualComponent) component).scanComponentViews(rootViewGroup);
                if (views != null) {
                    for (Pair<Integer, View> view : views) {
                        componentViews.put(view.first, view.second);
                    }
                }
            }
        }
        notifyVisualComponents();
    }

    public View getComponentView(int viewId) {
        return componentViews.get(viewId);
    }

    private void notifyVisualComponents() {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                ((PlayerControllerPlugin.VisualComponent) component).onComponentViewsChanged(this);
            }
        }
    }

    // ########################################################
    // Private methods
    // ########################################################

    private synchronized void onRenderers(PlayerPlugin playerPlugin, List<TrackRendererPlugin.TrackRendererContainer> trackRendererContainerList) {
        // Runs on the main thread from onPostExecute with openReleaseLock held. Collects the
        // renderers, finds the subtitle style observer and the video renderer, builds the selector
        // and ExoPlayer, applies any waiting surface and volume, then prepares either ad-driven or
        // plain content. If the config was released meanwhile, nothing after the style update
        // runs.
        BaseRenderer videoTrackRenderer = null;
        for (int i = 0; i < trackRendererContainerList.size(); i++) {
            renderers.add(trackRendererContainerList.get(i).renderer);
            if (trackRendererContainerList.get(i).renderer.getTrackType() == C.TRACK_TYPE_TEXT) {
                TrackRendererPlugin.TrackRendererContainer trackRendererContainer = trackRendererContainerList.get(i);
                if (trackRendererContainer.renderer instanceof SubtitlesStyleObserver) {
                    this.subtitlesStyleObserver = (SubtitlesStyleObserver) trackRendererContainer.renderer;
                } else {
                    if (trackRendererContainer.viewId != null) {
                        View view = getComponentView(trackRendererContainer.viewId);
                        if (view instanceof SubtitleView) {
                            this.subtitlesStyleObserver = new ExoSubtitlesStyleObserver((SubtitleView) view);
                        }
                    }
                }
            } else if (trackRendererContainerList.get(i).renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                // With several video renderers, the last one in the list is passed to the video
                // track selection factory.
                videoTrackRenderer = trackRendererContainerList.get(i).renderer;
            }
        }

        // Applies the stored style to the observer found above.
        setSubtitlesStyle(subtitlesStyle);

        //Track-Selection
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig != null) {

            //Track Selector
            final VideoTrackSelection.Factory videoTrackSelectionFactory = new VideoTrackSelection.Factory(this, videoTrackRenderer);
            ExtendedTrackSelector trackSelector =
                    new ExtendedTrackSelector(videoTrackSelectionFactory,
                            new ExtendedTrackSelector.ManifestProvider() {
                                @Override
                                public Object getManifest() {
                                    final ExoPlayer player = PlayerController.this.player.get();
                                    return player != null ? player.getCurrentManifest() : null;
                                }

                                @Override
                                public int getCurrentPeriodIndex() {
                                    final ExoPlayer player = PlayerController.this.player.get();
                                    return player != null ? player.getCurrentPeriodIndex() : C.INDEX_UNSET;
                                }
                            },
                            new ExtendedTrackSelector.EventListener() {
                                @Override
                                public void onTrackSelectionChanged(ExtendedTrackSelector.ModelSelection modelSelection) {
                                    // Ad selections leave the content model and the selected
                                    // tracks untouched.
                                    if (!modelSelection.isAd) {
                                        firstTrackSelectionCompleted = true;
                                        // Equality is checked before the migration, because the
                                        // migration adds sideloaded thumbnails to the new model.
                                        final boolean changed = !playerModel.equals(modelSelection.playerModel);
                                        migrateFromPlayerModel(modelSelection.playerModel);
                                        PlayerController.this.selectedVideoTrack = modelSelection.selectedVideoTrack;
                                        PlayerController.this.selectedAudioTrack = modelSelection.selectedAudioTrack;
                                        PlayerController.this.selectedSubtitleTrack = modelSelection.selectedSubtitleTrack;
                                        // A new selection can change which trick-mode track is
                                        // available, so the current trickplay configuration is
                                        // applied again.
                                        updateTrickplayMode();
                                        if (changed) {
                                            playerListeners.firePlayerModelChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onUnsupportedContent(int contentType, int track) {
                                    playerListeners.fireError(FilterException.create(contentType, track, SdkConsts.filterReasonToString(track)));
                                }

                                @Override
                                public void onNoRendererFound(int trackType) {
                                    playerListeners.fireError(new BranovexPlayerException(1, 9, "No renderer found for content type: " + SdkConsts.mediaTypeToString(trackType), null, "FilterException"));
                                }
                            },
                            playerConfig);
            this.trackSelector.set(trackSelector);
            // All selector settings are applied before ExoPlayer exists, so the first selection
            // already honors downloads, the HD filter, the initial video group, the size filter,
            // codec filters and language preferences.
            setDownloaderPreselectedTracks(trackSelector, playerConfig);
            setVideoHdEnabled(trackSelector, isHdPlaybackEnabled());
            setInitialVideoTrack(trackSelector, playerConfig);
            setVideoFilterForDefaultDisplay();
            setVideoCodec(trackSelector, getMediaCodecSelector(), playerConfig);
            setAudioPreferredTrack(trackSelector, playerConfig);
            setSubtitlePreferredTrack(trackSelector, playerConfig);

            if (playerView != null) {
                playerView.prepareSurface();
            }
            // The player gets the current renderers, the selector, a fresh or existing load
            // control and the shared bandwidth meter.
            ExoPlayer player = ExoPlayerFactory.newInstance(context, renderers.toArray(new Renderer[renderers.size()]), trackSelector, getLoadControl(), bandwidthMeterWrapper, Util.getLooper(), playerConfig.useStandaloneMediaClock);
            this.player.set(player);
            createAudioFocusManagerProxy();
            player.addListener(exoPlayerEventListener);

            // Applied only after the player exists; setSurface also clears pendingSurface itself.
            if (this.pendingSurface != null) {
                setSurface(pendingSurface);
                this.pendingSurface = null;
            }
            // Only volumes other than 1 are sent, since at 1 there is nothing to change.
            if (this.volume != 1.0f) {
                setVolume(this.volume);
            }

            if (playerConfig.adRequest != null || playerConfig.adSchedule != null) {
                AdLoader adLoader = this.adLoader.get();
                // Reuses an AdLoader given through setAdLoader; otherwise asks the providers in
                // order.
                if (adLoader == null) {
                    adLoader = createAdLoader(playerConfig.adRequest);
                    this.adLoader.set(adLoader);
                }
                if (adLoader != null) {
                    adLoader.setPlayerController(this);
                    ViewGroup adContainer = adLoader.getAdContainer();
                    if (playerView != null && adContainer != null) {
                        playerView.getRootView().addView(adContainer);
                    }
                    try {
                        // The source arrives asynchronously; if the player is gone by then, that
                        // is reported as a fatal error rather than ignored.
                        adLoader.createMediaSource(playerConfig, playerPlugin, new AdLoader.Listener() {
                            @Override
                            public void onMediaSource(MediaSource mediaSource) {
                                ExoPlayer player = PlayerController.this.player.get();
                                if (player != null) {
                                    player.prepare(mediaSource);
                                    // Start position in µs is converted to ms and only applied
                                    // when positive.
                                    if (playerConfig.positionUs > 0) {
                                        player.seekTo(TimeUtils.us2ms(playerConfig.positionUs));
                                    }
                                    if (isPlayWhenReady()) {
                                        play();
                                    }
                                } else {
                                    fireFatalError(31, "Error player is null", null, null);
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                fireFatalError(31, "Error creating media source", error, null);
                            }
                        });
                    } catch (Exception error) {
                        fireFatalError(31, "Error creating media source", error, null);
                    }
                } else {
                    fireFatalError(31, "Ad request is not supported", null, null);
                }
            } else {
                //Create the content media source
                this.mediaSource = createMediaSource(playerPlugin);
                player.prepare(mediaSource);
                if (playerConfig.positionUs > 0) {
                    player.seekTo(TimeUtils.us2ms(playerConfig.positionUs));
                }
                if (isPlayWhenReady()) {
                    play();
                }
            }
            // Runs on both paths, after prepare has been requested or the ad source has been asked
            // for.
            audioFocusManagerProxy.handlePrepare();
        }
    }

    /**
     * Copies flags, content type and usage from the config's attributes into a new instance; null
     * is passed instead when the config has none or uses AUDIO_ATTRIBUTES_FOCUS_DISABLED.
     */
    private void createAudioFocusManagerProxy() {
        PlayerConfig playerConfig = getPlayerConfig();
        AudioAttributes audioAttributes = null;
        if (playerConfig != null && playerConfig.audioAttributes != null && !playerConfig.audioAttributes.equals(SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)) {
            audioAttributes = new AudioAttributes.Builder()
                    .setFlags(playerConfig.audioAttributes.getFlags())
                    .setContentType(playerConfig.audioAttributes.getContentType())
                    .setUsage(playerConfig.audioAttributes.getUsage())
                    .build();
        }
        audioFocusManagerProxy = new AudioFocusManagerProxy(player.get(), context, new VolumeListener(), audioAttributes);
    }

    /**
     * Hook for subclasses; the default builds the content source for the open config.
     */
    protected MediaSource createMediaSource(PlayerPlugin playerPlugin) {
        return createContentMediaSource(originalPlayerConfig.get(), playerPlugin);
    }

    /**
     * Only sideloaded thumbnail tracks survive from the old model; everything else comes from the
     * selector's model.
     */
    private void migrateFromPlayerModel(PlayerModel newPlayerModel) {
        final List<ThumbnailDataTrack> thumbnailDataTracks = this.playerModel.getThumbnailDataTracks();
        for (ThumbnailDataTrack thumbnailDataTrack : thumbnailDataTracks) {
            if (thumbnailDataTrack.isSideloaded()) {
                newPlayerModel.addThumbnailTrack(thumbnailDataTrack);
            }
        }
        this.playerModel = newPlayerModel;
    }

    /**
     * Loads the download record for the content URL and hands its video, audio and subtitle
     * choices to the selector, together with the model's sideloaded subtitles.
     */
    private void setDownloaderPreselectedTracks(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        trackSelector.setPreselectedVideoQualities(downloadInfo.videoTracks);
        final List<TrackIndexOverride> preselectedAudio = downloadInfo.getAudioTracks();
        // For content type 3 (reported as 'mp4'), an empty recorded audio list means no audio
        // preselection instead of preselecting nothing.
        final boolean ignoreAudio = preselectedAudio != null && preselectedAudio.size() == 0 && playerConfig.contentType == 3;
        trackSelector.setPreselectedAudio(ignoreAudio ? null : preselectedAudio);
        trackSelector.setPreselectedSubtitle(downloadInfo.getSubtitleTracks());
        trackSelector.setPreselectedSideloadedTracks(playerModel.getSideloadedSubtitleTracks());
    }

    private void setVideoHdEnabled(ExtendedTrackSelector trackSelector, boolean enabled) {
        trackSelector.setVideoHdEnabled(enabled);
    }

    private void setInitialVideoTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        trackSelector.setInitialVideoTrackGroupIndex(playerConfig.videoTrackGroupIndex);
    }

    /**
     * VIDEO_SIZE_FILTER_AUTO becomes the physical display size; any other filter is used as it is.
     */
    private void setVideoFilterForDefaultDisplay() {
        this.setMaxVideoSizeFilter(videoSizeFilter.equals(SdkConsts.VIDEO_SIZE_FILTER_AUTO) ? Util.getPhysicalDisplaySize(context) : videoSizeFilter);
    }

    private void setVideoCodec(ExtendedTrackSelector trackSelector, MediaCodecSelector mediaCodecSelector, PlayerConfig playerConfig) {
        if (mediaCodecSelector instanceof DefaultMediaCodecSelector) {
            DefaultMediaCodecSelector defaultMediaCodecSelector = (DefaultMediaCodecSelector) mediaCodecSelector;
            defaultMediaCodecSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
            defaultMediaCodecSelector.setPreferredCodecInfos(playerConfig.preferredCodecInfos);
        }
        trackSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
    }

    /**
     * -2 selects by preferred language; a group index above 0 forces that group and track;
     * INDEX_UNSET clears any override; group 0 leaves the selector unchanged.
     */
    private void setAudioPreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        if (playerConfig.audioTrackGroupIndex != -2) {
            if (playerConfig.audioTrackGroupIndex > 0) {
                trackSelector.setAudioTrackIndexOverride(new TrackIndexOverride(playerConfig.audioTrackGroupIndex, playerConfig.audioTrackIndex));
            } else if (playerConfig.audioTrackGroupIndex == C.INDEX_UNSET) {
                trackSelector.setAudioTrackIndexOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(playerConfig.preferredAudioLanguage);
        }
    }

    /**
     * -2 uses the preferred text language, or clears the override when none is set; any other
     * negative value clears it; 0 or more forces that group and track.
     */
    private void setSubtitlePreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        if (playerConfig.subtitlesTrackGroupIndex != -2) {
            if (playerConfig.subtitlesTrackGroupIndex >= 0) {
                trackSelector.setSubtitleTrackIndexOverride(new TrackIndexOverride(playerConfig.subtitlesTrackGroupIndex, playerConfig.subtitlesTrackIndex));
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        } else {
            if (playerConfig.preferredTextLanguage != null) {
                trackSelector.setPreferredSubtitleLanguage(playerConfig.preferredTextLanguage);
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        }
    }

    /**
     * Lists the indices of all renderers of the given type, for example [video, audio, text] with
     * audio gives [1]. Each call passes a complete list, or null when enabling, instead of editing
     * the one passed before.
     */
    private void setRenderersEnabled(ExtendedTrackSelector trackSelector, List<Renderer> renderers, int trackTypes, boolean enabled) {
        List<Integer> disabled = null;
        if (!enabled) {
            disabled = new ArrayList<>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).getTrackType() == trackTypes) {
                    disabled.add(i);
                }
            }
        }
        trackSelector.setOldModel(playerModel);
        trackSelector.setDisabledRendererIndices(disabled);
    }

    /**
     * Moves the ad container: it is added to the new view's root unless it already has a parent,
     * or removed from the old view's root when the new view or the container is missing.
     */
    public void setPlayerView(IPlayerView playerView) {
        if (adLoader.get() != null) {
            ViewGroup adContainer = adLoader.get().getAdContainer();
            if (playerView != null && adContainer != null) {
                if (adContainer.getParent() == null) {
                    playerView.getRootView().addView(adContainer);
                }
            } else {
                if (this.playerView != null) {
                    this.playerView.getRootView().removeView(adContainer);
                }
            }
        }
        this.playerView = playerView;
    }

    public IPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Moves each listener type one by one from this controller to the other, then clears the old
     * set; a null target does nothing.
     */
    public void movePlayerListeners(PlayerController newPlayerController) {
        if (newPlayerController != null) {
            final PlayerListeners oldListeners = getPlayerListeners();
            final PlayerListeners newListeners = newPlayerController.getPlayerListeners();
            for (PlayerListener playerListener : oldListeners.getPlayerListeners()) {
                oldListeners.removeListener(playerListener);
                newListeners.addListener(playerListener);
            }
            for (StreamingEventListener streamingEventListener : oldListeners.getStreamingEventListeners()) {
                oldListeners.removeListener(streamingEventListener);
                newListeners.addListener(streamingEventListener);
            }
            for (DrmEventListener drmEventListener : oldListeners.getDrmEventListeners()) {
                oldListeners.removeListener(drmEventListener);
                newListeners.addListener(drmEventListener);
            }
            for (MetadataListener metadataListener : oldListeners.getMetadataListeners()) {
                oldListeners.removeListener(metadataListener);
                newListeners.addListener(metadataListener);
            }
            for (PlayerControllerListener playerControllerListener : oldListeners.getPlayerControllerListeners()) {
                oldListeners.removeListener(playerControllerListener);
                newListeners.addListener(playerControllerListener);
            }
            for (AdInterface.Listener adsListener : oldListeners.getAdsListeners()) {
                oldListeners.removeListener(adsListener);
                newListeners.addListener(adsListener);
            }
            for (TrackSelectionListener trackSelectionListener : oldListeners.getTrackSelectionListeners()) {
                oldListeners.removeListener(trackSelectionListener);
                newListeners.addListener(trackSelectionListener);
            }
            for (FormatChangeListener formatChangeListener : oldListeners.getFormatChangeListeners()) {
                oldListeners.removeListener(formatChangeListener);
                newListeners.addListener(formatChangeListener);
            }
            for (TransferListener transferListener : oldListeners.getTransferListeners()) {
                oldListeners.removeListener(transferListener);
                newListeners.addListener(transferListener);
            }
            for (VideoRendererListener videoRendererListener : oldListeners.getVideoRendererListeners()) {
                oldListeners.removeListener(videoRendererListener);
                newListeners.addListener(videoRendererListener);
            }
            for (TimelineListener timelineListener : oldListeners.getTimelineListeners()) {
                oldListeners.removeListener(timelineListener);
                newListeners.addListener(timelineListener);
            }
            oldListeners.clear();
        }
    }

    /**
     * Looks up the model quality for the new format before notifying, so listeners get both.
     */
    void videoFormatChange(Format format, int trigger, long streamTime) {
        Log.i(TAG, "Video format change triggered: " + SdkConsts.selectionReasonToString(trigger) + ". New format:" + format.codecs + " " + format.width + "x" + format.height + " " + format.bitrate);
        final VideoTrackQuality quality = playerModel.videoTrackChanged(format);
        playerListeners.fireVideoFormatChanged(format, trigger, streamTime, quality);
    }

    void audioFormatChange(Format format, int trigger, long streamTime) {
        Log.i(TAG, "Audio format changed triggered: " + SdkConsts.selectionReasonToString(trigger) + ". New format:" + format.codecs + " " + format.language + " " + format.sampleRate + " " + format.bitrate);
        playerListeners.fireAudioFormatChanged(format, trigger, streamTime);
    }


    /**
     * When not allowed, it saves state only once, so repeated refusals keep the first snapshot,
     * hides the view, pauses and fires a fatal error, which releases the player. When allowed
     * again, it shows the view and reopens from that snapshot.
     */
    void onDisplayInfoChanged(DisplayInfo displayInfo) {
        Log.i(TAG, "Display information changed: " + displayInfo.toString());
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        final boolean allowed = DisplayHelper.secondaryDisplayAllowed(displayInfo, getSecondaryDisplay(), playerConfig != null ? playerConfig.drmConfiguration : null);
        if (!allowed) {
            Log.w(TAG, "Secondary display not permitted");
            // The snapshot is only taken if none is pending, so saving a state that was already
            // released is avoided.
            if (this.secondaryDisplayPlayerConfig == null) {
                Log.d(TAG, "Saving secondary display state");
                this.secondaryDisplayPlayerConfig = new Bundle();
                saveState(this.secondaryDisplayPlayerConfig);
            }
            if (this.playerView != null) {
                this.playerView.setVisible(false);
            }
            pause();
            playerListeners.fireDisplayChanged(displayInfo, false);
            fireFatalError(17, "Secondary display not permitted", null, null);
        } else {
            playerListeners.fireDisplayChanged(displayInfo, true);
            if (this.playerView != null) {
                this.playerView.setVisible(true);
            }
            if (this.secondaryDisplayPlayerConfig != null) {
                try {
                    Log.i(TAG, "Display state changed, resuming playback");
                    open(this.secondaryDisplayPlayerConfig);
                    this.secondaryDisplayPlayerConfig = null;
                } catch (Exception e) {
                    Log.e(TAG, "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * At least one of the two init datas is required; the first manager that fails stops the loop
     * and is wrapped with reason 19.
     */
    void fetchLicenses(DrmInitData drmInitData, DrmInitData fallBack) throws BranovexPlayerException {
        if (drmInitData != null || fallBack != null) {
            for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
                try {
                    drmLicenseManager.load(drmInitData, fallBack);
                } catch (Exception e) {
                    throw new BranovexPlayerException(2, 19, "Error while fetching licenses: " + e.getMessage(), e);
                }
            }
        } else {
            throw new BranovexPlayerException(2, 19, "No DRM init data found!", null);
        }
    }

    void removeLicense() throws BranovexPlayerException {
        for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
            try {
                drmLicenseManager.remove();
            } catch (Exception e) {
                throw new BranovexPlayerException(2, 19, "Error while removing licenses: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Subtitles from the config come first, then subtitle tracks recorded with a download of the
     * same URL.
     */
    private void loadSideloadedSubtitles(PlayerConfig playerConfig) {
        for (SideloadedTrack sideloadedTrack : playerConfig.sideloadedTracks) {
            if (sideloadedTrack.trackType == SideloadedTrack.Type.SUBTITLE) {
                addSubtitleTrack(sideloadedTrack.url, sideloadedTrack.mimeType, sideloadedTrack.language, sideloadedTrack.label);
            }
        }
        final DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        final List<Track> sideloadedTracks = downloadInfo.getSideloadedTracks();
        if (sideloadedTracks != null) {
            for (Track track : sideloadedTracks) {
                if (track instanceof SubtitleTrack) {
                    addSubtitleTrack((SubtitleTrack) track);
                }
            }
        }
    }

    /**
     * Each subtitle becomes a single-sample source with duration TIME_UNSET, loaded through the
     * modifier factory with type 1, and carries its URL and name as TextTrackMetadata on its
     * format.
     */
    private List<MediaSource> getSideloadedSubtitleMediaSources(List<SubtitleTrack> sideloadedSubtitles) {
        List<MediaSource> mediaSources = new ArrayList<>();
        for (SubtitleTrack subtitleTrack : sideloadedSubtitles) {
            final Format textFormat = Format.createTextSampleFormat(
                    subtitleTrack.getId(),
                    subtitleTrack.getMimeType(),
                    null,
                    Format.NO_VALUE,
                    0,
                    subtitleTrack.getLanguage(),
                    Format.NO_VALUE,
                    null).copyWithMetadata(new Metadata(new TextTrackMetadata(subtitleTrack.getUrl(), subtitleTrack.getName())));
            mediaSources.add(new SingleSampleMediaSource(Uri.parse(subtitleTrack.getUrl()),
                    getModifierDataSourceFactory(1),
                    textFormat,
                    C.TIME_UNSET));
        }
        return mediaSources;
    }

    /**
     * Writes one bundle per track with URL, MIME type, language and name; an empty list adds no
     * key.
     */
    private void saveSideloadedSubtitleTracks(Bundle outState, List<SubtitleTrack> sideloadedTracks) {
        if (sideloadedTracks.size() > 0) {
            ArrayList<Bundle> subtitleBundle = new ArrayList<>();
            for (SubtitleTrack subtitleTrack : sideloadedTracks) {
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_SUBTITLE_URL", subtitleTrack.getUrl());
                bundle.putString("INTENT_SUBTITLE_MIME_TYPE", subtitleTrack.getMimeType());
                bundle.putString("INTENT_SUBTITLE_LANGUAGE", subtitleTrack.getLanguage());
                bundle.putString("INTENT_SUBTITLE_NAME", subtitleTrack.getName());
                subtitleBundle.add(bundle);
            }
            outState.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", subtitleBundle);
        }
    }

    /**
     * Returns the first model track that reports itself a trick-mode track for the given group, or
     * null.
     */
    private VideoTrack findTrickModeVideoTrack(int groupIndex) {
        VideoTrack videoTrack = null;
        for (int i = 0; i < this.playerModel.getVideoTracks().size() && videoTrack == null; i++) {
            VideoTrack track = this.playerModel.getVideoTracks().get(i);
            if (track.isTrickModeTrack(groupIndex)) {
                videoTrack = track;
            }
        }
        return videoTrack;
    }

    /**
     * The content source is put first in the merge so it stays the first child; clipping wraps the
     * merged source so subtitles are clipped too.
     */
    public MediaSource createContentMediaSource(PlayerConfig playerConfig, PlayerPlugin playerPlugin) {
        MediaSource contentSource = playerPlugin.createMediaSource(playerConfig, this);
        //Sideloaded subtitles
        List<MediaSource> mediaSourceList = getSideloadedSubtitleMediaSources(playerModel.getSideloadedSubtitleTracks());
        if (!mediaSourceList.isEmpty()) {
            mediaSourceList.add(0, contentSource);
            contentSource = new MergingMediaSource(mediaSourceList.toArray(new MediaSource[mediaSourceList.size()]));
        }

        // A missing bound becomes 0 or end of source; for example only clippingEndUs = 60,000,000
        // gives start 0 and end 60 s.
        if (playerConfig.clippingStartUs != C.TIME_UNSET || playerConfig.clippingEndUs != C.TIME_UNSET) {
            long start = playerConfig.clippingStartUs == C.TIME_UNSET ? 0 : playerConfig.clippingStartUs;
            long end = playerConfig.clippingEndUs == C.TIME_UNSET ? C.TIME_END_OF_SOURCE : playerConfig.clippingEndUs;
            Log.d(TAG, "Applying ClippingMediaSource, from " + start + " until " + end);
            contentSource = new ClippingMediaSource(contentSource, start, end);
        }
        return contentSource;
    }

    /**
     * Returns the first loader any provider creates, or null when no provider accepts the request.
     */
    private AdLoader createAdLoader(AdRequest adRequest) {
        for (int i = 0; i < Adverts.getProviders().size(); i++) {
            AdProvider provider = Adverts.getProviders().get(i);
            AdLoader adLoader = provider.createAdLoader(adRequest);
            if (adLoader != null) {
                return adLoader;
            }
        }
        return null;
    }

    /**
     * The first plugin that supports the content type and DRM configuration wins, so registration
     * order matters.
     */
    protected PlayerPlugin getPlayerPlugin(PlayerConfig playerConfig) {
        for (PlayerPlugin playerPlugin : PlayerSDK.getPlayerPlugins()) {
            if (playerPlugin.isFormatSupported(playerConfig.contentType, playerConfig.drmConfiguration)) {
                return playerPlugin;
            }
        }
        return null;
    }

    /**
     * Frees openReleaseLock on every path before starting async work or reporting failure, since
     * open left it held.
     */
    protected void preparePlayer() {
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig == null) {
            openReleaseLock.release();
            Log.w(TAG, "No playback state available, unable to prepare player!");
            return;
        }

        Log.d(TAG, "Initializing player backend for: " + playerConfig.contentUrl);
        Log.d(TAG, "" + getBufferConfiguration());
        Log.d(TAG, "" + getLiveConfiguration());
        final PlayerPlugin playerPlugin = getPlayerPlugin(playerConfig);
        if (playerPlugin != null) {
            if (analyticsSessionType == 0) {
                maybeStartAnalyticsSessions();
            }
            openReleaseLock.release();
            loader = new AsyncPlayerLoader(playerPlugin);
            loader.execute();
        } else {
            openReleaseLock.release();
            onPlayerException(new BranovexPlayerException(2, 11, "No playback plugin is found", null));
        }
    }

    /**
     * Starts the session only with both a session and metadata; a session without metadata only
     * logs.
     */
    private void maybeStartAnalyticsSessions() {
        final AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
        final AnalyticsSession analyticsSession = this.analyticsSession.get();
        if (analyticsMetaData != null && analyticsSession != null) {
            analyticsSession.start(this, analyticsMetaData);
        } else if (analyticsSession != null) {
            Log.w(TAG, "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log(TAG, "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }
    }

    /**
     * Side effects of the change run before the state field changes, and listeners are told after
     * it changes.
     */
    private void maybeChangePlayerState(State newState) {
        State oldState = playerState;
        if (oldState != newState) {
            if (isValidPlayerStateTransition(oldState, newState)) {
                onPlayerStateChangeRequested(oldState, newState);
                Log.d(TAG, "Playback state changed. Last: " + playerState + " New: " + newState);
                this.playerState = newState;
                // seeking stays true only when moving into Buffering; any other state ends the
                // seek.
                this.seeking &= (newState == State.Buffering);
                onPlayerStateChangeCompleted(newState);
            } else {
                Log.w(TAG, "Invalid playback state transition. Last: " + playerState + " New: " + newState);
            }
        }
    }

    /**
     * Idle only leads to Preparing, nothing returns to Preparing, and Preparing cannot go straight
     * to Playing; any pair not listed is logged and ignored.
     */
    private boolean isValidPlayerStateTransition(State oldState, State newState) {
        boolean isValidTransition = false;
        switch (oldState) {
            case Idle:
                isValidTransition = newState == State.Preparing;
                break;
            case Preparing:
                isValidTransition = newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Finished;
                break;
            case Buffering:
                isValidTransition = newState == State.Idle || newState == State.Pausing || newState == State.Playing || newState == State.Finished;
                break;
            case Pausing:
                isValidTransition = newState == State.Idle || newState == State.Buffering || newState == State.Playing || newState == State.Finished;
                break;
            case Playing:
                isValidTransition = newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Finished;
                break;
            case Finished:
                isValidTransition = newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Playing;
                break;
        }
        return isValidTransition;
    }

    /**
     * The step from Preparing to Buffering starts a ViewLoader thread, once for each open.
     */
    private void onPlayerStateChangeRequested(State oldState, State newState) {
        if (oldState == State.Preparing && newState == State.Buffering) {
            PlayerConfig playerConfig = originalPlayerConfig.get();
            if (playerConfig != null) {
                new ViewLoader(this, playerConfig).start();
                Log.d(TAG, "View loader started");
            } else {
                Log.e(TAG, "Cannot start view loader with invalid playback state");
            }
        }
        // Reports the content position before the state changes, so Pausing and Finished carry the
        // last position.
        maybeReportContentPosition(newState);
        AnalyticsSession session = analyticsSession.get();
        if ((newState == State.Playing || newState == State.Pausing) && analyticsSeekRequested && session != null) {
            analyticsSeekRequested = false;
            session.seekEnd();
        }
        // Finishing resets the period and fires a null period when timeline listeners exist.
        if (newState == State.Finished && !playerListeners.getTimelineListeners().isEmpty()) {
            currentPeriodIndex = C.INDEX_UNSET;
            playerListeners.firePeriodChanged(null);
        }
    }

    private void onPlayerStateChangeCompleted(State newState) {
        playerListeners.fireStateChanged(newState);
        checkLoopingAfterStateChange(newState);
        Crashlog.set("CL-Playback-State", newState.toString());
    }

    /**
     * Nothing is reported while an ad is active. Finished and Pausing report once; Playing reports
     * and schedules updateProgressAction, which calls back here with the state at that moment, so
     * polling goes on every second until the state leaves Playing.
     */
    private void maybeReportContentPosition(State newState) {
        ExoPlayer player = this.player.get();
        if (!adHelper.adStarted()) {
            switch (newState) {
                case Finished:
                case Pausing:
                    long contentPositionMs;
                    if (player != null) {
                        contentPositionMs = player.getContentPosition();
                    } else {
                        contentPositionMs = 0;
                    }
                    playerListeners.firePlaybackPositionChanged(contentPositionMs);
                    break;
                case Playing:
                    if (player != null) {
                        contentPositionMs = player.getContentPosition();
                    } else {
                        contentPositionMs = 0;
                    }
                    playerListeners.firePlaybackPositionChanged(contentPositionMs);
                    mainHandler.postDelayed(updateProgressAction, PLAYBACK_POSITION_POLLING_INTERVAL_MS);
                    break;
            }
        }
    }

    /**
     * Seeks to 0 without analytics seek events; playWhenReady is unchanged, so playback goes on.
     */
    private void checkLoopingAfterStateChange(State newState) {
        if (newState == State.Finished && isLoopingEnabled()) {
            setPosition(0, false);
        }
    }

    // ########################################################
    // Private util methods
    // ########################################################

    private static State translateExoPlayerState(int exoPlayerState, boolean playWhenReady) {
        // READY splits on playWhenReady into Playing or Pausing; an unknown code is logged and
        // mapped to Idle.
        switch (exoPlayerState) {
            case Player.STATE_BUFFERING:
                return State.Buffering;
            case Player.STATE_ENDED:
                return State.Finished;
            case Player.STATE_READY:
                return playWhenReady ? State.Playing : State.Pausing;
            case Player.STATE_IDLE:
                return State.Idle;
            default:
                Log.e(TAG, "Unknown ExoPlayer state: " + exoPlayerState);
                return State.Idle;
        }
    }

    // ########################################################
    // Callbacks
    // ########################################################

    void maybeChangePeriod(int discontinuityReason) {
        // Fires on period-transition discontinuities or whenever the index differs from the last
        // one reported, so a seek into another period is also reported.
        final Player player = this.player.get();
        if (player != null) {
            int newPeriodIndex = player.getCurrentPeriodIndex();
            if (discontinuityReason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION
                    || newPeriodIndex != currentPeriodIndex) {
                currentPeriodIndex = newPeriodIndex;
                if (!playerListeners.getTimelineListeners().isEmpty()) {
                    Timeline timeline = player.getCurrentTimeline();
                    if (!timeline.isEmpty()) {
                        Timeline.Period period = new Timeline.Period();
                        playerListeners.firePeriodChanged(timeline.getPeriod(player.getCurrentPeriodIndex(), period, true));
                    }
                }
            }
        }
    }

    /**
     * Position poll for content; it passes the current state so that polling stops once the state
     * leaves Playing.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(PlayerController.this.getPlayerState());
        }
    };

    /**
     * Prevents a second catch-up loop from starting; once started, the loop reposts itself until
     * releaseInternal removes it.
     */
    private boolean catchupActionPosted = false;
    private final Runnable catchupLiveEdgeAction = new Runnable() {
        @Override
        public void run() {
            maybeDoLiveCatchup();
        }
    };

    /**
     * Runs every 500 ms once started and only acts while Playing. In SPEED mode it raises speed
     * when far behind the buffered edge and drops back near it; in SEEK mode it jumps to the live
     * edge.
     */
    private void maybeDoLiveCatchup() {
        final ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }
        final CatchupConfiguration catchupConfiguration = getLiveConfiguration().catchupConfiguration;
        if (catchupConfiguration.type == CatchupConfiguration.Type.NONE) {
            return;
        }
        if (getPlayerState() == PlayerController.State.Playing) {
            switch (catchupConfiguration.type) {
                case SPEED: {
                    if (playbackSpeed == 1.0f) {
                        // The gap between buffered and played position in ms, for example
                        // 40,000,000 µs buffered (40,000 ms) at position 31,000 ms gives 9,000 ms.
                        long behindTimeMs = ((getPreBufferTime() / 1000) - player.getCurrentPosition());
                        if (behindTimeMs <= 0) {
                            // A negative gap while catch-up is active puts the speed back to 1.
                            if (behindTimeMs < 0 && catchupSpeed != 1.0f) {
                                catchupSpeed = 1.0f;
                                player.setPlaybackParameters(new PlaybackParameters(1.0f, 1.0f));
                                Log.i(TAG, "Speedup completed");
                            }
                        } else {
                            // Two thresholds: speed up above the upper one, and return to 1 only
                            // at or below the lower one, so the speed does not flip on every
                            // check.
                            if (behindTimeMs > catchupConfiguration.upperTimeThresholdMs && catchupSpeed == 1.0f) {
                                catchupSpeed = catchupConfiguration.speedCoefficient;
                                player.setPlaybackParameters(new PlaybackParameters(catchupConfiguration.speedCoefficient, 1.0f));
                                Log.i(TAG, "Performing live edge catchup: Speedup");
                            } else if (behindTimeMs <= catchupConfiguration.lowerTimeThresholdMs && catchupSpeed != 1.0f) {
                                catchupSpeed = 1.0f;
                                player.setPlaybackParameters(new PlaybackParameters(1.0f, 1.0f));
                                Log.i(TAG, "Speedup completed");
                            }
                        }
                    } else {
                        // A user trickplay speed overrides catch-up; only the stored catch-up
                        // speed is reset.
                        catchupSpeed = 1.0f;
                    }
                    break;
                }
                case SEEK: {
                    long behindTimeMs = ((getPreBufferTime() / 1000) - player.getCurrentPosition());
                    if (behindTimeMs > 0 && behindTimeMs > catchupConfiguration.upperTimeThresholdMs) {
                        Log.i(TAG, "Performing live edge catchup: Seeking");
                        // Jumps to the live edge, treating it as a position inside the current
                        // period.
                        setPositionInPeriod(getLiveEdgeUs());
                    }
                    break;
                }
            }
        }
        // Reposted on every run, even when nothing changed, so the check continues.
        catchupActionPosted = true;
        getMainHandler().postDelayed(catchupLiveEdgeAction, CATCHUP_POLLING_DELAY_MS);
    }

    private void setPlaybackSpeed(float speed) {
        if (this.playbackSpeed != speed) {
            Log.d(TAG, "Setting playback speed: " + speed);
            this.playbackSpeed = speed;
        }
    }

    /**
     * The video restore puts the saved track back, and the audio restore turns audio renderers on
     * again; each saved value is cleared once used.
     */
    private void restoreTracksBeforeSpeedChange(boolean video, boolean audio) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null) {
            return;
        }
        if (video && this.selectedVideoTrackBeforeSpeedChange != null) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setVideoTrackOverride(this.selectedVideoTrackBeforeSpeedChange);
            this.selectedVideoTrackBeforeSpeedChange = null;
        }

        if (audio && selectedAudioTrackBeforeSpeedChange != null) {
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_AUDIO, true);
            this.selectedAudioTrackBeforeSpeedChange = null;
        }
    }
    // ########################################################
    // Error handling
    // ########################################################

    private void onPlayerException(DrmTodayException e, Throwable sourceCause) {
        // License-service errors map to reason 15, with the whole cause chain attached.
        fireFatalError(15, "An error occurred during license acquisition", sourceCause, null);
    }

    /**
     * Walks the cause chain starting at t and returns the first instance of clazz, so wrapped
     * exceptions are found at any depth; null when none matches.
     */
    @SuppressWarnings("unchecked")
    private  <T> T instanceOf(Throwable t, Class<T> clazz) {
        while (t != null) {
            if (clazz.isInstance(t)) {
                return (T) t;
            }
            t = t.getCause();
        }
        return null;
    }

    private void onPlayerException(ParserException e, Throwable sourceCause) {
        fireFatalError(30, "An error occurred while parsing the Manifest", sourceCause, null);
    }

    /**
     * A session exception that wraps expired keys is reported as expiry (18) instead of reason 25.
     */
    private void onPlayerException(DrmSession.DrmSessionException e, Throwable sourceCause) {
        KeysExpiredException keysExpiredException = instanceOf(e.getCause(), KeysExpiredException.class);
        if (keysExpiredException != null) {
            onPlayerException(keysExpiredException, keysExpiredException);
        } else {
            fireFatalError(25, "An error occurred during license acquisition", sourceCause, null);
        }
    }

    private void onPlayerException(KeysExpiredException e, Throwable sourceCause) {
        fireFatalError(18, "The current license key expired", sourceCause, null);
    }

    private void onPlayerException(BehindLiveWindowException e, Throwable sourceCause) {
        // The exception's cause is passed on, not the exception itself.
        fireFatalError(22, "Playback position behind live window", e.getCause(), null);
    }

    private void onPlayerException(HttpDataSource.InvalidResponseCodeException e, Throwable sourceCause) {
        // The HTTP error is wrapped in a DownloadException with code -1.
        fireFatalError(16, "Download error: ", new DownloadException(-1, e), null);
    }

    /**
     * On Lollipop and later, with HDMI seen as connected and HDCP reported lost, it saves a
     * snapshot and releases while keeping analytics and the recovery state, then waits for a
     * reconnect broadcast; otherwise the error is fatal with its message and codec error code.
     */
    private void onPlayerException(MediaCodec.CryptoException e, Throwable sourceCause) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && hdmiState == HdmiState.Connected
                && hdcpDisconnected()) {
            onRestartConfig = getPlayerConfig();
            waitingForHdmiToRecover = true;
            releaseInternal();
        } else {
            fireFatalError(6, "Error decrypting video data", e, e.getMessage() + " " + e.getErrorCode());
        }
    }

    /**
     * Only the first manager of that type is asked.
     */
    private boolean hdcpDisconnected() {
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
                if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                    return ((BranovexDrmSessionManager) drmLicenseManager).hdcpDisconnected();
                }
            }
        }
        return false;
    }

    /**
     * Parsing or restarting errors with a URL may recover when sourceSelector returns a
     * replacement; it is merged with current settings, and the session is fully released and
     * reopened. Anything else is fatal with reason 7.
     */
    private void onPlayerException(ManifestFallbackException e, Throwable sourceCause) {
        final PlayerConfig newConfig;
        if ((e.type == ManifestFallbackException.Type.Parsing || e.type == ManifestFallbackException.Type.Restarting)
                && e.manifestUrl != null && sourceSelector != null) {
            newConfig = sourceSelector.onRestart(e.manifestUrl, getPlayerConfig());
        } else {
            newConfig = null;
        }
        if (newConfig != null) {
            Log.w(TAG, "Trying to recover by restarting the playback with manifest: " + e.manifestUrl);
            // The merge runs before release because release clears the state that getPlayerConfig
            // reads.
            PlayerConfig playerConfig = maybeUpdateFallbackPlayerConfig(newConfig);
            release();
            open(playerConfig);
        } else {
            fireFatalError(7, e.getMessage(), e, e.getMessage());

        }
    }

    /**
     * Fatal-error listeners hear the error before release, and general error listeners after it,
     * when the controller is already Idle.
     */
    private void onPlayerException(BranovexPlayerException e) {
        playerListeners.fireFatalErrorOccurred(e);
        release();
        playerListeners.fireError(e);
    }

    /**
     * Every fatal error built here uses category 2 with the given reason.
     */
    private void fireFatalError(int reason, String message, Throwable sourceCause, String webCrashId) {
        onPlayerException(new BranovexPlayerException(2, reason, message, sourceCause, webCrashId));
    }

    /**
     * Keeps the new source but carries over position, volume, a manual quality and the selected
     * audio and text languages; without an open config the new config is returned unchanged.
     */
    private PlayerConfig maybeUpdateFallbackPlayerConfig(PlayerConfig newConfig) {
        PlayerConfig currentConfig = getPlayerConfig();
        if (currentConfig == null) {
            Log.e(TAG, "Can't apply current playback settings");
            return newConfig;
        }
        PlayerConfig.Builder builder = new PlayerConfig.Builder(newConfig);
        builder.positionUs(currentConfig.positionUs);
        builder.volume(currentConfig.volume);
        // A manual quality is carried over as a manual selection; ABR mode leaves the new config's
        // ABR settings unchanged.
        if (getVideoQualityMode() == -2) {
            VideoTrackQuality videoQuality = getVideoQuality();
            if (videoQuality != null) {
                builder.abrConfiguration(getAbrConfiguration().update().manualSelection(videoQuality.getFormat()).get());
            }
        }
        String audioLanguage = selectedAudioTrack != null ? selectedAudioTrack.getLanguage() : null;
        if (audioLanguage != null) {
            builder.preferredAudioLanguage(audioLanguage);
        }
        String textLanguage = selectedSubtitleTrack != null ? selectedSubtitleTrack.getLanguage() : null;
        if (textLanguage != null) {
            builder.preferredTextLanguage(textLanguage);
        }
        return builder.get();
    }

    /**
     * Sends a message of type 10000 to each renderer and blocks until it is delivered; an
     * interruption is logged and the loop moves on. Returns false with no player or no renderers.
     */
    public boolean waitForMessages() {
        ExoPlayer player = this.player.get();
        if (player != null && renderers.size() > 0) {
            for (Renderer renderer : renderers) {
                PlayerMessage message = player.createMessage(renderer);
                try {
                    message.setType(10000).send().blockUntilDelivered();
                } catch (InterruptedException e) {
                    Log.e(TAG, "Interrupted while waiting for messages to be delivered");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fixed at 1 here; subclasses in the package can override it.
     */
    int requiredConcurrentSessions() {
        return 1;
    }

    /**
     * Waits for SDK initialization on a background thread, then builds renderers and the player on
     * the main thread.
     */
    private final class AsyncPlayerLoader extends AsyncTask<Void, Void, Throwable> {

        private final PlayerPlugin playerPlugin;

        /**
         * Set by release(); checked after the lock is taken, so a release that happened while
         * waiting wins.
         */
        private boolean released;

        AsyncPlayerLoader(final PlayerPlugin playerPlugin) {
            this.playerPlugin = playerPlugin;
        }

        void release() {
            this.released = true;
        }

        /**
         * Returns the failure instead of throwing, so onPostExecute can report it on the main
         * thread.
         */
        @Override
        protected Throwable doInBackground(final Void... params) {
            try {
                PlayerSDK.waitForInitialization();
                return null;
            } catch (final Throwable t) {
                return t;
            }
        }

        @Override
        protected void onPostExecute(final Throwable error) {
            // Blocks the main thread until a running release has finished with the lock.
            try {
                openReleaseLock.acquire();
            } catch (InterruptedException e) {
                fireFatalError(0, "Exception during opening player: " + e.getMessage(), e, null);
                return;
            }
            // release() may have run while SDK initialization was pending; in that case nothing is
            // built.
            if (released) {
                Log.d(TAG, "Stop opening released player");
                openReleaseLock.release();
                return;
            }
            if (error != null) {
                openReleaseLock.release();
                fireFatalError(8, "Error while initializing the SDK", error, null);
                return;
            }
            final PlayerConfig playerConfig = originalPlayerConfig.get();
            if (playerConfig == null) {
                openReleaseLock.release();
                fireFatalError(8, "No PlayerConfig available, unable to start playback", null, null);
                return;
            }

            //Create the different renderer with renderer building
            List<TrackRendererPlugin.TrackRendererContainer> rendererContainerList;
            // A renderer creation failure is only reported through fireError; the config stays
            // open and no player is built.
            try {
                rendererContainerList = playerPlugin.createRendererContainers(PlayerController.this, playerConfig.drmConfiguration);
            } catch (BranovexPlayerException e) {
                Log.e(TAG, "Error while creating renderers: " + e.getMessage());
                openReleaseLock.release();
                playerListeners.fireError(e);
                return;
            }

            // The display callback is registered once per controller and kept until destroy.
            if (mediaRouterCallback == null) {
                DisplayHelper.MediaRouterCallback callback = DisplayHelper.createCallback(getContext().getApplicationContext(), PlayerController.this);
                DisplayHelper.addCallback(context.getApplicationContext(), callback);
                mediaRouterCallback = callback;
            }

            // Preparing must come first so that the Buffering reported by the new player is a
            // valid transition.
            maybeChangePlayerState(State.Preparing);

            onRenderers(playerPlugin, rendererContainerList);
            openReleaseLock.release();
        }
    }

    /**
     * Strategy for play, pause, seek and trickplay settings; attach and detach run when
     * updateTrickplayMode swaps strategies.
     */
    private interface ControllerAPIDelegate {
        void pause();

        void play();

        void setPosition(long positionUs);

        void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig);

        void attach(PlayerController playerController);

        void detach(PlayerController playerController);
    }

    /**
     * Normal playback: commands go straight to ExoPlayer and speed is always forced to 1.
     */
    private class DefaultAPI implements ControllerAPIDelegate {

        @Override
        public void pause() {
            // The request is recorded even without a player, so isPlayWhenReady reflects it.
            playWhenReady = false;
            waitingForContentFinished = false;
            final ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            Log.i(TAG, "Pause");
            player.setPlayWhenReady(playWhenReady);
            audioFocusManagerProxy.handleSetPlayWhenReady();
        }

        @Override
        public void play() {
            playWhenReady = true;
            waitingForContentFinished = false;
            // A deferred analytics start (type 1) happens on the first play.
            if (analyticsSessionType == 1) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            }
            final ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            Log.i(TAG, "Play");
            player.setPlayWhenReady(playWhenReady);
            audioFocusManagerProxy.handleSetPlayWhenReady();
        }

        @Override
        public void setPosition(long positionUs) {
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                // µs converted to ms for ExoPlayer.
                player.seekTo(positionUs / 1000L);
            }
        }

        /**
         * Leaving trickplay always resets the player and the stored speed to 1.
         */
        @Override
        public void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig) {
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                player.setPlaybackParameters(new PlaybackParameters(1.0f, 1.0f));
            }
            setPlaybackSpeed(1.0f);
        }

        @Override
        public void attach(PlayerController playerController) {
            // Coming back to normal restores both the saved video track and the audio renderers.
            restoreTracksBeforeSpeedChange(true, true);
        }

        @Override
        public void detach(PlayerController playerController) {
            // Saves the current tracks before a trickplay mode may replace them.
            selectedAudioTrackBeforeSpeedChange = PlayerController.this.selectedAudioTrack;
            selectedVideoTrackBeforeSpeedChange = PlayerController.this.selectedVideoTrack;
        }
    }

    /**
     * Shared trick-track handling for both trickplay strategies; each mode keeps a DefaultAPI for
     * plain play, pause and seek.
     */
    private abstract class TrickplayMode implements ControllerAPIDelegate {

        protected boolean usingTrickPlayTrack;

        protected final DefaultAPI defaultAPI;

        TrickplayMode(ControllerAPIDelegate controllerAPIDelegate) {
            // Takes over the trick-track flag when switching between the two trickplay modes, so a
            // trick track is not selected twice.
            this.usingTrickPlayTrack = controllerAPIDelegate instanceof TrickplayMode && ((TrickplayMode) controllerAPIDelegate).usingTrickPlayTrack;
            this.defaultAPI = new DefaultAPI();
        }

        @Override
        public void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig) {
            // With a selected video track, it switches to a trick-mode track when the config or
            // PlayerSDK flag asks for one and none is in use, and switches back when no longer
            // asked.
            if (PlayerController.this.selectedVideoTrack != null) {
                boolean trickPlayTrackRequested = trickPlayConfig.preferTrickPlayTracks || PlayerSDK.ENABLE_TRICK_MODE_TRACK_SWITCH;
                VideoTrackQuality videoTrackQuality = null;
                VideoTrack videoTrack = null;
                if (!this.usingTrickPlayTrack && trickPlayTrackRequested) {
                    boolean initialSelectionOnly = true;
                    // A trick track given explicitly wins if any model track contains it, as a
                    // manual selection.
                    if (trickPlayConfig.trickplayTrack != null) {
                        //Try to find the required track in the model
                        for (int i = 0; i < PlayerController.this.playerModel.getVideoTracks().size(); i++) {
                            final VideoTrack track = PlayerController.this.playerModel.getVideoTracks().get(i);
                            if (track.getQualities().contains(trickPlayConfig.trickplayTrack)) {
                                videoTrack = track;
                                videoTrackQuality = trickPlayConfig.trickplayTrack;
                                initialSelectionOnly = false;
                                Log.i(TAG, "Setting manual quality selection for trick mode track: " + videoTrackQuality.toString());
                                break;
                            }
                        }
                    }
                    if (videoTrack == null) {
                        //Find a trick mode track
                        videoTrack = PlayerController.this.findTrickModeVideoTrack(PlayerController.this.selectedVideoTrack.getOriginalGroupIndex());
                        if (videoTrack != null && !videoTrack.getQualities().isEmpty()) {
                            // maxTrackBitrate 0 picks the last quality as manual;
                            // Integer.MAX_VALUE picks the first as manual; any other limit picks
                            // the first quality at or under it as ABR's initial choice, or the
                            // last one if none fits. For example, bitrates [3M, 1.5M, 600k] with a
                            // 1M limit choose 600k.
                            if (trickPlayConfig.maxTrackBitrate == 0) {
                                //Take the lowest video track by default.
                                videoTrackQuality = videoTrack.getQualities().get(videoTrack.getQualities().size() - 1);
                                initialSelectionOnly = false;
                                Log.i(TAG, "Selected manual lowest quality for trick mode track: " + videoTrackQuality.toString());
                            } else if (trickPlayConfig.maxTrackBitrate != Integer.MAX_VALUE) {
                                // Falls back to the lowest quality if none is within the bitrate limit
                                videoTrackQuality = videoTrack.getQualities().get(videoTrack.getQualities().size() - 1);
                                for (VideoTrackQuality quality : videoTrack.getQualities()) {
                                    if (quality.getBitrate() <= trickPlayConfig.maxTrackBitrate) {
                                        videoTrackQuality = quality;
                                        initialSelectionOnly = true;
                                        Log.i(TAG, "Setting initial quality selection with ABR for trick mode track: " + videoTrackQuality.toString());
                                        break;
                                    }
                                }
                            } else {
                                videoTrackQuality = videoTrack.getQualities().get(0);
                                initialSelectionOnly = false;
                                Log.i(TAG, "Selected manual highest quality for trick mode track: " + videoTrackQuality.toString());
                            }
                        }
                    }
                    if (videoTrack != null && videoTrackQuality != null) {
                        // The normal track is saved before switching so that a restore can return
                        // to it.
                        PlayerController.this.selectedVideoTrackBeforeSpeedChange = PlayerController.this.selectedVideoTrack;
                        PlayerController.this.setVideoTrack(videoTrack, videoTrackQuality, initialSelectionOnly);
                        this.usingTrickPlayTrack = true;
                    } else {
                        Log.i(TAG, "No Trickplay tracks found, keeping same track.");
                    }
                } else if (this.usingTrickPlayTrack && !trickPlayTrackRequested) {
                    // Only video is restored here; audio stays as the subclass left it.
                    PlayerController.this.restoreTracksBeforeSpeedChange(true, false);
                    this.usingTrickPlayTrack = false;
                }
            }
        }

        /**
         * Does nothing before a selector exists; otherwise it turns audio renderers on or off
         * through the selector.
         */
        protected void setAudioEnabled(boolean enabled) {
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelector.get();
            if (trackSelector != null) {
                PlayerController.this.setRenderersEnabled(trackSelector, PlayerController.this.renderers, C.TRACK_TYPE_AUDIO, enabled);
            }
        }
    }

    /**
     * Plays at the requested speed through ExoPlayer's playback parameters, with plain play, pause
     * and seek.
     */
    private final class DecoderMode extends TrickplayMode {

        /**
         * Skips reapplying a speed that is already in effect; 0 means none has been applied yet.
         */
        private float appliedSpeed = 0f;

        DecoderMode(ControllerAPIDelegate controllerAPIDelegate) {
            super(controllerAPIDelegate);
        }

        @Override
        public void pause() {
            defaultAPI.pause();
        }

        @Override
        public void play() {
            defaultAPI.play();
        }

        @Override
        public void setPosition(long position) {
            defaultAPI.setPosition(position);
        }

        @Override
        public void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig) {
            super.applyTrickPlayConfig(trickPlayConfig);
            final float speed = trickPlayConfig.speed;
            // Non-positive speeds are refused after the track switch above has already run.
            if (speed <= 0) {
                Log.w(TAG, "Cannot set a speed to " + speed);
                return;
            }
            if (speed == this.appliedSpeed) {
                return;
            }
            final ExoPlayer player = PlayerController.this.player.get();
            final ExtendedTrackSelector trackSelector = PlayerController.this.trackSelector.get();
            if (player != null && trackSelector != null) {
                // Unless audio is kept, the audio track is saved and audio is turned off; if audio
                // is kept and was turned off earlier, it is turned on again.
                if (!trickPlayConfig.keepAudioEnabled) {
                    if (PlayerController.this.selectedAudioTrack != null) {
                        PlayerController.this.selectedAudioTrackBeforeSpeedChange = PlayerController.this.selectedAudioTrack;
                        setAudioEnabled(false);
                    }
                } else {
                    if (PlayerController.this.selectedAudioTrackBeforeSpeedChange != null) {
                        PlayerController.this.selectedAudioTrackBeforeSpeedChange = null;
                        setAudioEnabled(true);
                    }
                }
                Log.d(TAG, "Playback-Speed set to " + speed);
                player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
                // Only on API 23, a 1 ms forward seek follows the speed change, and any pending
                // end-of-content push is cancelled first.
                if (Build.VERSION.SDK_INT == 23) {
                    PlayerController.this.waitingForContentFinished = false;
                    player.seekTo(player.getContentPosition() + 1);
                }
                setPlaybackSpeed(speed);
                this.appliedSpeed = speed;
            }
        }

        /**
         * No attach or detach work: returning to DefaultAPI resets speed and tracks.
         */
        @Override
        public void attach(PlayerController playerController) {

        }

        @Override
        public void detach(PlayerController playerController) {

        }
    }

    /**
     * Emulates speed by keeping the player paused and seeking ahead by elapsed time times speed,
     * one step for each Pausing state.
     */
    private final class SeekMode extends TrickplayMode {

        /**
         * Bound to the looper of the thread that creates the mode; steps are posted here.
         */
        private final Handler handler = new Handler();
        private long lastTimeNs;
        private float seekSpeed;
        /**
         * Whether the user wants motion; in this mode play and pause start and stop stepping
         * instead of ExoPlayer playback.
         */
        private boolean resumePlayback;

        private StateChangedListener stateChangedListener;
        private long playerPositionMs;

        SeekMode(ControllerAPIDelegate controllerAPIDelegate) {
            super(controllerAPIDelegate);
        }

        @Override
        public void pause() {
            resumePlayback = false;
            maybeRemoveListener();
        }

        @Override
        public void play() {
            resumePlayback = true;
            maybeAddListener();
        }

        @Override
        public void setPosition(long position) {
            // Resets the stepping base to the target and restarts the elapsed-time measurement.
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                playerPositionMs = position / 1000L;
                player.seekTo(playerPositionMs);
                lastTimeNs = System.nanoTime();
            }
        }

        @Override
        public void attach(PlayerController playerController) {
            // Records whether playback was running or requested, then pauses the real player,
            // because in this mode stepping replaces playback.
            this.resumePlayback = PlayerController.this.getPlayerState() == PlayerController.State.Playing || PlayerController.this.isPlayWhenReady();
            defaultAPI.pause();
            maybeAddListener();
        }

        /**
         * Starts stepping: it registers the state listener, takes the current position as base and
         * seeks 1 ms back so the player goes through a state change into Pausing, which posts the
         * first step.
         */
        private void maybeAddListener() {
            final ExoPlayer player = PlayerController.this.player.get();
            if (resumePlayback && stateChangedListener == null && player != null) {
                this.stateChangedListener = new StateChangedListener();
                PlayerController.this.addPlayerListener(stateChangedListener);
                playerPositionMs = player.getCurrentPosition();
                lastTimeNs = System.nanoTime();
                player.seekTo(playerPositionMs - 1);
            }
        }

        @Override
        public void detach(PlayerController playerController) {
            // Stops stepping and, if the user wanted playback, resumes it normally.
            maybeRemoveListener();
            if (this.resumePlayback) {
                defaultAPI.play();
                this.resumePlayback = false;
            }
        }

        private void maybeRemoveListener() {
            // Pending steps are cancelled before the listener is removed.
            handler.removeCallbacks(seekRunnable);
            if (stateChangedListener != null) {
                PlayerController.this.removePlayerListener(stateChangedListener);
                stateChangedListener = null;
            }
        }

        @Override
        public void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig) {
            // The listener is added before the base class applies track changes; audio is always
            // turned off in this mode and the speed is stored for stepping.
            maybeAddListener();
            super.applyTrickPlayConfig(trickPlayConfig);

            if (PlayerController.this.selectedAudioTrack != null) {
                PlayerController.this.selectedAudioTrackBeforeSpeedChange = PlayerController.this.selectedAudioTrack;
                setAudioEnabled(false);
            }
            this.seekSpeed = trickPlayConfig.speed;
            setPlaybackSpeed(this.seekSpeed);
        }

        /**
         * A step only runs while Pausing; the next step is posted by the Pausing state reached
         * after this seek.
         */
        private final Runnable seekRunnable = new Runnable() {

            @Override
            public void run() {
                final ExoPlayer player = PlayerController.this.player.get();
                // The elapsed time since the last step times speed moves the target forward, for
                // example 250 ms at speed 4 advances 1,000 ms.
                if (player != null && PlayerController.this.getPlayerState() == PlayerController.State.Pausing) {
                    long now = System.nanoTime();
                    long delta = now - lastTimeNs;
                    lastTimeNs = now;
                    delta = (long) (TimeUtils.ns2ms(delta) * seekSpeed);
                    playerPositionMs += delta;
                    player.seekTo(playerPositionMs);
                }
            }
        };

        /**
         * Posts one step each time the controller enters Pausing while a player exists.
         */
        private final class StateChangedListener extends AbstractPlayerListener {
            @Override
            public void onStateChanged(PlayerController.State state) {
                final ExoPlayer player = PlayerController.this.player.get();
                if (state == PlayerController.State.Pausing && player != null) {
                    handler.post(seekRunnable);
                }
            }
        }
    }

    /**
     * Turns ExoPlayer callbacks into controller state, listener events and error handling; it is
     * added to each player in onRenderers and removed in releaseInternal.
     */
    private final class ExoPlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Only non-empty timelines are handled; duration and seek range are fired on every
            // such change, and the live catch-up loop starts at most once.
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null && !timeline.isEmpty()) {
                // Only prepared and dynamic changes update the period index and fire timeline and
                // period events.
                if (reason == Player.TIMELINE_CHANGE_REASON_PREPARED || reason == Player.TIMELINE_CHANGE_REASON_DYNAMIC) {
                    currentPeriodIndex = player.getCurrentPeriodIndex();
                    if (!playerListeners.getTimelineListeners().isEmpty()) {
                        playerListeners.fireTimelineChanged(timeline);
                        Timeline.Period period = new Timeline.Period();
                        timeline.getPeriod(player.getCurrentPeriodIndex(), period, true);
                        playerListeners.firePeriodChanged(period);
                    }
                }
                Timeline.Window window = new Timeline.Window();
                long duration = timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                if (duration >= 0) {
                    playerListeners.fireDurationChanged(duration);
                }
                playerListeners.fireSeekRangeChanged(0, window.getDurationUs());
                // The first time a live timeline with catch-up enabled appears, the 500 ms check
                // loop starts.
                if (isLive() && getLiveConfiguration().catchupConfiguration.type != CatchupConfiguration.Type.NONE) {
                    if (!catchupActionPosted) {
                        Log.i(TAG, "Start watching for catchup");
                        catchupActionPosted = true;
                        mainHandler.postDelayed(catchupLiveEdgeAction, CATCHUP_POLLING_DELAY_MS);
                    }
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The ad loader sees every raw state before this controller acts on it.
            final AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader != null) {
                adLoader.onPlayerStateChanged(playWhenReady, playbackState);
            }
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                // When an ad ends, a single seek to 1 ms before content end is set up, for example
                // 599,999 ms for 600,000 ms of content.
                if (player.isPlayingAd() && playbackState == Player.STATE_ENDED) {
                    waitingForContentFinished = true;
                    seekToEndRequested = false;
                }
                if (waitingForContentFinished && !player.isPlayingAd()) {
                    if (!seekToEndRequested) {
                        player.seekTo(player.getContentDuration() - 1);
                        seekToEndRequested = true;
                    }
                    // Waiting ends once content reports ENDED or IDLE; until then no state is
                    // translated.
                    if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                        waitingForContentFinished = false;
                    }
                }
            }
            if (!waitingForContentFinished) {
                maybeChangePlayerState(translateExoPlayerState(playbackState, playWhenReady));
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Throwable cause = e.getCause();
            // A DRM manager's stored error replaces the ExoPlayer cause; the first non-null one
            // wins.
            if (drmLicenseManagers.size() > 0) {
                for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
                    if (drmLicenseManager != null && drmLicenseManager instanceof BranovexDrmSessionManager) {
                        final Throwable playerException = ((BranovexDrmSessionManager) drmLicenseManager).getError();
                        if (playerException != null) {
                            cause = playerException;
                            break;
                        }
                    }
                }
            }
            if (cause != null) {
                // Types are checked in a fixed order and the first one found anywhere in the chain
                // decides; for example a parser exception wrapped inside a DRM session exception
                // is reported as a parser error.
                final ParserException parserException = instanceOf(cause, ParserException.class);
                if (parserException != null) {
                    onPlayerException(parserException, cause);
                    return;
                }
                final DrmTodayException drmTodayException = instanceOf(cause, DrmTodayException.class);
                if (drmTodayException != null) {
                    onPlayerException(drmTodayException, cause);
                    return;
                }
                final DrmSession.DrmSessionException drmSessionException = instanceOf(cause, DrmSession.DrmSessionException.class);
                if (drmSessionException != null) {
                    onPlayerException(drmSessionException, cause);
                    return;
                }
                final KeysExpiredException keysExpiredException = instanceOf(cause, KeysExpiredException.class);
                if (keysExpiredException != null) {
                    onPlayerException(keysExpiredException, cause);
                    return;
                }
                ManifestFallbackException manifestFallbackException = instanceOf(cause, ManifestFallbackException.class);
                if (manifestFallbackException != null) {
                    onPlayerException(manifestFallbackException, cause);
                    return;
                }
                BehindLiveWindowException behindLiveWindowException = instanceOf(cause, BehindLiveWindowException.class);
                if (behindLiveWindowException != null) {
                    onPlayerException(behindLiveWindowException, cause);
                    return;
                }
                HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = instanceOf(cause, HttpDataSource.InvalidResponseCodeException.class);
                if (invalidResponseCodeException != null) {
                    onPlayerException(invalidResponseCodeException, cause);
                    return;
                }
                MediaCodec.CryptoException cryptoException = instanceOf(cause, MediaCodec.CryptoException.class);
                if (cryptoException != null) {
                    onPlayerException(cryptoException, cause);
                    return;
                }
                // Matched by exact message text as the last specific case.
                if ("License Expired".equals(cause.getMessage())) {
                    onPlayerException(new BranovexPlayerException(2, 18, "The current license key expired", cause));
                    return;
                }
            }
            // Anything else becomes a generic fatal error carrying the ExoPlaybackException.
            final BranovexPlayerException branovexPlayerException = new BranovexPlayerException(2, 11, "An error occurred during playback", e);
            onPlayerException(branovexPlayerException);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // The period is updated before the ad loader hears about the discontinuity.
            maybeChangePeriod(reason);
            AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader != null) {
                adLoader.onPositionDiscontinuity(reason);
            }
        }

        @Override
        public void onSeekProcessed() {
            // Tells analytics the seek was processed; the seek's end is reported later from the
            // state change.
            AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
            if (analyticsSession != null) {
                analyticsSession.seekProcessed();
            }
        }

        @Override
        public void onPeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray trackSelectionArray) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        }

        @Override
        public void onFullyBuffered() {
            // Forwards the player's fully-buffered signal to listeners.
            playerListeners.fireOnFullyBuffered();
        }
    }

    /**
     * Sends the user volume again whenever the focus multiplier changes; setVolume reads the new
     * multiplier.
     */
    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {
        @Override
        public void onVolumeMultiplier(float multiplier) {
            setVolume(PlayerController.this.volume);
        }
    }

    /**
     * Thread started once per open at the first Preparing-to-Buffering step; it registers the
     * playback with a remote endpoint using license data, device and DRM details, and may fire an
     * error and destroy the controller depending on the response.
     */
    private final class ViewLoader extends Thread {

        private final PlayerController controller;

        private final String sessionId;
        private final String assetId;
        private final String userId;
        private final boolean live;
        private final int contentType;
        private final DrmConfiguration drmConfiguration;

        /**
         * Identity values default to empty strings; a non-empty config userID replaces the DRM
         * configuration's user id.
         */
        private ViewLoader(PlayerController controller, PlayerConfig playerConfig) {

            final DrmConfiguration drmConfiguration = playerConfig.drmConfiguration;
            String userId = "";
            String sessionId = "";
            String assetId = "";

            if (drmConfiguration != null && drmConfiguration instanceof DrmTodayConfiguration) {
                final DrmTodayConfiguration drmTodayConfiguration = (DrmTodayConfiguration) drmConfiguration;
                userId = drmTodayConfiguration.userId;
                assetId = drmTodayConfiguration.assetId;
                sessionId = drmTodayConfiguration.sessionId;
            }
            if (playerConfig.userID != null && playerConfig.userID.length() > 0) {
                userId = playerConfig.userID;
            }
            this.userId = userId;
            this.assetId = assetId;
            this.sessionId = sessionId;
            // Live is judged by duration at construction: an unknown (-1) or zero duration counts
            // as live.
            this.live = controller.getDuration() <= 0;
            this.contentType = playerConfig.contentType;

            this.controller = controller;
            this.drmConfiguration = drmConfiguration;
        }


        @Override
        public void run() {
            int responseCode = 0;
            String errorMessage = null;
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            final LicenseLoader loader = PlayerSDK.licenseLoader;
            // Without a license loader, an error is posted and the controller is destroyed before
            // any request.
            if (loader == null) {
                postErrorAndDestroy(23, "Unable to access License Loader (PlayerSDK.licenseLoader is null)");
                return;
            }
            // The license bytes are sent as a request header and checked afterwards by getIlv.
            byte[] license = new byte[0];
            try {
                license = loader.getLicenseData();
            } catch (Exception e) {
                Log.e(TAG, "Failed to load license data: " + e.getMessage(), e);
                postErrorAndDestroy(23, "Failed to load license data: " + e.getMessage());
            }
            try {
                final ContentResolver cr = controller.context.getContentResolver();
                // Without a content resolver the whole registration, including the license check,
                // is skipped.
                if (cr == null) {
                    Log.w(TAG, "Skipping registration, no content resolver");
                    return;
                }

                // Plugin ids are normalized (spaces to underscores, lower case), sorted and
                // de-duplicated by the TreeSet, then joined with spaces.
                final Set<String> plugins = new TreeSet<>();
                final List<Plugin> ps = PlayerSDK.getPlugins();
                for (Plugin p : ps) {
                    if (p.getId() != null) {
                        plugins.add(p.getId().replaceAll(" ", "_").toLowerCase());
                    }
                }

                final String csv = StringUtils.join(plugins, " ");

                // Tags this thread's network traffic with its id when it has no tag; ids that do
                // not fit in an int stay untagged.
                if (TrafficStats.getThreadStatsTag() < 0) {
                    final long currentThreadId = Thread.currentThread().getId();
                    if (currentThreadId < Integer.MAX_VALUE) {
                        TrafficStats.setThreadStatsTag((int) currentThreadId);
                    }
                }

                final String deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                urlConnection = (HttpURLConnection) new URL("https://registration.example/r/register/").openConnection();
                // 5 s connect and 20 s read timeouts, so this thread can wait up to about 25 s.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("CL-KEY", new String(license));
                urlConnection.setRequestProperty("CL-SDK-VERSION", PlayerSDK.getVersion());
                urlConnection.setRequestProperty("CL-USER-ID", userId);
                urlConnection.setRequestProperty("CL-ASSET-ID", assetId);
                urlConnection.setRequestProperty("CL-SESSION-ID", sessionId);
                urlConnection.setRequestProperty("CL-PLAYBACK-TYPE", live ? "live" : "vod");
                urlConnection.setRequestProperty("CL-CONTENT-TYPE", getContentType(contentType));
                urlConnection.setRequestProperty("CL-DEVICE-ID", deviceId);
                urlConnection.setRequestProperty("CL-DEVICE-BRAND", Build.MANUFACTURER);
                urlConnection.setRequestProperty("CL-DEVICE-MODEL", Build.MODEL);
                urlConnection.setRequestProperty("CL-OS-FAMILY", "Android");
                urlConnection.setRequestProperty("CL-OS-VERSION", Integer.toString(Build.VERSION.SDK_INT));
                urlConnection.setRequestProperty("CL-PLUGINS", csv);
                urlConnection.setRequestProperty("CL-DRM", getDrmType(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-CDM", getCdmType(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-SEC-LEVEL", getDrmSecurityLevel(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-OFFLINE", getDrmOfflineFlag(drmConfiguration));
                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();
                // Error statuses read the error stream; either way the response body ends up in
                // errorMessage.
                if (responseCode >= 400) {
                    inputStream = urlConnection.getErrorStream();
                } else {
                    inputStream = urlConnection.getInputStream();
                }
                errorMessage = IOUtils.toString(inputStream);
            } catch (final FileNotFoundException e) {
                // Treated as a rejected registration when no response code is known
                if (responseCode == 0) {
                    responseCode = 404;
                }
            } catch (final Exception e) {
                // Any other failure ends the thread without checking the license.
                Log.w(TAG, "Error while registering view: " + e.getMessage(), e);
                return;
            } finally {
                if (inputStream != null) {
                    IOUtils.closeQuietly(inputStream);
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // The status is only acted on when getIlv is false: 404 and 403 become reason 23, 412
            // becomes 29, and any other status, success included, does nothing.
            if (!getIlv(license)) {
                final int errorReason;
                switch (responseCode) {
                    case 404:
                        errorReason = 23;
                        errorMessage = "branoVex Player License invalid!";
                        break;
                    case 403:
                        errorReason = 23;
                        errorMessage = "branoVex Player License invalid: " + errorMessage;
                        break;
                    case 412:
                        errorReason = 29;
                        errorMessage = "UserID is required for playback";
                        break;
                    default:
                        return;
                }
                postErrorAndDestroy(errorReason, errorMessage);
            }
        }

        /**
         * The error is delivered on the main thread and followed by destroy, so the controller
         * cannot be reused afterwards.
         */
        private void postErrorAndDestroy(final int errorReason, final String errorMessage) {

            controller.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    controller.playerListeners.fireError(new BranovexPlayerException(
                            2, errorReason, null, null, errorMessage));
                    controller.destroy();
                }
            });
        }

        /**
         * Splits the license text on dots; with exactly three parts it Base64-decodes the middle
         * one as JSON and reads its boolean ilv field. Any other shape or a parse failure gives
         * false.
         */
        private boolean getIlv(byte[] license) {
            boolean ilv = false;
            try {
                String[] tokens = new String(license, Charset.forName("UTF-8")).split("\\.");
                if (tokens.length == 3) {
                    byte[] decoded = Base64.decode(tokens[1], 0);
                    String decodedString = new String(decoded, Charset.forName("UTF-8"));
                    JSONObject map = new JSONObject(decodedString);
                    if (map.has("ilv")) {
                        ilv = map.getBoolean("ilv");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading ILV : " + e.getMessage());
            }
            return ilv;
        }

        /**
         * Reports which kind of DRM configuration is used, or 'no' without one.
         */
        private String getDrmType(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                if (drmConfiguration instanceof DrmTodayConfiguration) {
                    return "drmtoday";
                } else {
                    return "custom";
                }
            }
            return "no";
        }

        /**
         * Maps the best DRM of the configuration to a short code; other or missing DRM gives an
         * empty string.
         */
        private String getCdmType(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                switch (DrmUtils.selectBestDrm(drmConfiguration.drm)) {
                    case Widevine:
                        return "wv";
                    case Oma:
                        return "oma";
                    case Playready:
                        return "pr";
                    default:
                        break;
                }
            }
            return "";
        }

        /**
         * Maps the three security levels to L1, L2 and L3; anything else gives an empty string.
         */
        private String getDrmSecurityLevel(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                switch (drmConfiguration.getSecurityLevel()) {
                    case SECURE_MEDIA_PATH:
                        return "L1";
                    case ROOT_OF_TRUST:
                        return "L2";
                    case SOFTWARE:
                        return "L3";
                    default:
                        break;
                }
            }
            return "";
        }

        /**
         * 'true' only when an offline id exists and the key store holds an entry for it.
         */
        private String getDrmOfflineFlag(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null && drmConfiguration.offlineId != null && PlayerController.getKeyStore() != null
                    && PlayerController.getKeyStore().get(drmConfiguration.offlineId) != null) {
                return "true";
            }
            return "false";
        }

        /**
         * Maps content types 0 to 3 to short names; any other value gives an empty string.
         */
        private String getContentType(int contentType) {
            switch (contentType) {
                case 0:
                    return "dash";
                case 1:
                    return "hls";
                case 2:
                    return "ss";
                case 3:
                    return "mp4";
                default:
                    return "";
            }
        }
    }

    /**
     * Gives clients ad state and listener registration; ad playback requires both an AdLoader and
     * a player that is currently in an ad.
     */
    private final class AdInterfaceImpl implements AdInterface {

        @Override
        public void addAdListener(AdInterface.Listener listener) {
            PlayerController.this.playerListeners.addListener(listener);
        }

        @Override
        public void removeAdListener(AdInterface.Listener listener) {
            PlayerController.this.playerListeners.removeListener(listener);
        }

        @Override
        public boolean isPlaying() {
            final ExoPlayer player = PlayerController.this.player.get();
            AdLoader adLoader = PlayerController.this.adLoader.get();
            // Needs a loader as well as the player's ad flag, so an ad without a loader does not
            // count here.
            return adLoader != null && player != null && player.isPlayingAd();
        }

        @Override
        public long getPosition() {
            final ExoPlayer player = PlayerController.this.player.get();
            // Ad position in µs while in an ad, clamped at 0; otherwise 0.
            if (player != null && player.isPlayingAd()) {
                long position = player.getCurrentPosition() * 1000L;
                return position >= 0 ? position : 0;
            }
            return 0L;
        }

        @Override
        public void adStarted(Ad ad) {
            adHelper.adStarted(ad);
        }

        @Override
        public void adCompleted() {
            adHelper.adCompleted();
        }

        /**
         * Null requests throw; requests made during an ad or without a loader are ignored with a
         * warning.
         */
        @Override
        public void scheduleAd(AdRequest adRequest) {
            Assertions.checkNotNull(adRequest, "Cannot schedule a null adRequest");
            if (isPlaying()) {
                Log.w(TAG, "Already playing an ad. Ignoring ad scheduling request.");
                return;
            }
            AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader == null) {
                Log.w(TAG, "No AdLoader available. Ignoring ad scheduling request.");
                return;
            }
            adLoader.scheduleAd(adRequest);
        }
    }

    /**
     * Holds a single client listener; setting a new one replaces the old one.
     */
    private final class AdClientInterfaceImpl implements AdClientInterface {

        private AdClientInterface.Listener clientListener;

        @Override
        public void setClientListener(AdClientInterface.Listener clientListener) {
            this.clientListener = clientListener;
        }

        @Override
        public AdClientInterface.Listener getClientListener() {
            return clientListener;
        }
    }

    /**
     * Tracks the active ad, tells analytics and listeners when it starts and stops, and polls its
     * position once per second.
     */
    private final class AdHelper {

        /**
         * Last position reported, so only changes are fired; -1 means nothing has been reported
         * for this ad yet.
         */
        private long lastPositionMs = -1;

        private Ad ad;

        private void maybeReportAdsPosition() {
            if (ad == null) {
                return;
            }
            long pos = -1;
            final ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                // streamType 1 reports the player position only while in an ad; streamType 0
                // reports the position relative to the ad's start, for example ad at 120,000 ms
                // and player at 125,500 ms gives 5,500.
                if (ad.streamType == 1) {
                    if (player.isPlayingAd()) {
                        pos = player.getCurrentPosition();
                    }
                } else if (ad.streamType == 0 && ad.positionMs != C.TIME_UNSET) {
                    pos = player.getCurrentPosition() - ad.positionMs;
                }
            }
            if (pos != -1) {
                if (pos != lastPositionMs) {
                    lastPositionMs = pos;
                    playerListeners.fireOnAdSetPlaybackPosition(pos);
                }
                // The poll reposts itself whenever a position was available, even if it did not
                // change.
                PlayerController.this.mainHandler.postDelayed(updateProgressAction, PLAYBACK_POSITION_POLLING_INTERVAL_MS);
            }
        }

        private final Runnable updateProgressAction = new Runnable() {
            @Override
            public void run() {
                maybeReportAdsPosition();
            }
        };

        private boolean adStarted() {
            return ad != null;
        }

        /**
         * A second start while an ad is active is ignored; a null ad leaves the helper idle.
         */
        private void adStarted(Ad ad) {
            if (!adStarted()) {
                this.ad = ad;
                lastPositionMs = -1;
                if (ad != null) {
                    AnalyticsSession session = analyticsSession.get();
                    if (session != null) {
                        session.adStart(ad.streamType, ad.playerType, ad.position);
                    }
                    playerListeners.fireOnAdStarted(ad);
                    maybeReportAdsPosition();
                }
            }
        }

        private void adCompleted() {
            if (adStarted()) {
                mainHandler.removeCallbacks(updateProgressAction);
                AnalyticsSession session = analyticsSession.get();
                if (session != null) {
                    session.adStop();
                }
                // Polling stops and a final position is reported; content position reporting
                // resumes unless ad.position is 2, the postRoll case.
                boolean postRoll = false;
                if (ad != null) {
                    postRoll = ad.position == 2;
                    maybeReportAdsPosition();
                    ad = null;
                }
                lastPositionMs = -1;
                playerListeners.fireOnAdCompleted();
                if (!postRoll) {
                    maybeReportContentPosition(getPlayerState());
                }
            }
        }
    }

    /**
     * Adds the opened config's headers and query parameters to each request: type 0 gets the
     * content set, type 1 the segment set, and other types get nothing.
     */
    private static final class BaseRequestModifier implements RequestModifier {

        private final PlayerConfig playerConfig;

        BaseRequestModifier(PlayerConfig playerConfig) {
            this.playerConfig = playerConfig;
        }

        @Override
        public Request onRequest(Request request) {
            Bundle headers = null;
            Bundle queryParameters = null;
            // For example, segmentQueryParameters {token=x} turns a segment path seg1.m4s into
            // seg1.m4s?token=x.
            if (request.type == 0) {
                headers = playerConfig.contentParameters;
                queryParameters = playerConfig.contentQueryParameters;
            } else if (request.type == 1) {
                headers = playerConfig.segmentParameters;
                queryParameters = playerConfig.segmentQueryParameters;
            }
            if (headers != null) {
                for (String name : headers.keySet()) {
                    request.headers.put(name, headers.getString(name));
                }
            }
            if (queryParameters != null) {
                // Parameters are appended to the existing URI, so any query the request already
                // has is kept.
                final Uri.Builder builder = request.getUri().buildUpon();
                for (String name : queryParameters.keySet()) {
                    builder.appendQueryParameter(name, queryParameters.getString(name));
                }
                request.setUri(builder.build());
            }
            return request;
        }
    }

    /**
     * States of the controller itself; Pausing means ready but not playing, and Finished can go
     * back to Playing when looping seeks to 0.
     */
    public enum State {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished
    }

    /**
     * Source-only marker for track-type ints such as VIDEO_RENDERER; it does not list the allowed
     * values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackType {
    }
}
