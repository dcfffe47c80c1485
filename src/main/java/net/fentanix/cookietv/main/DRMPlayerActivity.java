/*
 * Plays one DRM-protected title full screen, either streamed or from a downloaded copy, and
 * reports viewing to the backend and analytics. For a stream, onResume fetches a VODUrlResult,
 * then vodPlay or trailerPlay picks the DASH URL, and open builds a DrmTodayConfiguration and
 * hands a bundle to the SDK player. For a download, downloadPlay opens the intent extras directly.
 * The shared playerListener reacts to state changes, position ticks and errors, routing failures
 * into retryPlay, decodingErrorRePlay or licenseReload. onResume registers the receiver, player
 * listener and event bus that onPause removes again, and onPause also saves the resume point and
 * sends the watch log; a Cast session hands playback over to ExpandedControlsActivity.
 */
package net.fentanix.cookietv.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.mediarouter.app.MediaRouteButton;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.DisplayInfo;
import com.branovex.android.player.DrmLicenseLoader;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.oma.OmaPlugin;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadDrmConfiguration;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.exception.DownloadPlayError;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.listener.DoubleClick;
import net.fentanix.cookietv.listener.DoubleClickListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.CustomDownload;
import net.fentanix.cookietv.model.vo.DownloadFileResult;
import net.fentanix.cookietv.model.vo.EventContent;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.model.vo.UrlList;
import net.fentanix.cookietv.model.vo.VODStartLog;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.StyleBuilder;
import net.fentanix.cookietv.util.TopPrice;
import net.fentanix.cookietv.util.TypeUrl;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DRMPlayerActivity extends AppCompatActivity implements View.OnClickListener,
        CookiePlayerListener {
    private PhoneStateListener listener; // pauses playback on calls, released at destroy
    /**
     * Intent extras kept whole: its INTENT_DOWNLOAD_ID entry decides localPlay, and downloadPlay
     * passes this same bundle unchanged to the player's open.
     */
    private Bundle downloadBundle;
    /**
     * Id of the downloaded item. A non-empty value switches the activity to local playback and
     * keys the saved offset and the license reload.
     */
    private String downloadProductId;
    private SharedPreferences preferences; // subtitle preferences
    /**
     * Raw product JSON from the intent, parsed into product in onCreate.
     */
    private String productStr = "";
    private Product product;
    /**
     * Resume point in microseconds, e.g. a saved offset of 90 seconds becomes 90,000,000. Reused
     * when a stream is reopened after a type 7 error or a license reload.
     */
    private long offset = 0L;
    /**
     * Product id from the intent extra. It is used for the URL request in getVodUrl and the audio
     * analytics event, while most other calls use product.getProductId().
     */
    private String productId;
    /**
     * "VOD_PLAY" plays the main video from the URL result and any other value goes to trailerPlay;
     * "TRAILER_PLAY" also skips the start log, and the kickout push is only sent in "VOD_PLAY".
     */
    private String playMod = "VOD_PLAY";
    /**
     * Index into the preview list of the URL result; an index past the end makes trailerPlay catch
     * and log the exception without playing.
     */
    private int trailerPosition = 0;
    /**
     * True when the intent carried a download id. Chooses between the downloaded-file and
     * streaming paths in resume, error handling, Wi-Fi checks and license reload.
     */
    private boolean localPlay = false;
    ///////////////Player Properties///////////////
    private PopupHandler popupHandler;
    /**
     * Configuration last passed to the player by open.
     */
    private DrmTodayConfiguration drmConfiguration;
    private net.fentanix.cookietv.layout.PlayerController playerControllerView;
    private String vodUrl;
    /**
     * Position the last open started from, in microseconds; the ten-second check measures progress
     * from here.
     */
    private long startPosition;
    /**
     * Latest URL response. open reads its asset id, and the error and license paths take the DASH
     * URL from it again, so they need a successful fetch first.
     */
    private VODUrlResult urlResult;
    private int videoWidth, videoHeight; // 동영상 Width, Height
    /**
     * Set by onVideoSizeChanged when the video is larger than the display in either direction. It
     * picks the larger subtitle margin in Crop mode and is not cleared anywhere in this class.
     */
    private boolean isCropped;
    /**
     * True from onPause until the next onResume. open returns early while it is set, so a URL
     * response that arrives after the activity paused does not start playback.
     */
    private boolean pausedCall = false;
    /**
     * Seconds counted by onEverySecond while not paused, reported as the watch duration in the
     * Firebase play event.
     */
    private int durationSecond;

    /**
     * SDK view that owns the PlayerController; every playback call goes through its
     * getPlayerController().
     */
    private PlayerView playerView;

    /**
     * Static, so it outlives this instance: onPause sets it and backActivity clears it. While set,
     * a resume ignores the saved product offset for streams and skips downloadPlay for downloads.
     */
    public static boolean oneMore = false;
    /**
     * Read by the kickout receiver, which shows the exit popup only while this is false, and reset
     * to false after each kickout broadcast.
     */
    private boolean isFirstSend = false;
    private boolean isKickout = false;
    /**
     * Set when a profile-deletion broadcast names the current profile.
     */
    private boolean isProfileDeleted = false;
    private int systemConfigurValue = 0;

    /**
     * Millisecond timestamp stamped by sendPush; a kickout broadcast carrying this same value is
     * treated as this instance's own push and ignored.
     */
    private long sdLong = 0L;

    private boolean userSeekMod = false;
    /**
     * Subtitle track chosen in onChangedSubtitle, or null when no track matched.
     */
    private SubtitleTrack selectionTrack = null;
    /**
     * Subtitle scale per font-size index: index 0 gives 0.6, 1 gives 0.8 and 2 gives 1.1. Any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private float[] fontScale = {0.6f, 0.8f, 1.1f};
    /**
     * Start stamp for the watch log. It stays empty until the first ten-second mark sets it, and
     * sendHistoryLog only posts the watch log when the stamp has 14 characters.
     */
    private String vodStartDate = "";
    /**
     * Set once playback passes ten seconds beyond startPosition, and also by onPause, so that the
     * next position tick sends the kickout push.
     */
    private boolean isTenSeconds = false;

    /**
     * True while audible; the mute toggle in onPlayerClick flips it.
     */
    private boolean onSound = true;
    ///////////////Player Properties///////////////
    private TextView ffP, rwP;
    /**
     * Set when the first push of a playback is sent; after that, every onResume sends the push
     * again straight away.
     */
    private boolean isSent = false;

    /**
     * Volume saved when muting and restored on unmute.
     */
    private float currentVolume = 0f;
    private MediaRouteButton mMediaRouteButton;
    private MenuItem mQueueMenuItem;
    /**
     * Read by onPrepareOptionsMenu to decide whether the route menu item is visible.
     */
    private CastSession mCastSession;
    /**
     * Taken from the shared CastContext in onCreate; it stays null if Cast setup threw there.
     */
    private SessionManager mSessionManager;


    /**
     * Hands playback to the Cast receiver when a session starts or resumes; added in onResume for
     * streams and removed in onPause.
     */
    private final SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();
    /**
     * Removed from the remote client when a session ends.
     */
    private final RemoteMediaClient.Listener mRemoteClientListener = new RemoteClientListenerImpl();

    // Kickout / profile deletion broadcast
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // Handles the two broadcasts registered in onResume. A kickout message has any
        // "connectTime=" removed, is split on "|", and field 0 is skipped. If any later field
        // equals this instance's sdLong or this device's id, the push came from here and nothing
        // happens. For example, "K|u1|111|devB" checked on device devA with sdLong 222 counts as a
        // kickout: it releases the player and shows popup 124, which eventBack answers by closing
        // a stream. A profile-deletion broadcast only sets isProfileDeleted when it names the
        // current profile.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Constants.KICKOUT)) {
                try {
                    // A missing extra makes getStringExtra return null; the resulting
                    // NullPointerException is caught below along with any other failure.
                    String kickMessage = intent.getStringExtra(Constants.KICKMESSAGE).replace("connectTime=", "");
                    Logger.i("))))))))))) KICKOUT BroadCast : " + kickMessage);
                    String[] split = kickMessage.split("\\|");
                    // Each non-matching field sets isKickout, but the first match resets it and
                    // stops the scan, so one match anywhere after field 0 wins. A message with no
                    // "|" leaves isKickout as it was.
                    for (int i = 1; i < split.length; i++) {
                        if (Long.toString(sdLong).equalsIgnoreCase(split[i])
                                || DeviceInfo.getInstance().getDeviceId().equalsIgnoreCase(split[i])) {
                            Logger.i("-----------kickout stopped");
                            isKickout = false;
                            break;
                        }
                        isKickout = true;
                    }
                    Logger.i("----------------kickout iskickout : " + isKickout);
                    if (isKickout && !isFirstSend) {
                        // Releases the player first, so the popup appears over stopped playback.
                        playerView.getPlayerController().release();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(124, getResources().getString(R.string.exit_vod)));
                        isKickout = false;
                    }
                    isFirstSend = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equalsIgnoreCase(Constants.DELETE_PROFILE)) {
                String deletedProfileId = intent.getStringExtra(Constants.DELETE_PROFILE);
                if (RPClientController.getInstance().getUserProfileId().equalsIgnoreCase(deletedProfileId)) {
                    isProfileDeleted = true;
                }
            }
        }
    };

    /**
     * Sets up the SDK, restores login state, reads the product and mode from the intent, and wires
     * the phone-call listener, Cast button and tap overlays. Playback itself starts later, in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerSDK.register(new OmaPlugin());
        PlayerSDK.init(this.getApplicationContext());
        // Rebuilds the Branovex SDK setup on every creation; the OMA plugin is registered before
        // init so init can pick it up.
        setContentView(R.layout.drm_player);
        RPClientController.getInstance().setContext(this);
        DimensionUtils.getInstance(this);
        ActivityManager.getInstance().addActivity(this);
        // Values written by onSaveInstanceState are restored before applyLanguage, so the
        // resources loaded below use the saved language.
        if (savedInstanceState != null) {
            String locale = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = locale;
            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
            RPClientController.getInstance().updateLang(locale);
            String email = savedInstanceState.getString("EMAIL");
            RPClientController.getInstance().setEmail(email);
            Logger.i("----------------- LOCALE SAVED : " + locale);
        }
        applyLanguage();

        // The SDK player view and the app's own controller overlay; the controller reports clicks
        // back through the CookiePlayerListener methods of this class.
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerControllerView = (net.fentanix.cookietv.layout.PlayerController) findViewById(R.id.player_controller);
        playerControllerView.setListener(this);
        playerControllerView.onSubtitle();
        wifiNoti = (TextView) findViewById(R.id.wifi_mode);
        Gson gson = new Gson();
        Intent intent = getIntent();
        productStr = intent.getStringExtra("productStr");
        Logger.i("DRM PLAYER productStr : " + productStr);
        // A missing extra leaves product null, and later calls such as setPlayingChannelIcon and
        // sendVodStart read it.
        product = gson.fromJson(productStr, Product.class);
        productId = intent.getStringExtra("productId");
        playMod = intent.getStringExtra("playMod");
        trailerPosition = intent.getIntExtra("trailerPosition", 0);
        playerControllerView.setPlayingChannelIcon(SelectLanguage.getInstance().getProductName(product));
        // Pauses playback when a call rings or is answered. The idle state does nothing, so
        // playback is not resumed after the call.
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (playerView.getPlayerController() != null && playerView.getPlayerController().isPlaying()) {
                            playerView.getPlayerController().pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (playerView.getPlayerController() != null && playerView.getPlayerController().isPlaying()) {
                            playerView.getPlayerController().pause();
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // A non-empty INTENT_DOWNLOAD_ID marks local playback; the same bundle is later opened
        // as-is by downloadPlay.
        downloadBundle = getIntent().getExtras();
        downloadProductId = downloadBundle.getString("INTENT_DOWNLOAD_ID");
        if (downloadProductId != null && downloadProductId.length() > 0) {
            localPlay = true;
        }
        Logger.i("downloadBundle : " + downloadBundle.toString());
        // Cast setup is wrapped so that any failure here is only logged; mSessionManager then
        // stays null, which is why onPause checks it.
        try {
            mMediaRouteButton = (MediaRouteButton) playerControllerView.findViewById(R.id.media_route_button);
            mMediaRouteButton.setRemoteIndicatorDrawable(getRemoteIndicatorDrawable());
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);

            mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
            // When the SDK builds a Cast request, every subtitle track of the local player is
            // copied into the request bundle under INTENT_SUBTITLE_BUNDLE_ARRAYLIST.
            GoogleCastManager.setCastInfoProvider(new GoogleCastManager.CastInfoProvider() {
                @Override
                public void onSendCastRequest(Bundle requestData, JSONObject requestCustomData) {
                    ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>();
                    if (playerView.getPlayerController().getSubtitleTracks() != null) {
                        for (SubtitleTrack track : playerView.getPlayerController().getSubtitleTracks()) {
                            subtitleTracks.add(track);
                        }
                    }
                    requestData.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", subtitleTracks);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // double click 을 위해 2개의 view를 더 얹음
        ffP = (TextView) findViewById(R.id.ff_p);
        // A single tap shows the controller (changeController runs before it becomes visible) or
        // hides it. A double tap jumps ten seconds forward; the 500 argument is handed to
        // DoubleClick.
        ffP.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (playerControllerView.getVisibility() == View.GONE) {
                    playerControllerView.changeController();
                    playerControllerView.setVisibility(View.VISIBLE);
                } else {
                    clearController();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                setFW();
            }
        }, 500));

        rwP = (TextView) findViewById(R.id.rw_p);
        // Same pattern as the forward overlay, except that a double tap jumps ten seconds back.
        rwP.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (playerControllerView.getVisibility() == View.GONE) {
                    playerControllerView.changeController();
                    playerControllerView.setVisibility(View.VISIBLE);
                } else {
                    clearController();
                }
            }

            @Override
            public void onDoubleClick(View v) {
                setRW();
            }
        }, 500));
        // Only runs when the static DRM_LEVEL is 1 at creation. retryPlay sets that static to 1,
        // so activities created after a retry also take this branch.
        if (playerView != null && playerView.getPlayerController() != null && Constants.DRM_LEVEL == 1) {
            playerView.getPlayerController().setHdPlaybackEnabled(32);
        }
    }

    /**
     * Builds the Cast button icon from the MediaRouter theme. The MediaRouteButton styled
     * attributes are resolved under that theme, the drawable at index 2 is read, and the
     * TypedArray is recycled before returning, as the Android API expects.
     */
    private Drawable getRemoteIndicatorDrawable() {
        Context castContext = new ContextThemeWrapper(PlayerSDK.getContext(), R.style.Theme_MediaRouter);
        TypedArray typedArray = castContext.obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = typedArray.getDrawable(2);
        typedArray.recycle();
        return drawable;
    }

    /**
     * Inflates the menu and keeps a reference to the route item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        mQueueMenuItem = menu.findItem(R.id.media_route_menu_item);
        return true;
    }

    /**
     * Shows the route item only while mCastSession is connected.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        mediaRouteMenuItem.setVisible(mCastSession != null && mCastSession.isConnected());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Saves language, session id and email so that onCreate can restore them when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        outState.putString("EMAIL", RPClientController.getInstance().getEmail());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    /**
     * Forces the app language held by RPClientController onto the default Locale and this
     * activity's resources. It is called from onCreate, onResume and onConfigurationChanged.
     */
    public void applyLanguage() {
        String ID = RPClientController.getInstance().getLang();
        Locale locale = new Locale(ID);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        Logger.i("DRM ACTIVITY ID : " + ID);
    }

    /**
     * Starts the SDK view's lifecycle and binds the download service; onStop releases the player
     * and unbinds the service.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (playerView != null) {
            playerView.getLifecycleDelegate().start(this);
        }
        DownloadManager.getInstance().setActivity(this);
        DownloadManager.getInstance().bindDownloadService();
    }

    /**
     * Registers everything that onPause removes, then starts playback. A download is played
     * directly after any connected Cast session is ended, while a stream fetches its URL first.
     * The push and start logs follow, and the event bus is registered last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RPClientController.getInstance().setUpdateContinuePlay(false);
        applyLanguage();

        // Copies the Wi-Fi-only setting; checkWifi pauses streaming on non-Wi-Fi networks while
        // this is 0.
        RPClientController.allowCellur = RPClientController.getInstance().getWifiMod();
        pausedCall = false;
        // Kickout Broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.KICKOUT);
        intentFilter.addAction(Constants.DELETE_PROFILE);
        registerReceiver(myReceiver, intentFilter);
        playerView.getPlayerController().addPlayerListener(playerListener); // player listener 등록
        setFullScreen();
        try {
            // Landscape while playing; onPause switches back to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Resets the decoding retry counter, so each resume gets two fresh retries.
            workaroundIdx = 0;
            playerView.getLifecycleDelegate().resume();
            if (localPlay) {
                if (mSessionManager != null && mSessionManager.getCurrentCastSession() != null && mSessionManager.getCurrentCastSession().isConnected()) {
                    mSessionManager.endCurrentSession(true);
                }

                try {
                    // oneMore is set by onPause, so coming back to this screen does not reopen the
                    // download.
                    if (!oneMore) {
                        downloadPlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i("------------------downloadplay fail");
                }
            } else {
                // The task only enqueues the request; the response is handled in getVodUrl's
                // callback.
                new VodUrl().execute(product.getProductId(), null, null);
                mSessionManager.addSessionManagerListener(mSessionManagerListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once the first push of this playback has gone out, every resume announces the playback
        // again.
        if (isSent) sendPush();
        sendVodStart(); // VOD START Log
        BusProvider.getInstance().register(this);
        playerView.getPlayerController().setSecondaryDisplay(1);
    }

    /**
     * Reports a playback start for the main video; trailers report nothing. For downloads it first
     * marks the stored copy watched on first play and sets its expiry: user type "VT" takes the
     * online expiry date, and other types compute one from the download period. If the start call
     * fails, returns no body, or returns a result code other than "100", the start time captured
     * before the request is stored locally through updateDownloadStartLog.
     */
    public void sendVodStart() {
        if (playMod.equalsIgnoreCase("TRAILER_PLAY")) return;
        if (localPlay) {
            try {
                Product updateProduct = RPClientController.getInstance().getDownloadProduct(product.getProductId());
                if (!updateProduct.isWatched()) {
                    updateProduct.setIsWatched(true);
                    if (updateProduct.getUserType().equalsIgnoreCase("VT")) {
                        Logger.i("babuya vt");
                        updateProduct.setDownloadExpireDate(updateProduct.getDownloadOnlineExpireDate());
                    } else {
                        Logger.i("babuya else: " + updateProduct.getPeriod());
                        updateProduct.setDownloadExpireDate(DateUtil.getInstnance().getDownloadExpire(updateProduct.getPeriod()));
                    }
                }
                // The download record is written back even when it was already watched.
                RPClientController.getInstance().updateDownload(updateProduct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Call<DefaultResult> vodStartCall = RPClientController.getInstance().getRpClient().vodStart(product.getProductId(), product.getDownloadUserId());
        // Captured before the request, so the stored time is when playback started, not when the
        // response came back.
        final Date currentUtc = new Date();
        vodStartCall.enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                if (response.body() != null) {
                    if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                        updateDownloadStartLog(product.getProductId(), product.getDownloadUserId(), currentUtc.getTime());
                    }
                } else {
                    updateDownloadStartLog(product.getProductId(), product.getDownloadUserId(), currentUtc.getTime());
                }
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                updateDownloadStartLog(product.getProductId(), product.getDownloadUserId(), currentUtc.getTime());
            }
        });
    }

    /**
     * Reports whether an active network is connected or connecting, using the context held
     * statically by RPClientController; any exception yields false.
     */
    public boolean isConnectionNetwork() {
        boolean isConnected = false;
        //네트워크 연결상태 확인
        try {
            ConnectivityManager connManager = (ConnectivityManager)
                    RPClientController.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                isConnected = true;
            }
            Logger.i("isConnected :" + isConnected);
            return isConnected;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces the pending start entry for this pair. When a stored entry matches both user and
     * product, deleteVodLog is called with the product id, then a new entry with the given time is
     * inserted.
     */
    public void updateDownloadStartLog(String productId, String userId, long time) {
        List<VODStartLog> vodStartLog = RPClientController.getInstance().getVodLog();
        for (VODStartLog vodStart : vodStartLog) {
            if (vodStart.getUserId().equalsIgnoreCase(userId) && vodStart.getProductId().equalsIgnoreCase(productId)) {
                RPClientController.getInstance().deleteVodLog(productId);
            }
        }
        RPClientController.getInstance().insertVodLog(productId, userId, time);
    }

    // Play Download File
    public void downloadPlay() {
        // Plays the downloaded copy and does nothing unless downloadProductId is non-empty. It
        // refuses to play before the stored download start time, registers side-loaded subtitles,
        // opens the intent bundle, and then sets up previews, the subtitle list and scaling.
        DownloadManager.getInstance().setActivity(this);
        if (downloadProductId != null && downloadProductId.length() > 0) {
            try {
                Product product = DownloadManager.getInstance().getProduct(downloadProductId);
                // The stored start time is in yyyyMMddHHmmss form. A start time later than the
                // device clock raises DownloadPlayError and the "License expired" popup, while a
                // value that cannot be parsed falls to the generic catch.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date downloadDate = formatter.parse(product.getDownloadStartDate());
                Date currentDate = new Date();
                if (currentDate.before(downloadDate)) { // license check
                    throw new DownloadPlayError();
                }
                if (product.getSubtitles() != null) {
                    for (int i = 0; i < product.getSubtitles().size(); i++) {
                        Subtitle subtitle = product.getSubtitles().get(i);
                        Logger.i("----------- subtitle download : " + subtitle.getLanguage() + " / " + subtitle.getUrl());
                        // The format is picked from the URL: ".srt" anywhere gives SubRip,
                        // otherwise ".vtt" gives WebVTT, and URLs with neither are skipped. The
                        // language is passed as both of the last two arguments.
                        if (subtitle.getUrl().indexOf(".srt") > -1) {
                            playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "application/x-subrip", subtitle.getLanguage(), subtitle.getLanguage());
                        } else if (subtitle.getUrl().indexOf(".vtt") > -1) {
                            playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "text/vtt", subtitle.getLanguage(), subtitle.getLanguage());
                        }
                    }
                }
                // Kept for StyleBuilder, which builds subtitle styles later.
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                playerView.getPlayerController().open(downloadBundle);
                playerControllerView.setPreviewImage(product.getProductId(), product.getGridThumbnail());
                playerControllerView.setSubtitleList(product.getSubtitles());
                playerControllerView.setGridThumbNameMode(true);
                int scailingMode = RPClientController.getInstance().getScailing();
                playerView.setScalingMode(scailingMode);
                // Reports the playback to DownloadManager only after every step above succeeded;
                // an exception in any of them skips it.
                DownloadManager.getInstance().sendDownloadPlay(product);
            } catch (DownloadPlayError e) {
                showErrorPopup("License expired");
                Logger.i("-----License expired");
            } catch (Exception e) {
                Logger.i("---- Download Play exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the popup handler on first use and reuses it afterwards, so all popups share one
     * PopupHandler.
     */
    private void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(this);
        }
    }

    /**
     * Shows a popup of view type 108, a type that eventBack has no branch for.
     */
    public void showErrorPopup(String message) {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(108, message));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            DownloadManager.getInstance().unbindDownloadService();
            playerView.getLifecycleDelegate().releasePlayer(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the status and navigation bars with sticky immersive mode and updates the controller's
     * screen mode. clearController calls this on every hide, so the bars go away again after the
     * user brings them back.
     */
    public void setFullScreen() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerControllerView.setScreenMode(1);
    }

    /**
     * Stops the phone-state listener registered in onCreate and recycles the view tree.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        firstLogCall = true;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    /**
     * Undoes onResume in a fixed order. The receiver is unregistered, and the download offset and
     * watch history are saved while the player still reports its position; only then is playback
     * paused and the listener removed. It also sets the flags that shape the next resume:
     * pausedCall blocks late opens, oneMore skips the saved offset, and isTenSeconds together with
     * firstLogCall makes the next position tick send the push again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausedCall = true;
        unregisterReceiver(myReceiver);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (localPlay) {
                DownloadManager.getInstance().setActivity(this);
                if (downloadProductId != null && downloadProductId.length() > 0) {
                    // Stores the raw player position for the downloaded item.
                    DownloadManager.getInstance().setDownloadOffset(downloadProductId, playerView.getPlayerController().getPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
        historyEnd();

        deleteSendPush();
        oneMore = true;
        isTenSeconds = true;
        firstLogCall = true;
        playerControllerView.setPlayPause(false);
        // stop playback
        playerView.getPlayerController().pause();

        playerView.getPlayerController().removePlayerListener(playerListener);

        BusProvider.getInstance().unregister(this);
        // Stops the onEverySecond loop at its next run.
        isPaused = true;
    }

    /**
     * Opens the DASH stream of the response at offset (in microseconds) and attaches grid
     * thumbnails and subtitles; a missing DASH entry shows error [0] instead. Subtitle tracks are
     * only added while the player has none, so a second call for the same title, such as from the
     * resume dialog, does not duplicate them.
     */
    public void vodPlay(VODUrlResult urlResult, long offset) {

        UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
        if (urlList == null) {
            showErrorPopup(getResources().getString(R.string.video_url_error) + " [0]");
            return;
        }

        Logger.i("--------------playurlchange : " + urlList.getUrl());
        open(urlList.getUrl(), offset, false);
        if (urlResult.getGridThumbnails() != null && urlResult.getGridThumbnails().size() > 0) {
            playerControllerView.setPreviewImage(product.getProductId(), urlResult.getGridThumbnails());
        }
        // The response must carry a subtitle list, even an empty one, because it is read here and
        // below without a null check.
        if (playerView.getPlayerController().getSubtitleTracks().size() == 0) {
            for (int i = 0; i < urlResult.getSubtitleList().size(); i++) {
                Subtitle subtitle = urlResult.getSubtitleList().get(i);
                if (subtitle.getUrl().indexOf(".srt") > -1) {
                    playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "application/x-subrip", subtitle.getLanguage(), subtitle.getLanguage());
                } else if (subtitle.getUrl().indexOf(".vtt") > -1) {
                    playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "text/vtt", subtitle.getLanguage(), subtitle.getLanguage());
                }
            }
        }
        if (urlResult.getSubtitleList().size() > 0) {
            playerControllerView.setSubtitleList(urlResult.getSubtitleList());
        }
    }

    /**
     * Plays the trailer at trailerPosition from position 0 with the saved scaling mode, adding
     * that trailer's subtitles when the player has none. Any exception, including an index past
     * the list, is logged and nothing plays.
     */
    public void trailerPlay(VODUrlResult urlResult) {
        TrailerList[] trailerList = urlResult.getPreviewList();
        try {
            vodUrl = trailerList[trailerPosition].getUrl();
            int scailingMode = RPClientController.getInstance().getScailing();
            playerView.setScalingMode(scailingMode);
            if (playerView.getPlayerController().getSubtitleTracks().size() == 0) {
                if (trailerList != null && trailerList[trailerPosition].getSubtitleList() != null)
                    for (int i = 0; i < trailerList[trailerPosition].getSubtitleList().size(); i++) {
                        Subtitle subtitle = trailerList[trailerPosition].getSubtitleList().get(i);
                        if (subtitle.getUrl().indexOf(".srt") > -1) {
                            playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "application/x-subrip", subtitle.getLanguage(), subtitle.getLanguage());
                        } else if (subtitle.getUrl().indexOf(".vtt") > -1) {
                            playerView.getPlayerController().addSubtitleTrack(subtitle.getUrl(), "text/vtt", subtitle.getLanguage(), subtitle.getLanguage());
                        }
                    }
            }
            if (urlResult.getSubtitleList().size() > 0) {
                playerControllerView.setSubtitleList(trailerList[trailerPosition].getSubtitleList());
            }
            open(vodUrl, 0L, false);
            Logger.i("priviewUrl : " + vodUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the play URLs for productId and the current profile and starts playback from the
     * callback. For "VOD_PLAY", a saved product offset is used only when oneMore is false: an
     * offset of 90 seconds becomes 90,000,000 microseconds. Other modes go to trailerPlay. A
     * missing body or a network failure shows popup 107, which eventBack answers by closing the
     * activity for streams.
     */
    public void getVodUrl() {
        RPClientController.getInstance().getRpClient().productVodUrl(RPClientController.getInstance().getPlatformId(),
                productId, RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<VODUrlResult>() {
            @Override
            public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                Logger.i("Play url : " + new Gson().toJson(response.body()));
                if (response.body() == null) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    return;
                }
                // A result code other than "100" shows the error popup, but the body is still
                // stored and played below.
                if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
                urlResult = response.body();
                if (playMod.equalsIgnoreCase("VOD_PLAY")) {
                    Logger.i("VOD_PLAY_OFFSET : " + product.getOffset());
                    if (product.getOffset() > 0 && !oneMore) {
                        offset = product.getOffset() * 1000000L;
                        vodPlay(urlResult, offset); // vod
                    } else {
                        vodPlay(urlResult, 0L); // vod
                    }
                } else {
                    trailerPlay(urlResult); // trailer
                }
            }

            @Override
            public void onFailure(Call<VODUrlResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Clears oneMore so the next player activity starts from the saved offset, then finishes.
     */
    public void backActivity() {
        oneMore = false;
        Logger.i("------ call back activity");
        finish();
    }

    public void open(String vodUrl, long startPosition, boolean isHigh) {
        if (pausedCall) return;
        if (vodUrl == null) {
            showErrorPopup("Video URL Error [ Code : -1 ]");
            return;
        }
        if (vodUrl.length() == 0) {
            showErrorPopup("Video URL Error [ Code : -2 ]");
            return;
        }
        String contentId = urlResult.getAssetId();
        if (contentId == null && vodUrl != null) {
            String[] split = vodUrl.split("/");
            if (split.length > 4) {
                contentId = split[4];
            }
        }
        if (vodUrl != null && vodUrl.indexOf("_hevc") > -1) {
            contentId = contentId + "_hevc";
        }
        if (contentId == null) {
            showErrorPopup("Video URL Error [ Code : -3 ]");
            return;
        }
        // Level 1 is passed to drmSetting when the caller asks for it (retries pass true) or when
        // the static DRM_LEVEL is already 1; otherwise level 0.
        DrmTodayConfiguration drmConfiguration;
        if (isHigh) {
            drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
        } else if (Constants.DRM_LEVEL == 1) {
            drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
        } else {
            drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(0, contentId);
        }

        try {
            this.vodUrl = vodUrl;
            this.startPosition = startPosition;
            this.drmConfiguration = drmConfiguration;
            preferences = PreferenceManager.getDefaultSharedPreferences(DRMPlayerActivity.this);
            // startPosition is declared long, so BundleBuilder stores it with putLong rather than
            // putInt.
            playerView.getPlayerController().open(new BundleBuilder()
                    .put("INTENT_URL", vodUrl)
                    .put("INTENT_POSITION_TO_PLAY", startPosition)
                    .put("INTENT_DRM_CONFIGURATION", drmConfiguration)
                    .get());
            int scailingMode = RPClientController.getInstance().getScailing();
            playerView.setScalingMode(scailingMode);
            playerControllerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Announces this playback to the backend for the main video only, stamping sdLong with the
     * current time in milliseconds. The kickout receiver later ignores messages that carry this
     * stamp or this device's id, and responses are only logged.
     */
    public void sendPush() {
        if (!playMod.equalsIgnoreCase("VOD_PLAY")) return;
        Logger.i("-------------kickout sdlong : " + sdLong);
        Date date = new Date();
        sdLong = date.getTime();
        String kickout = Constants.KICKOUT + "|" + RPClientController.getInstance().getUserId() + "|" + sdLong + "|" + DeviceInfo.getInstance().getDeviceId();
        RPClientController.getInstance().getRpClient().sendPushNew(RPClientController.getInstance().getPlatformId(),
                RPClientController.getInstance().getUserId(), sdLong, DeviceInfo.getInstance().getDeviceId()).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                if (response.body() == null) {
                    Logger.i("-------------kickout broadcast code : " + response.code());
                    return;
                }
                if (response.body().getResultCode().equalsIgnoreCase("100")) {
                    Logger.i("---------------kickout broadcast success");
                } else {
                    Logger.i("-------------kickout broadcast resultcode : " + response.body().getResultCode());
                }
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                Logger.i("---------------kickout broadcast fail");
            }
        });
    }

    /**
     * Called from onPause with this device's id; both outcomes are ignored.
     */
    public void deleteSendPush() {
        RPClientController.getInstance().getRpClient().deleteSendPush(DeviceInfo.getInstance().getDeviceId()).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {

            }
        });
    }

    /**
     * Jumps ten seconds back, clamped at the start: at 5,000,000 µs the target is -5,000,000,
     * which becomes 0. The "-10" label is cleared and the controller hidden one second later.
     */
    private void setRW() {
        rwP.setText("-10");
        long pos = playerView.getPlayerController().getPosition() - 10 * 1000000;
        if (pos < 0) pos = 0;
        playerView.getPlayerController().setPosition(pos);
        rwP.postDelayed(rwPHidden, 1000);
    }

    /**
     * Jumps ten seconds ahead with no clamp at the end, e.g. from 30,000,000 µs it seeks to
     * 40,000,000.
     */
    private void setFW() {
        ffP.setText("+10");
        long pos = playerView.getPlayerController().getPosition() + 10 * 1000000;
        playerView.getPlayerController().setPosition(pos);
        ffP.postDelayed(ffPHidden, 1000);
    }

    /**
     * Clears the overlay label and hides the controller; scheduled by the seek helpers one second
     * after a jump.
     */
    private Runnable ffPHidden = new Runnable() {
        @Override
        public void run() {
            if (ffP != null) {
                ffP.setText("");
            }
            clearController();
        }
    };
    private Runnable rwPHidden = new Runnable() {
        @Override
        public void run() {
            if (rwP != null) {
                rwP.setText("");
            }
            clearController();
        }
    };

    /**
     * Left empty; controller clicks are handled in onPlayerClick.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Every click restarts the controller's auto-hide count before the action runs.
     */
    @Override // controller 에서 click 한 이벤트
    public void onPlayerClick(int resId) {
        currentVisibleTimer = 0;
        switch (resId) {
            case R.id.quality:
                // Fills the list here only if onEverySecond has not already done so.
                if (!isQualityChecked) {
                    playerControllerView.setResolutionList(playerView.getPlayerController().getVideoQualities());
                }
                playerControllerView.openQualityView();
                break;
            case R.id.catchup_share:
                retriveSharedValue();
                break;
            case R.id.catchup_sound:
                // Muting remembers the current volume and sets it to 0, and unmuting restores it.
                // setAudio receives the state from before the flip.
                if (onSound) {
                    currentVolume = playerView.getPlayerController().getVolume();
                    playerView.getPlayerController().setVolume(0.0f);
                    playerControllerView.setAudio(onSound);
                    onSound = false;
                } else {
                    playerControllerView.setAudio(onSound);
                    playerView.getPlayerController().setVolume(currentVolume);
                    onSound = true;
                }
                break;

            case R.id.catchup_close:
                backActivity();
                break;
            // Resuming also restarts the onEverySecond loop, which stops itself while isPaused is
            // true.
            case R.id.catchup_play_pause:
                if (playerView.getPlayerController() != null && playerView.getPlayerController() != null) {
                    if (playerView.getPlayerController().isPlaying()) {
                        playerView.getPlayerController().pause();
                        playerControllerView.setPlayPause(false);
                        isPaused = true;
                    } else {
                        playerView.getPlayerController().play();
                        playerControllerView.setPlayPause(true);
                        isPaused = false;
                        playerView.postDelayed(onEverySecond, 1000);
                    }
                }
                break;
            case R.id.full_layout_player:
                clearController();
                break;
            case R.id.ff:
                setFW();
                break;
            case R.id.rw:
                setRW();
                break;
            // lockStatus 0 becomes 1 and lets the sensor rotate the screen freely. 1 becomes 0 and
            // pins the current rotation: ROTATION_90 maps to LANDSCAPE, ROTATION_270 to
            // REVERSE_LANDSCAPE, ROTATION_180 to REVERSE_PORTRAIT, and anything else to PORTRAIT.
            case R.id.lock_screen:
                if (lockStatus == 0) {
                    lockStatus = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    lockStatus = 0;
                    int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_90:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_270:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case Surface.ROTATION_180:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        default:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                    }
                }
                playerControllerView.setLockImageDrawable(lockStatus);
                break;
            case R.id.subtitle:
                playerControllerView.setupBlurImage(playerView);
                break;
        }
    }

    private int lockStatus = 0; // 0: normal  , 1:lock

    /**
     * True when any entry of Constants.sharePackage contains pamk as a substring, e.g. "abc"
     * matches an entry "x.abc.y"; false after checking every entry.
     */
    public boolean checkPackage(String pamk) {
        for (int i = 0; i < Constants.sharePackage.length; i++) {
            if (Constants.sharePackage[i].contains(pamk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system chooser with a plain-text share link that ends with the product id.
     */
    public void retriveSharedValue() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/share?productId=" + product.getProductId());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }


    /**
     * Fluent wrapper around one Bundle: each put stores a value and returns the builder, and get
     * returns that same Bundle. Java picks the overload from the argument's static type, so an int
     * and a long under the same key are stored differently.
     */
    static class BundleBuilder {
        private final Bundle bundle = new Bundle();

        BundleBuilder put(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        BundleBuilder put(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        BundleBuilder put(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        BundleBuilder put(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        BundleBuilder put(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        Bundle get() {
            return bundle;
        }
    }

    /**
     * Notice shown by checkWifi while a stream is blocked on a non-Wi-Fi network.
     */
    private TextView wifiNoti;

    /**
     * Player callbacks, added in onResume and retryPlay and removed in onPause and retryPlay.
     */
    AbstractPlayerListener playerListener = new AbstractPlayerListener() {
        // Chooses a recovery by error type. Type 11 with a timeout or closed socket retries a
        // stream at retryPosition, or checks a download for missing files; "No such file" also
        // checks files, and any other type-11 message retries decoding for streams. Type 7
        // releases the player and then reopens a stream at offset or checks the download files.
        // The listed decoding types go to decodingErrorRePlay, 18 reloads the license, 23 and 19
        // show popups and 16 is only logged. Every path that does not return early ends with
        // sendError.
        @Override
        public void onError(BranovexPlayerException e) {
            String causeMessage = "";
            String modCauseMessage = "";
            int errorType = 0;
            // Guarded so that a failure here still lets the defaults, an empty message and type 0,
            // flow into the log.
            try {
                causeMessage = e.getCauseMessage();
                errorType = e.getType();
                Logger.i("errorType : " + errorType + "/" + causeMessage);
            } catch (Exception exc) {

            }
            modCauseMessage = causeMessage != null ? causeMessage : "";
            if (e.getType() == 11) {
                if (modCauseMessage != null) {
                    if (modCauseMessage.indexOf("timeout") > -1 || modCauseMessage.indexOf("socket is closed") > -1) {
                        if (!localPlay) {
                            UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
                            if (urlList == null) {
                                showErrorPopup(getResources().getString(R.string.video_url_error) + " [1]");
                                return;
                            }
                            retryPlay(urlList.getUrl(), false);
                            Logger.i("------------PlayBack Error retry -----");
                        } else {
                            modCauseMessage += downloadExceptionProcess(modCauseMessage);
                        }
                    } else if (modCauseMessage.indexOf("No such file") > -1) {
                        modCauseMessage += downloadExceptionProcess(modCauseMessage);
                    } else if (!localPlay) {
                        decodingErrorRePlay(modCauseMessage, errorType);
                    }
                }
            } else if (e.getType() == 7) {
                playerView.getPlayerController().release();
                if (localPlay) {
                    modCauseMessage += downloadExceptionProcess(modCauseMessage);
                } else {
                    UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
                    if (urlList == null) {
                        showErrorPopup(getResources().getString(R.string.video_url_error) + " [2]");
                        return;
                    }
                    playerView.getPlayerController().release();
                    open(urlList.getUrl(), offset, false);
                }
            } else if (e.getType() == 6 || e.getType() == 27 || e.getType() == 4 || e.getType() == 26
                    || e.getType() == 25 || e.getType() == 15 || e.getType() == 13 || e.getType() == 0) {
                decodingErrorRePlay(modCauseMessage, errorType);
            } else if (e.getType() == 16) {
                Logger.i("------------ Download Error -----");
            } else if (e.getType() == 23) {
                showErrorPopup("Invalid License Error");
            } else if (e.getType() == 19) {
                showErrorPopup("DRM Key Download Error");
            } else if (e.getType() == 18) {
                licenseReload(false);
            } else if (e.getType() == 27) {
                showErrorPopup("Unsupported Video Type");
            }
            sendError(product.getProductId(), modCauseMessage, errorType);
        }

        // Sends one line describing the failure. For OS O, model M, no email, app version V, type
        // 7 and product P it gives
        // "ANDROID_ERROR=OS:O_DEVICE:M_USER:anony_VER:V_ERRORCOD:7_PRODUCT:P_MESSAGE:" followed by
        // the message. The response is ignored and any exception is only printed.
        public void sendError(String productId, String mesage, int type) {
            try {
                String osVersion = Build.VERSION.RELEASE;
                int appVersion = RPClientController.getInstance().getVersion();
                String email = RPClientController.getInstance().getEmail();
                if (email == null) email = "anony";
                String model = RPClientController.getInstance().getDeviceName();
                String log = "ANDROID_ERROR=OS:" + osVersion + "_DEVICE:" + model + "_USER:" + email + "_VER:" + appVersion + "_ERRORCOD:" + type + "_PRODUCT:" + productId;
                if (mesage == null) {
                    mesage = "";
                }
                log = log + "_MESSAGE:" + mesage;
                RPClientController.getInstance().getRpClient().vodErrorLog(log).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Finished closes the activity. Every Playing state records the position for retryPlay;
        // the first one also applies the chosen subtitle and shows the audio list only when there
        // is more than one audio track.
        @Override
        public void onStateChanged(PlayerController.State state) {
            if (state == PlayerController.State.Buffering) {
                Logger.i("________ BUFFERING");
            } else if (state == PlayerController.State.Finished) {
                backActivity();
            } else if (state == PlayerController.State.Pausing) {
                Logger.i("________ Pausing");
            } else if (state == PlayerController.State.Playing) {
                Logger.i("_______ Playing");
                retryPosition = playerView.getPlayerController().getPosition();
                if (isFirstTime) {
                    isFirstTime = false;
                    if (playerControllerView != null) {
                        playerControllerView.subtitleChange();
                    }

                    Logger.i("------------audiotrack size : " + playerView.getPlayerController().getAudioTracks().size());
                    if (playerView.getPlayerController().getAudioTracks().size() > 1) {
                        playerControllerView.setAudioList(playerView.getPlayerController().getAudioTracks());
                    } else {
                        playerControllerView.setAudioListInvisible();
                    }
                }

            } else if (state == PlayerController.State.Preparing) {
                Logger.i("_______ Preparing");

            } else if (state == PlayerController.State.Idle) {

                Logger.i("_________ IDLE");

            }
        }

        @Override
        public void onDisplayChanged(DisplayInfo displayInfo, boolean isPreDisplayChange) {

        }

        @Override
        public void onPlayerModelChanged() {
        }

        @Override
        public void onSeekRangeChanged(long positionUs, long durationUs) {
        }

        @Override
        public void onSeekTo(long positionUs) {
            Logger.i("seekto = " + positionUs);
        }

        // Stores the video size and marks the picture as cropped when the display's width is below
        // the video height or its height is below the video width. For example, a 1920×1080 video
        // on a 1280×720 display is cropped, because 720 is less than 1920.
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelAspectRatio) {
            videoWidth = width;
            videoHeight = height;
            if (getWindowManager().getDefaultDisplay().getWidth() < height || getWindowManager().getDefaultDisplay().getHeight() < width) {
                isCropped = true;
            }
        }

        // Runs on every position update. It shows the current second, and counts ticks while the
        // controller is visible and not pinned, hiding it after more than controllerVisisbleTimer
        // ticks (the sixth with the value 5). Once playback is ten seconds past startPosition, it
        // stamps vodStartDate and sends the push. Any exception is swallowed, so one bad tick does
        // not stop later ones.
        @Override
        public void onPlaybackPositionChanged(long positionUs) {
            // Shows whole seconds: 75,400,000 µs displays as 75.
            playerControllerView.setCurrentTime(playerView.getPlayerController().getPosition() / 1000000);
            if (playerControllerView.getVisibility() == View.VISIBLE && !playerControllerView.getStayVisible()) {
                currentVisibleTimer++;
                if (currentVisibleTimer > controllerVisisbleTimer) {
                    currentVisibleTimer = 0;
                    clearController();
                }
            } else {
                currentVisibleTimer = 0;
            }
            try {
                // For example, when starting at 90,000,000 µs, the flag is set once the position
                // exceeds 100,000,000.
                if (playerView.getPlayerController().getPosition() > (startPosition + (10 * 1000000))) { // 10 초경과
                    isTenSeconds = true;
                }
                // firstLogCall limits this to once per playback. onPause sets both flags again, so
                // the first tick after a resume sends the push again.
                if (firstLogCall && (isTenSeconds)) {
                    vodStartDate = DateUtil.getInstnance().getCurrentMissTime();
                    firstLogCall = false;
                    isTenSeconds = false;
                    isSent = true;
                    sendPush();
                }
                // Runs on every tick, so a stream pauses within one update of leaving Wi-Fi while
                // the Wi-Fi-only setting is on.
                checkWifi();
            } catch (Exception e) {

            }
        }

        // Shows the duration in seconds and starts the once-per-second loop.
        @Override
        public void onDurationChanged(long durationUs) {
            playerControllerView.setDuration(durationUs / 1000000);
            isPaused = false;
            playerView.postDelayed(onEverySecond, 1000);
        }
    };

    /**
     * Number of position ticks the controller stays visible without interaction; controller clicks
     * and volume changes reset the count.
     */
    private int controllerVisisbleTimer = 5;
    private int currentVisibleTimer = 0;

    /**
     * Decoding retries since the last resume; decodingErrorRePlay gives up on the third error.
     */
    private int workaroundIdx = 0;
    /**
     * Set once a quality list with more than one entry has been handed to the controller.
     */
    private boolean isQualityChecked = false;
    /**
     * When true, stops onEverySecond from rescheduling itself.
     */
    private boolean isPaused = false;
    /**
     * Runs roughly every second while not paused. It fills the quality list once more than one
     * quality is known and adds one to durationSecond on each run.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (playerView == null) {
                return;
            }
            if (playerView.getPlayerController() == null) {
                return;
            }
            if (playerView.getPlayerController().getVideoQualities().size() > 1 && !isQualityChecked) {
                playerControllerView.setResolutionList(playerView.getPlayerController().getVideoQualities());
                isQualityChecked = true;
            }
            durationSecond++;
            if (!isPaused) {
                playerView.postDelayed(this, 1000);
            }
        }
    };

    /**
     * User seeks are converted from seconds to microseconds, e.g. 75 becomes 75,000,000, which
     * also becomes the retry position; other changes only record the flag.
     */
    @Override // playtime 변화시
    public void onSeekChange(int position, boolean userSeek) {
        userSeekMod = userSeek;
        if (userSeekMod) {
            // Multiplying by 1000000L makes the arithmetic long, so large second counts do not
            // overflow int.
            retryPosition = position * 1000000L;
            Logger.i("seek position : " + playerView.getPlayerController().getPosition() + " / position : " + (long) position * 1000000L);
            playerView.getPlayerController().setPosition((long) position * 1000000L);

        }

    }

    /**
     * Selects the player track whose language matches, ignoring case; each non-match resets the
     * selection, so it ends as the match or null, and with no tracks at all the previous selection
     * stays. The font is chosen by language ("zg" gets the Pyidaungsu font, others Noto Sans
     * Display) and scaled by the current font-size index. Afterwards the controller is hidden and
     * the language is stored in the "subtitle" preferences.
     */
    @Override // 자막 선택(언어)
    public void onChangedSubtitle(Subtitle subtitle) {
        for (SubtitleTrack track : playerView.getPlayerController().getSubtitleTracks()) {
            if (subtitle.getLanguage().equalsIgnoreCase(track.getLanguage())) {
                selectionTrack = track;
                break;
            }
            selectionTrack = null;
        }
        StyleBuilder builder = new StyleBuilder(this, preferences);
        int fontSize = playerControllerView.getSubtitleFontSize();
        if (subtitle.getLanguage().equalsIgnoreCase("zg")) {
            playerView.getPlayerController().setSubtitlesStyle(builder.createSubtitleStyle("font/pyidaungsu_book_regular.ttf", fontScale[fontSize]));
        } else {
            playerView.getPlayerController().setSubtitlesStyle(builder.createSubtitleStyle("font/notosansdisplayregular.ttf", fontScale[fontSize]));
        }
        playerView.getPlayerController().setSubtitleTrack(selectionTrack);
        playerControllerView.changeController();
        clearController();
        SharedPreferences sharedPreferences = getSharedPreferences("subtitle", 0); // 0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("language", subtitle.getLanguage());
        editor.apply();
    }

    /**
     * Switches the audio track and reports its language to Firebase.
     */
    @Override // 오디오 선택
    public void onChangedAudio(AudioTrack audio) {
        playerView.getPlayerController().setAudioTrack(audio);
        sendFirebaseAudio(audio.getLanguage());
    }

    /**
     * resId is an index into fontScale; with no selected track, only the controller is reset and
     * hidden.
     */
    @Override // 자막 사이즈 변경
    public void onChangedSubtitleSize(int resId) {
        SubtitleTrack track = playerView.getPlayerController().getSubtitleTrack();
        if (track != null) {
            StyleBuilder builder = new StyleBuilder(this, preferences);
            if (track.getLanguage().equalsIgnoreCase("zg")) {
                playerView.getPlayerController().setSubtitlesStyle(builder.createSubtitleStyle("font/pyidaungsu_book_regular.ttf", fontScale[resId]));
            } else {
                playerView.getPlayerController().setSubtitlesStyle(builder.createSubtitleStyle("font/notosansdisplayregular.ttf", fontScale[resId]));
            }
        }
        playerControllerView.changeController();
        clearController();
    }

    /**
     * A bitrate of -1 passes null to setVideoQuality instead of the track; the chosen height is
     * stored in the "quality" preferences either way.
     */
    @Override // 비디오 퀄리티 선택 (해상도)
    public void onVideoQuality(VideoTrackQuality quality) {
        if (quality.getBitrate() == -1) {
            playerView.getPlayerController().setVideoQuality(null);
        } else {
            playerView.getPlayerController().setVideoQuality(quality);
        }
        Logger.i("---- quality selection : " + quality.getHeight());
        SharedPreferences sharedPreferences = getSharedPreferences("quality", 0); // 0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("height", quality.getHeight());
        editor.apply();
        playerControllerView.changeController();
        clearController();
    }

    /**
     * Raises the volume by 0.02, capped at 1.0, so 0.99 becomes 1.0 rather than 1.01.
     */
    @Override // 볼륨 up
    public void onVolumeUp() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        float maxVolume = 1.0f;
        float currentVolume = (float) playerView.getPlayerController().getVolume();
        currentVolume += 0.02;
        if (currentVolume > maxVolume) currentVolume = 1.0f;
        playerView.getPlayerController().setVolume(currentVolume);
        playerControllerView.setMediaVolume(currentVolume);
    }

    /**
     * Lowers the volume by 0.02, floored at 0.0.
     */
    @Override // 볼륨 down
    public void onVolumeDown() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        float currentVolume = (float) playerView.getPlayerController().getVolume();
        currentVolume -= 0.02;
        if (currentVolume < 0) currentVolume = 0.0f;
        playerView.getPlayerController().setVolume(currentVolume);
        playerControllerView.setMediaVolume(currentVolume);
    }

    /**
     * Maps "Fit", "Crop" and "Stretch" to modes 0, 1 and 2 and stores the choice; any other name
     * stores 0 without changing the view. Crop also sets the subtitle bottom margin to -130 when
     * isCropped, or -70 otherwise.
     */
    @Override  //scailing 변경
    public void onScailing(String scailingMode) {
        int scaling = 0;
        if (scailingMode.equalsIgnoreCase("Fit")) {
            scaling = 0;
            playerView.setScalingMode(scaling);
        } else if (scailingMode.equalsIgnoreCase("Crop")) {
            scaling = 1;
            playerView.setScalingMode(scaling);
            if (isCropped) {
                subtitleMarginChange(-130);
            } else {
                subtitleMarginChange(-70);
            }
        } else if (scailingMode.equalsIgnoreCase("Stretch")) {
            scaling = 2;
            playerView.setScalingMode(scaling);
        }
        RPClientController.getInstance().updateScailing(scaling);
        playerControllerView.changeController();
    }

    /**
     * A positive mode seeks forward, a negative one back, and zero only hides the controller.
     */
    @Override
    public void onFFRW(int mode) {
        if (mode > 0) {
            setFW();
        } else if (mode < 0) {
            setRW();
        } else {
            clearController();
        }
    }

    /**
     * Copies the current subtitle style with a new bottom margin. With no style yet, it first
     * builds one through onChangedSubtitleSize, which also hides the controller.
     */
    private void subtitleMarginChange(int marginSize) {
        Logger.i("------------------iscropped : " + isCropped + ", " + marginSize);
        if (playerView.getPlayerController().getSubtitlesStyle() == null) {
            onChangedSubtitleSize(playerControllerView.getSubtitleFontSize());
        }
        SubtitlesStyle style = SubtitlesStyle.Builder.create(playerView.getPlayerController().getSubtitlesStyle()).bottomMargin(marginSize).get();
        playerView.getPlayerController().setSubtitlesStyle(style);
    }

    /**
     * Refetches the product's URLs and, when the result code is "100", re-downloads the missing
     * files; a null body does nothing.
     */
    public void retryDownloadFile(DownloadFileResult result) {
        RPClientController.getInstance().getRpClient().productVodUrl(RPClientController.getInstance().getPlatformId(),
                product.getProductId(), RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<VODUrlResult>() {
            @Override
            public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        callDownload(response.body(), result);
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "System Error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<VODUrlResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, "Network Error"));
            }
        });
    }

    /**
     * Re-downloads only the files listed as missing, and only when the audio code is "500" or the
     * video code is "400", then starts polling. Files are fetched relative to the manifest's
     * folder: "/Manifest.mpd" or "/manifest.mpd" is cut from the DASH URL, and folder "v1" with
     * file "/seg1.m4s" yields base + "/v1/seg1.m4s", saved as "seg1.m4s" under the download
     * prefix.
     */
    public void callDownload(VODUrlResult urlResult, DownloadFileResult result) {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        // Initialises PRDownloader on each call, with read and connect timeouts of 30,000.
        PRDownloader.initialize(getApplicationContext(), config);
        String baseUrl = TypeUrl.getStreamList(urlResult, "dash").getUrl();
        baseUrl = baseUrl.replace("/Manifest.mpd", "");
        baseUrl = baseUrl.replace("/manifest.mpd", "");
        Logger.i("baseUrl : " + baseUrl);
        if (result != null && result.getVideoResultCode() != null) {
            if (result.getAudioResultCode().equalsIgnoreCase("500") || result.getVideoResultCode().equalsIgnoreCase("400")) {
                if (result.getNoSuchAudioFileList() != null) {
                    for (String audioFile : result.getNoSuchAudioFileList()) {
                        Logger.i("non audio download file : " + baseUrl + "/" + result.getAudioFolder() + audioFile);
                        String url = baseUrl + "/" + result.getAudioFolder() + audioFile;
                        String fileName = audioFile.replace("/", "");
                        getDownloadFile(url, result.getDownloadAudioPrefix(), fileName);
                    }
                }
                if (result.getNoSuchVideoFileList() != null) {
                    for (String videoFile : result.getNoSuchVideoFileList()) {
                        Logger.i("non video download file : " + baseUrl + "/" + result.getVideoFolder() + videoFile);
                        String url = baseUrl + "/" + result.getVideoFolder() + videoFile;
                        String fileName = videoFile.replace("/", "");
                        getDownloadFile(url, result.getDownloadVideoPrefix(), fileName);
                    }
                }
            }
        }
        // Polling only starts when at least one download was queued; with none queued, the
        // activity stays open.
        if (downloadingMap != null && downloadingMap.size() > 0 && playerView != null) {
            downloadedCount = 0;
            playerView.postDelayed(downloadRunnableChecker, 500);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads counted as COMPLETE at the last poll.
     */
    int downloadedCount = 0;
    /**
     * Download state per file name; a later request with the same file name replaces the earlier
     * entry.
     */
    HashMap<String, CustomDownload> downloadingMap = new HashMap<>();
    String bitError = "";
    /**
     * Polls every second and counts the downloads marked COMPLETE. When all are done it asks the
     * user to replay and closes; errors and cancels also count as finished.
     */
    private Runnable downloadRunnableChecker = new Runnable() {
        // For example, three files with two COMPLETE and one ERROR give "2 / 3 Download Completed"
        // and the activity finishes. If one is still running, the result is "2 / 3 Downloading..."
        // and another check a second later.
        @Override
        public void run() {
            if (downloadingMap != null && downloadingMap.size() > 0) {
                int count = 0;
                int finished = 0;
                for (Object key : downloadingMap.keySet()) {
                    String keyStr = key.toString();
                    CustomDownload download = downloadingMap.get(keyStr);
                    Logger.i("key : " + keyStr + " / status : " + download.getStatus());
                    String status = download.getStatus();
                    String success = "COMPLETE";
                    if (status.equalsIgnoreCase(success)) {
                        count = count + 1;
                    }
                    if (status.equalsIgnoreCase(success) || status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("CANCEL")) {
                        finished = finished + 1;
                    }
                }
                downloadedCount = count;
                if (finished >= downloadingMap.size()) { // complete
                    showToast(downloadedCount + " / " + downloadingMap.size() + " Download Completed, Please try again to play");
                    finish();
                } else {
                    showToast(downloadedCount + " / " + downloadingMap.size() + " Downloading...");
                    playerView.postDelayed(downloadRunnableChecker, 1000);
                }
            }
        }
    };

    /**
     * Queues one PRDownloader request and records its id with status "QUEUE" in downloadingMap.
     * The listeners then move that entry through START, PAUSE, CANCEL, COMPLETE or ERROR, which
     * the checker reads.
     */
    public void getDownloadFile(String url, String path, String fileName) {
        Logger.i("dirpath : " + path);
        int downloadId = PRDownloader.download(url, path, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Logger.i("_____ START");
                        downloadingMap.get(fileName).setStatus("START");
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Logger.i("_____ PAUSE");
                        downloadingMap.get(fileName).setStatus("PAUSE");

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Logger.i("_____ CANCEL");
                        downloadingMap.get(fileName).setStatus("CANCEL");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.i("_____ COMPLETE");
                        downloadingMap.get(fileName).setStatus("COMPLETE");
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Logger.i("_____ ERROR ");
                        downloadingMap.get(fileName).setStatus("ERROR");
                    }
                });
        downloadingMap.put(fileName, new CustomDownload(downloadId, "QUEUE"));
        Logger.i("----- download id : " + downloadId);
    }

    /**
     * Shows popup 140 with the message and the file result; eventBack answers it by calling
     * retryDownloadFile with that result.
     */
    public void showPopupDownloadRetry(String message, DownloadFileResult result) {
        createPopupHandler();
        int videoCount = 0;
        int audioCount = 0;
        if (result != null) {
            if (result.getNoSuchVideoFileList() != null) {
                videoCount = result.getNoSuchVideoFileList().size();
            }
            if (result.getNoSuchAudioFileList() != null) {
                audioCount = result.getNoSuchAudioFileList().size();
            }
        }
        popupHandler.showPopup(new DialogAddEvent(140, message, result));
    }

    /**
     * Asks DownloadManager which files of this product are missing. When any video or audio file
     * is missing, it offers a re-download and appends a summary to the text for the error log,
     * e.g. with codes V and A: " broken message:V-AVideo:3/Audio:0". Otherwise the text comes back
     * unchanged.
     */
    public String downloadExceptionProcess(String exceptionStr) {
        DownloadFileResult fileResult = DownloadManager.getInstance().isDownloadFileExists(product.getProductId());
        int videoCount = 0;
        int audioCount = 0;
        if (fileResult != null) {
            if (fileResult.getNoSuchVideoFileList() != null) {
                videoCount = fileResult.getNoSuchVideoFileList().size();
            }
            if (fileResult.getNoSuchAudioFileList() != null) {
                audioCount = fileResult.getNoSuchAudioFileList().size();
            }
        }
        if (videoCount > 0 || audioCount > 0) {
            String showMessage2 = "Unable to play: file(s) is deleted or corrupted" + "\n" +
                    "code:" + fileResult.getVideoResultCode() + "-" + fileResult.getAudioResultCode() + "\n" +
                    "Would you like to retry downloading?" + "\n" +
                    "Video : " + videoCount + " / Audio : " + audioCount;

            showPopupDownloadRetry(showMessage2, fileResult);
            exceptionStr += " broken message:" + fileResult.getVideoResultCode() + "-" + fileResult.getAudioResultCode() + "Video:" + videoCount + "/" + "Audio:" + audioCount;
        }
        return exceptionStr;
    }

    /**
     * Cleared once the start push has been sent for this playback; onPause and onDestroy set it
     * again.
     */
    private boolean firstLogCall = true;
    /**
     * Position in microseconds that retryPlay resumes from; updated on every Playing state and on
     * user seeks.
     */
    private long retryPosition = 0L;
    /**
     * Makes only the first Playing state of this activity apply the subtitle choice and audio
     * list.
     */
    private boolean isFirstTime = true;

    /**
     * Rebuilds the player and reopens dashUrl at retryPosition. It first sets the static DRM_LEVEL
     * to 1, so later opens see level 1 unless it is changed again. The listener is removed before
     * the release and added back after the lifecycle restarts, so it is not registered twice, and
     * the selected subtitle is re-applied afterwards.
     */
    public void retryPlay(String dashUrl, boolean isHigh) {
        Constants.DRM_LEVEL = 1;
        playerView.getPlayerController().removePlayerListener(playerListener);
        playerView.getPlayerController().release();
        playerView.getLifecycleDelegate().releasePlayer(false);
        playerView.getLifecycleDelegate().start(this);
        playerView.getLifecycleDelegate().resume();
        playerView.getPlayerController().addPlayerListener(playerListener);
        open(dashUrl, retryPosition, isHigh);
        if (playerControllerView != null) {
            if (playerControllerView.getSelectionSubtitle() != null) {
                Logger.i("------ getSelectionSubtitle is not null");
                onChangedSubtitle(playerControllerView.getSelectionSubtitle());
            } else {
                Logger.i("------ getSelectionSubtitle is null");
            }
        }
    }

    /**
     * For streams only: when the cellular setting is 0 and the network type is not "w", it pauses
     * and shows the Wi-Fi notice; otherwise the notice is hidden.
     */
    public void checkWifi() {
        if (localPlay) return;
        if (RPClientController.allowCellur == 0) {
            String type = DeviceInfo.getInstance(this).getAccessNetworkType();
            if (!type.equalsIgnoreCase("w")) {
                playerControllerView.setPlayPause(false);
                playerView.getPlayerController().pause();
                wifiNoti.setVisibility(View.VISIBLE);
            } else {
                wifiNoti.setVisibility(View.GONE);
            }
        } else {
            wifiNoti.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the controller with its volume and preview views, clears the seek labels and
     * re-applies full screen.
     */
    public void clearController() {
        setFullScreen();
        playerControllerView.setHiddenVolume();
        playerControllerView.setPreviewFrameLayoutVisible(View.GONE);
        playerControllerView.setVisibility(View.GONE);
        if (rwP != null) rwP.setText("");
        if (ffP != null) ffP.setText("");
    }

    /**
     * Records where the viewer stopped unless the position equals the duration. The position in
     * seconds (1,234,000,000 µs gives 1234) becomes the product's offset and the watch-log
     * duration.
     */
    public void historyEnd() {
        if (playerView.getPlayerController() != null) {
            Logger.i("---1 ");
            if (!(playerView.getPlayerController().getPosition() == playerView.getPlayerController().getDuration())) {
                long durationSeconds = playerView.getPlayerController().getPosition() / 1000000;
                // A negative position is sent as its absolute value.
                if (durationSeconds < 0) {
                    durationSeconds = Math.abs(durationSeconds);
                }
                product.setOffset(durationSeconds);
                String endDate = DateUtil.getInstnance().getCurrentMissTime();
                sendHistoryLog(vodStartDate, endDate, durationSeconds);
            }
        }
    }

    /**
     * Posts the watch log only when both stamps are 14 characters long, so nothing is posted
     * before the ten-second mark has set vodStartDate. Any response, even an error, then triggers
     * sendFirebase. The viewed-content event below is logged whenever the null checks pass, with
     * the product's top price or 0.
     */
    public void sendHistoryLog(final String startDate, final String endDate, final long duration) {
        if (startDate == null) return;
        if (endDate == null) return;
        if (product.getDownloadUserId() == null) return;
        if (startDate.length() == 14 && endDate.length() == 14) {
            RPClientController.getInstance().getRpClient().vodWatchLog(product.getProductId(), startDate, endDate, (int) duration, RPClientController.getInstance().getAccessDeviceType(), product.getDownloadUserId(), RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                    sendFirebase();
                    Logger.i("--------------------duration second isSent");
                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {

                }
            });
        }
        double price = 0;
        try {
            if (product.getPriceList() != null && product.getPriceList().length > 0) {
                price = TopPrice.instance.getTopPrice(product.getPriceList());
            }
            EventContent eventContent = new EventContent();
            eventContent.setType(product.getSaleType());
            eventContent.setName(product.getName());
            logViewedContentEvent("product", new Gson().toJson(eventContent), product.getProductId(), price);
        } catch (Exception e) {
        }
    }

    /**
     * Logs a viewed-content App Event with the price as its value and a fixed currency code.
     */
    public void logViewedContentEvent(String content_type, String content, String content_id, double price) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, content_type); // product
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, content_id);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "MMK");
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Logger.i("Price : " + price);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, params);
    }

    /**
     * Back leaves the player the same way as the close button.
     */
    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * Counts retries since the last resume; the third error shows the message instead of retrying.
     * Downloads reload the license: "Crypto key not available 1" calls licenseReload(false), which
     * follows DRM_LEVEL, other messages force level 1, and a null message just reopens the
     * download. Streams store the position in offset and call retryPlay at level 1, which reopens
     * at retryPosition.
     */
    public void decodingErrorRePlay(String errorMes, int type) {
        workaroundIdx++;
        if (workaroundIdx > 2) {
            showErrorPopup(errorMes);
            return;
        }
        try {
            if (localPlay) {
                if (errorMes != null) {
                    if (errorMes.indexOf("Crypto key not available 1") > -1) {
                        licenseReload(false);
                    } else {
                        licenseReload(true);
                    }
                } else {
                    downloadPlay();
                }
            } else {
                if (urlResult != null) {
                    UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
                    if (urlList == null) {
                        showErrorPopup(getResources().getString(R.string.video_url_error) + " [3]");
                        return;
                    }
                    if (playerView.getPlayerController() != null) {
                        offset = playerView.getPlayerController().getPosition();
                    }
                    retryPlay(urlList.getUrl(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs licenseReloadThread on a new background thread.
     */
    public void licenseReload(boolean decodingReload) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                licenseReloadThread(decodingReload);
            }
        });
        thread.start();
    }

    /**
     * Fetches a fresh DRM license for the current item and replays once it loads. Downloads
     * refetch their URL for the download id, while streams reuse urlResult; both derive the
     * content id the same way as open, with decodingReload forcing level 1. On success a download
     * is reopened through downloadPlay, and a stream is released and reopened at offset. On
     * failure a popup asks for network to renew the license.
     */
    public void licenseReloadThread(final boolean decodingReload) {
        DrmLicenseLoader.Callback callback = new DrmLicenseLoader.Callback() {
            @Override
            public void onError(BranovexPlayerException e) {
                e.printStackTrace();
                String licenseMes = "LICENSE MSG : " + e.getMessage() + " / CAUSE : " + e.getCauseMessage();
                Logger.i("license Error : " + licenseMes);
                showErrorPopup("DRM license is expired, network connectivity is required to renew license.");
            }

            @Override
            public void onLicenseLoaded() {
                Logger.i(" license key expired update ");
                if (localPlay) {
                    downloadPlay();
                } else {
                    playerView.getPlayerController().release();
                    UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
                    if (urlList == null) {
                        showErrorPopup(getResources().getString(R.string.video_url_error) + " [4]");
                        return;
                    }
                    open(urlList.getUrl(), offset, false);
                }
            }

            @Override
            public void onLicenseRemoved() {
            }
        };
        DownloadManager.getInstance().setActivity(DRMPlayerActivity.this);
        String downloadId = "";
        if (localPlay) {
            if (downloadProductId != null && downloadProductId.length() > 0) {
                downloadId = downloadProductId;
            }
        } else {
            downloadId = product.getProductId();
        }
        if (localPlay) {
            RPClientController.getInstance().getRpClient().productVodUrl(RPClientController.getInstance().getPlatformId(),
                    downloadId, RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<VODUrlResult>() {
                @Override
                public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                    if (response.body() == null) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                        return;
                    }
                    if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                    final VODUrlResult urlResult = response.body();
                    UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
                    if (urlList == null) {
                        showErrorPopup(getResources().getString(R.string.video_url_error) + " [5]");
                        return;
                    }
                    String url = urlList.getUrl();
                    String contentId = urlResult.getAssetId();
                    if (contentId == null && url != null) {
                        String[] split = url.split("/");
                        if (split.length > 4) {
                            contentId = split[4];
                        }
                    }
                    if (url != null && url.indexOf("_hevc") > -1) {
                        contentId = contentId + "_hevc";
                    }
                    DrmTodayConfiguration drmConfiguration = null;
                    if (decodingReload) {
                        drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
                    } else if (Constants.DRM_LEVEL == 1) {
                        drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
                    } else {
                        drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(0, contentId);
                    }
                    new DrmLicenseLoader.Builder(PlayerSDK.getContext(), url, drmConfiguration, callback).get().load();
                }

                @Override
                public void onFailure(Call<VODUrlResult> call, Throwable t) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                }
            });
        } else {
            UrlList urlList = TypeUrl.getStreamList(urlResult, "dash");
            if (urlList == null) {
                showErrorPopup(getResources().getString(R.string.video_url_error) + " [6]");
                return;
            }
            String url = urlList.getUrl();
            String contentId = urlResult.getAssetId();
            if (contentId == null && url != null) {
                String[] split = url.split("/");
                if (split.length > 4) {
                    contentId = split[4];
                }
            }
            if (url != null && url.indexOf("_hevc") > -1) {
                contentId = contentId + "_hevc";
            }
            DrmTodayConfiguration drmConfiguration = null;
            if (decodingReload) {
                drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
            } else if (Constants.DRM_LEVEL == 1) {
                drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1, contentId);
            } else {
                drmConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(0, contentId);
            }
            new DrmLicenseLoader.Builder(this, url, drmConfiguration, callback).get().load();
        }
    }

    /**
     * Handles popup results posted on the Otto bus, which is only registered between onResume and
     * onPause. View type 126 replays from the saved offset (action 0) or from the start, 124 and
     * 107 close the activity for streams only, and 140 re-downloads the files carried in the
     * event.
     */
    @Subscribe
    public void eventBack(DialogBackEvent event) {
        if (event.getViewType() == 126) {
            if (event.getActionMod() == 0) { // watching
                offset = product.getOffset() * 1000000L;
            } else {
                offset = 0;
            }
            vodPlay(urlResult, offset);
        } else if (event.getViewType() == 124) {
            if (!localPlay) {
                backActivity();
            }
        } else if (event.getViewType() == 107) {
            if (!localPlay) {
                backActivity();
            }
        } else if (event.getViewType() == 140) {
            retryDownloadFile((DownloadFileResult) event.getData());
        }
    }


    /////////////////////
    /// Cast send
    //////

    private class SessionManagerListenerImpl implements SessionManagerListener {

        /**
         * Of these session callbacks, only start, resume and end do anything.
         */
        @Override
        public void onSessionStarting(Session session) {
        }

        /**
         * Sends the current player to the Cast receiver with the product's portrait poster as
         * artwork, pauses local playback and moves to the expanded controls, which finishes this
         * activity.
         */
        @Override
        public void onSessionStarted(Session session, String sessionId) {
            MediaMetadata movieMetadata = new MediaMetadata();
            if (product != null && product.getPosterPortraitUrl() != null) {
                movieMetadata.addImage(new WebImage(Uri.parse(product.getPosterPortraitUrl())));
            }
            GoogleCastManager.startCasting(playerView.getPlayerController(), mSessionManager, movieMetadata);
            playerView.getPlayerController().pause();
            switchToExpandedControls();
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {
        }

        @Override
        public void onSessionEnding(Session session) {
            // Do nothing
        }

        /**
         * Detaches the remote client listener from the ended session.
         */
        @Override
        public void onSessionEnded(Session session, int i) {
            // The ended session is passed in, since no current cast session exists after it has ended.
            if (!(session instanceof CastSession)) {
                return;
            }
            RemoteMediaClient remoteMediaClient = ((CastSession) session).getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(mRemoteClientListener);
            }
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        /**
         * A resumed session also pauses locally and switches to the expanded controls.
         */
        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            playerView.getPlayerController().pause();
            switchToExpandedControls();
        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {
        }

        @Override
        public void onSessionSuspended(Session session, int i) {
        }
    }

    /**
     * Waits for the remote client to report a media session, then switches to the expanded
     * controls and unregisters itself so that this happens once.
     */
    private class RemoteClientListenerImpl implements RemoteMediaClient.Listener {

        @Override
        public void onStatusUpdated() {
            RemoteMediaClient remoteMediaClient = mSessionManager.getCurrentCastSession().getRemoteMediaClient();
            if (remoteMediaClient.hasMediaSession()) {
                switchToExpandedControls();
                remoteMediaClient.removeListener(this);
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }

    }

    /**
     * Clears the paused-cast flag and serialises the local subtitle tracks to JSON in the
     * "subtitle" extra, which is JSON null when the player has no list. It then opens
     * ExpandedControlsActivity and finishes this one.
     */
    private void switchToExpandedControls() {
        RPClientController.getInstance().setPausedCastController(false);
        Intent castSubtitleIntent = new Intent(this, ExpandedControlsActivity.class);
        SubtitleTrack[] subtitleTrackBundle = null;
        if (playerView.getPlayerController().getSubtitleTracks() != null) {
            subtitleTrackBundle = new SubtitleTrack[playerView.getPlayerController().getSubtitleTracks().size()];
            for (int i = 0; i < subtitleTrackBundle.length; i++) {
                subtitleTrackBundle[i] = playerView.getPlayerController().getSubtitleTracks().get(i);
            }
        }
        castSubtitleIntent.putExtra("subtitle", new Gson().toJson(subtitleTrackBundle));
        startActivity(castSubtitleIntent);
        finish();
    }

    ////// Cast send end ///

    private class VodUrl extends AsyncTask<String, Void, String> {
        /**
         * The background step only enqueues the URL request; the result arrives in getVodUrl's
         * callback, not in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getVodUrl();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Sends the play event with the watched seconds and genre. The sale-type value is TVOD only
     * when the product's top price entry has sale type TVOD; a missing or empty price list, or no
     * top entry, gives SVOD.
     */
    private void sendFirebase() {
        Logger.i("----------------productjson : " + new Gson().toJson(product));
        String valueParam = "";
        if (product.getPriceList() != null && product.getPriceList().length != 0) {
            PriceList maxPriceList = TopPrice.instance.getTopPriceList(product.getPriceList());
            if (maxPriceList != null) {
                if (maxPriceList.getSaleType().equalsIgnoreCase(Constants.TVOD)) {
                    valueParam = getResources().getString(R.string.firebase_values_tvod);
                } else {
                    valueParam = getResources().getString(R.string.firebase_values_svod);
                }
            } else {
                valueParam = getResources().getString(R.string.firebase_values_svod);
            }
        } else {
            valueParam = getResources().getString(R.string.firebase_values_svod);
        }
        FirebaseSend.getInstance(PlayerSDK.getContext()).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_play_vod),
                getResources().getString(R.string.firebase_parameter_product_id),
                getResources().getString(R.string.firebase_parameter_duration),
                getResources().getString(R.string.firebase_parameter_genre),
                getResources().getString(R.string.firebase_parameter_sale_type),
                product.getProductId(), durationSecond, product.getGenre(), valueParam);
    }

    /**
     * Sends the audio-language event with the intent's productId and the chosen language.
     */
    private void sendFirebaseAudio(String lang) {

        Logger.i("-----------firebaseAudio : " + lang);
        FirebaseSend.getInstance(PlayerSDK.getContext()).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_play_vod_audio_language),
                getResources().getString(R.string.firebase_parameter_product_id),
                getResources().getString(R.string.firebase_parameter_language_code), productId, lang);
    }
}
