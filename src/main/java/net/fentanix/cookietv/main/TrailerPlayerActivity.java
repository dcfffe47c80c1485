/*
 * Plays one trailer full screen with ExoPlayer and a custom PlayerController overlay. onCreate
 * reads the product and trailer JSON from the intent, restores the language, session and email
 * from saved state, and wires the touch handlers. onResume builds a fresh player through
 * trailerPlay and starts a once-a-second loop that hides the idle controller and updates the
 * elapsed time. onPause stops that loop and releases the player. The controller reports user
 * actions back through the CookiePlayerListener methods: play/pause, mute, 10-second jumps, volume
 * steps, subtitle changes, sharing and orientation lock. Reaching the end of the trailer closes
 * the activity.
 */
package net.fentanix.cookietv.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.oma.OmaPlugin;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;

import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.PlayerController;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.FontCache;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.SelectLanguage;

public class TrailerPlayerActivity extends FragmentActivity implements View.OnClickListener, CookiePlayerListener {

    private SimpleExoPlayerView playerView;

    private String productStr = "";
    private Product product;
    private String productId;
    private long offset = 0;
    private String playMod = "VOD_PLAY";
    private int trailerPosition = 0;
    private Bundle downloadBundle;
    private String downloadProductId;
    private boolean localPlay = false;
    private boolean pausedCall = false;

    private VODUrlResult urlResult;

    private String trailerStr = "";
    private TrailerList trailer;
    private int systemConfigurValue = 0;
    /**
     * Set in onPause and cleared in onResume; while true, onEverySecond stops scheduling its next
     * run.
     */
    private boolean isPaused = false;
    private PopupHandler popupHandler;
    /**
     * Counts the seconds the controller has been visible without being pinned. The volume handlers
     * reset it to 0 so the controller stays up while the user adjusts the volume.
     */
    private int currentVisibleTimer = 0;
    /**
     * Hide threshold in seconds. The check is strictly greater, so with 5 the controller hides on
     * the sixth consecutive tick.
     */
    private int controllerVisisbleTimer= 5;

    private CastSession mCastSession;

    /**
     * Reposts itself on the controller view every 1000 ms, so it runs on the UI thread. onResume
     * starts it and onPause ends it through isPaused.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {

            // Only counts while the controller is shown and not asked to stay visible. For
            // example, after the 6th tick currentVisibleTimer is 6, which is greater than 5, so
            // the controller is cleared and the count starts again.
            if( (playerControllerView.getVisibility() ==  View.VISIBLE) && !playerControllerView.getStayVisible()){
                currentVisibleTimer++;
                if( currentVisibleTimer > controllerVisisbleTimer){
                    currentVisibleTimer = 0;
                    clearController();
                }
            }else{
                // Resets when the controller is hidden or pinned, so each new showing gets the
                // full delay.
                currentVisibleTimer = 0;
            }

            // player is null between its release in onPause and the next trailerPlay.
            if(player != null && playerControllerView != null){
                // Converts milliseconds to whole seconds, for example 12,750 ms becomes 12.
                // Position 0 is skipped, so the display is not reset while loading.
                if( player.getCurrentPosition() > 0 )
                    playerControllerView.setCurrentTime( player.getCurrentPosition() / 1000 );
            }

            if( !isPaused )
                playerControllerView.postDelayed(onEverySecond, 1000);
        }
    };

    private PlayerController playerControllerView;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private TextView wifiNoti;
    /**
     * Volume saved when muting through the sound button and restored when unmuting.
     */
    private float currentVolume = 0;
    private boolean onSound = true;
    /**
     * Stays false after the first READY state for the life of this activity, so the automatic
     * subtitle selection runs once even though every resume builds a new player.
     */
    private boolean isFirstTime = true;
    /**
     * Orientation lock toggle: 1 lets the sensor choose the orientation, 0 pins the orientation
     * matching the current rotation.
     */
    private int lockStatus = 0;

    private SharedPreferences preferences;
    /**
     * Kept so that onChangedSubtitle can merge the same video source with a subtitle track.
     */
    private MediaSource videoSource;

    /**
     * Static, so it is shared by all instances; backActivity resets it to false.
     */
    public static boolean oneMore = false;

    private MenuItem mQueueMenuItem;
    private boolean userSeekMod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlayerSDK.register(new OmaPlugin());

        PlayerSDK.init(getApplicationContext());

        setContentView(R.layout.trailer_player);

        RPClientController.getInstance().setContext( this );
        DimensionUtils.getInstance( this );

        // Add at the oncreate methods of all activities.
        // ActivityManager manage all activity
        ActivityManager.getInstance().addActivity(this);

        // Restores the values written by onSaveInstanceState into the shared client controller.
        // This must happen before applyLanguage below, which reads the language back from it.
        if( savedInstanceState != null ){
            String locale = savedInstanceState.getString("LOCALE" );
            RPClientController.LANGUAGE = locale;
            String uiid = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId( uiid );
            RPClientController.getInstance().updateLang(locale);

            String email = savedInstanceState.getString("EMAIL");
            RPClientController.getInstance().setEmail( email );

            Logger.i( "----------------- LOCALE SAVED : " +  locale);
        }
        applyLanguage();

        playerView = findViewById( R.id.player_view );
        // Toggles the controller on ACTION_DOWN. Returning false leaves the event unconsumed, so
        // the view's own click handling, including the listener set below, still runs.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if( playerControllerView.getVisibility() == View.GONE ){
                        playerControllerView.setVisibility( View.VISIBLE );
                    }else{
                        clearController();
                    }
                }

                return false;
            }
        });

        playerControllerView = findViewById( R.id.player_controller );
        playerControllerView.setListener( this );
        playerControllerView.setScaleVisibility( View.GONE );

        playerControllerView.setChangeButtonForTrailer();
        playerControllerView.onSubtitle();

        wifiNoti = findViewById( R.id.wifi_mode );

        Gson gson = new Gson();
        Intent intent = getIntent();
        productStr = intent.getStringExtra("productStr");

        Logger.i("DRM PLAYER productStr : " + productStr);

        // Gson returns null for a null JSON string, and the product name fallback below covers
        // that case.
        product = gson.fromJson(productStr, Product.class);

        productId = intent.getStringExtra("productId");
        playMod = intent.getStringExtra("playMod");
        trailerStr = intent.getStringExtra("trailer");
        // The trailer is required: it is used without a null check on the next line and in
        // trailerPlay.
        trailer = gson.fromJson(trailerStr, TrailerList.class);

        playerControllerView.setSubtitleList( trailer.getSubtitleList() );

        trailerPosition = intent.getIntExtra("trailerPosition", 0 );
        // The title comes from the localized product name when a product was passed, otherwise
        // from the plain productName extra.
        if( product != null ){
            playerControllerView.setPlayingChannelIcon( SelectLanguage.getInstance().getProductName( product ) );
        }else{
            playerControllerView.setPlayingChannelIcon( intent.getStringExtra( "productName" ) );
        }

        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( playerControllerView.getVisibility() == View.GONE ){
                    playerControllerView.changeController();
                    playerControllerView.setVisibility( View.VISIBLE );
                }
            }
        });

        // localPlay is set only when the INTENT_DOWNLOAD_ID extra is present and non-empty.
        downloadBundle = getIntent().getExtras();
        downloadProductId = downloadBundle.getString( "INTENT_DOWNLOAD_ID" );
        if( downloadProductId != null && downloadProductId.length() > 0 ){
            localPlay = true;
        }

        Logger.i( "downloadBundle : " +  downloadBundle.toString() );
    }

    private Drawable getRemoteIndicatorDrawable() {
        // Resolves the media route button style under the MediaRouter theme and reads one drawable
        // from it. The TypedArray is recycled right after the read.
        TypedArray a = (new ContextThemeWrapper(PlayerSDK.getContext(), R.style.Theme_MediaRouter)).obtainStyledAttributes((AttributeSet)null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = a.getDrawable(0x02);
        a.recycle();
        return drawable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        mQueueMenuItem = menu.findItem(R.id.media_route_menu_item);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mediaRouteMenu = menu.findItem(R.id.media_route_menu_item);
        // The cast route item is shown only while a cast session exists and is connected.
        mediaRouteMenu.setVisible( mCastSession != null && mCastSession.isConnected() );
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {

        // These keys must match the ones onCreate reads when it restores state.
        state.putString( "LOCALE",  RPClientController.getInstance().getLang() );
        state.putString( "SESSIONID",  RPClientController.getInstance().getSessionId() );
        state.putString( "EMAIL",  RPClientController.getInstance().getEmail() );
        super.onSaveInstanceState(state);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    /**
     * Builds a Locale from the language code held by RPClientController, makes it the JVM default
     * and pushes it into the resources configuration. It runs on create, on resume and on every
     * configuration change, so resource lookups keep following that language.
     */
    public void applyLanguage(){
        String languageToLoad  = RPClientController.getInstance().getLang();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        Logger.i("DRM ACTIVITY ID : " + languageToLoad);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Each resume re-enters immersive full screen, keeps the screen on and locks to sensor
        // landscape. onPause undoes the last two.
        setFullScreen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        applyLanguage();

        BusProvider.getInstance().register( this );

        // The player was released in onPause, so this builds a new one, and the trailer starts
        // again from its beginning.
        trailerPlay();
        // isPaused must be cleared before posting; otherwise the loop would stop after its first
        // tick.
        isPaused = false;
        playerControllerView.postDelayed(onEverySecond, 1000);
    }

    /**
     * Creates the popup handler lazily, once, and reuses it afterwards.
     */
    private void createPopupHandler() {

        if (popupHandler == null) {
            popupHandler = new PopupHandler( this );
        }
    }

    /**
     * Hides the overlay, including its volume and preview parts, and re-applies full screen
     * because the touch that showed the controller can also bring back the system bars.
     */
    public void clearController() {
        setFullScreen();
        playerControllerView.setHiddenVolume();
        playerControllerView.setPreviewFrameLayoutVisible(View.GONE);
        playerControllerView.setVisibility( View.GONE );
    }

    public void showErrorPopup( String msg ){
        //  팝업 핸들러를 생성합니다.
        createPopupHandler();

        //  팝업을 호출합니다.
        popupHandler.showPopup(new DialogAddEvent(108, msg));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setFullScreen() {
        // Immersive sticky fullscreen with the navigation bar hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerControllerView.setScreenMode(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the whole view tree after the activity is destroyed.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    @Override
    protected void onPause() {
        super.onPause();

        getWindow( ).clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // Stops onEverySecond from rescheduling itself. The bus unregister below pairs with the
        // register in onResume.
        isPaused = true;
        pausedCall = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        stopPlay();

        BusProvider.getInstance().unregister( this );
    }

    /**
     * Releases the player and nulls it, so the null-checked paths, such as the loop and the volume
     * handlers, return early until trailerPlay runs again.
     */
    public void stopPlay(){
        if( player != null ){
            player.setPlayWhenReady( false );
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ){
            case R.id.player_view:
                playerControllerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds an adaptive track selector on a bandwidth meter and an extractor media source for the
     * trailer URL. It replaces any existing player, binds the new one to the view and starts
     * playback. Control comes only from the custom controller, since the view's built-in controls
     * are turned off.
     */
    public void trailerPlay(){
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // Stored in a field because onChangedSubtitle loads subtitle files through the same
        // factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, "TrailerPayer");

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();




        videoSource = new ExtractorMediaSource(Uri.parse(trailer.getUrl()), dataSourceFactory, extractorsFactory, null, null);

        try{
            if( trailer != null && trailer.getSubtitleList() != null ){
                trailer.getSubtitleList().size();
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }

        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // Releases a previous instance so that only one player holds the decoders and the view.
        if( player != null ){
            player.setPlayWhenReady( false );
            player.release();
            player = null;
        }

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.requestFocus();
        playerView.setPlayer(player);
        // The built-in controller is disabled; PlayerController drives playback instead.
        playerView.setUseController(false);


        player.prepare(videoSource);
        // Playback begins as soon as enough media is buffered.
        player.setPlayWhenReady(true);


        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                super.onTimelineChanged(timeline, manifest);
                playerControllerView.setCurrentTime( player.getCurrentPosition() / 1000 );
                Logger.i("onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                super.onTracksChanged(trackGroups, trackSelections);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Logger.i("playWhenReady : " + playWhenReady + " / " + playbackState);
                // Once ready, the duration is shown in seconds. The first READY also asks the
                // controller to apply its subtitle choice, which calls back into
                // onChangedSubtitle.
                if (playbackState == Player.STATE_READY) {
                    playerControllerView.setDuration( player.getDuration() / 1000 );
                    if( isFirstTime ){
                        isFirstTime = false;
                        if( playerControllerView != null ){
                            playerControllerView.subtitleChange();
                        }
                    }
                }
                else if (playbackState == Player.STATE_ENDED) {
                    // Finishing at the end of the trailer means there is no replay; the activity
                    // closes.
                    finish();
                }
                super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Playback errors are only logged; no popup is shown.
                Logger.i( "error : " + e.getMessage() );
                super.onPlayerError(e);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                super.onPositionDiscontinuity(reason);
                Logger.i("----- onPositionDiscontinuity" + reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                super.onPlaybackParametersChanged(playbackParameters);
                Logger.i("----- onPlaybackParametersChanged");
            }

            @Override
            public void onSeekProcessed() {
                super.onSeekProcessed();
                Logger.i("----- seek");
            }
        });
    }


    public void backActivity(){
        oneMore = false;
        Logger.i("------ call back activity");
        finish();
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }


    @Override
    public void onChangedAudio(AudioTrack track) {

    }

    /**
     * Hides the controller, applies a caption style chosen by the subtitle's language, then
     * re-prepares the player with the video source alone or merged with the subtitle track.
     * Finally it seeks back to where playback was.
     */
    @Override
    public void onChangedSubtitle(Subtitle subtitle) {

        playerControllerView.changeController();
        clearController();

        // Captured before prepare, because preparing a new source restarts playback at 0; the
        // seekTo at the end restores this position.
        long currentPos = player.getCurrentPosition();

        // Slot 0 is always the video source and slot 1 the subtitle source. Slot 1 stays null when
        // the subtitle has no URL, and then the video source is prepared alone.
        MediaSource mergedSource[] = new MediaSource[2];
        Typeface subtitleFont;
        Resources resources = getResources();

        // The "zg" language gets the Zawgyi font; "en" and every other language get the Noto font.
        if( subtitle.getLanguage().equalsIgnoreCase("en") ){
            subtitleFont = FontCache.getFont( this,"font/notosansdisplaymedium.ttf");
        }else if( subtitle.getLanguage().equalsIgnoreCase("zg") ){
            subtitleFont = FontCache.getFont( this,"font/zawgyione.ttf");
        }else{
            subtitleFont = FontCache.getFont( this,"font/notosansdisplaymedium.ttf");
        }

        // White text on a transparent background and window, with a black outline edge, in the
        // chosen font.
        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(resources.getColor(R.color.white),
                resources.getColor(R.color.transparent), resources.getColor(R.color.transparent)
                , CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                resources.getColor(R.color.color_black), subtitleFont);

        playerView.getSubtitleView().setStyle( captionStyleCompat );

        // If building the subtitle source throws before slot 1 is assigned, slot 1 stays null, and
        // playback falls back to the video source alone.
        try{
        for( int i = 0; i < mergedSource.length; i++ ){
            MediaSource source = null;
            if( i  == 0 ) {
                source = videoSource;
            }else{
                if( subtitle.getUrl() != null ){
                    // Any URL containing ".vtt" anywhere is loaded as WebVTT, for example
                    // "sub.vtt?lang=en". Every other URL is loaded as SubRip.
                    if( subtitle.getUrl().indexOf(".vtt") > -1 )
                    source = new SingleSampleMediaSource(Uri.parse( subtitle.getUrl() ), dataSourceFactory, Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, -1, subtitle.getLanguage(), null), C.TIME_UNSET);
                    else
                    source = new SingleSampleMediaSource(Uri.parse(subtitle.getUrl()), dataSourceFactory, Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, -1, subtitle.getLanguage(), null), C.TIME_UNSET);
                }
            }

            mergedSource[i] = source;
        }
        }catch ( Exception e ){
            e.printStackTrace();
        }

        // Merges the two sources only when a subtitle source was built.
        final MediaSource mediaSource = mergedSource[1] != null ? new MergingMediaSource(mergedSource) : videoSource;
        player.prepare(mediaSource);
        player.seekTo( currentPos );
    }

    @Override
    public void onChangedSubtitleSize(int subtitleSize) {
        // Maps the controller's size step to sp: 0 gives 20, 2 gives 30 and 4 gives 40.
        float size = (subtitleSize * 5) + 20;
        Logger.i("-----------------subtitleSize : " + size);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, (float)size);
    }

    @Override
    public void onVideoQuality(VideoTrackQuality videoTrackQuality) {

    }

    /**
     * Seeks only for user-driven changes. progress is in seconds, so 75 becomes 75,000 ms.
     */
    @Override
    public void onSeekChange(int progress, boolean userSeekMod) {
        this.userSeekMod = userSeekMod;
        if( this.userSeekMod )
            player.seekTo( progress * 1000L );
    }


    @Override
    public void onVolumeUp() {
        currentVisibleTimer = 0;
        if( player == null )
            return;

        // Raises the volume in steps of 0.02, capped at 1. For example, 0.99 plus 0.02 is 1.01,
        // which is clamped to 1.
        float volume = (float) (player.getVolume() + 0.02);

        if( volume > 1 )
            volume = 1;

        player.setVolume(volume);
        playerControllerView.setMediaVolume(volume);
    }

    @Override
    public void onVolumeDown() {
        currentVisibleTimer = 0;
        if( player == null )
            return;

        // Lowers the volume in steps of 0.02, floored at 0. For example, 0.01 minus 0.02 is -0.01,
        // which becomes 0.
        float volume = (float) (player.getVolume() - 0.02);

        if( volume < 0 )
            volume = 0;

        player.setVolume( volume );
        playerControllerView.setMediaVolume( volume );
    }

    public void retriveSharedValue(){
        // Shares a plain-text message ending with this product's id through the system chooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://gift.streamapp.example/share?productId="+productId);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Uses substring matching: it returns true as soon as any entry in Constants.sharePackage
     * contains packageName. A partial name can therefore match a longer entry.
     */
    public boolean checkPackage( String packageName ){
        boolean returnValue = false;
        for( int i = 0; i < Constants.sharePackage.length; i++ ){
            if(Constants.sharePackage[i].contains( packageName ) ){
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    @Override
    public void onScailing(String scale) {

    }


    /**
     * Only flag 0 has an effect here: it hides the controller. Other values are ignored.
     */
    @Override
    public void onFFRW(int flag) {
        if( flag == 0 ){
            clearController();
        }
    }

    /**
     * flag is the id of the controller view that was tapped; unknown ids fall through to default
     * and do nothing.
     */
    @Override
    public void onPlayerClick(int flag) {
        switch( flag ){
            case R.id.catchup_close:
                backActivity();
                break;
            case R.id.subtitle:
                playerControllerView.setupBlurImage( playerView );
                break;
            case R.id.catchup_share:
                retriveSharedValue();
                break;
            case R.id.catchup_play_pause:
                if( player != null ){
                    // Flips playWhenReady and updates the button icon to match.
                    if (player.getPlayWhenReady()) {
                        playerControllerView.setPlayPause( false );
                        player.setPlayWhenReady( false );
                    } else {
                        playerControllerView.setPlayPause( true );
                        player.setPlayWhenReady( true );
                    }
                }
                break;
            case R.id.catchup_sound:
                // Mute saves the current volume before setting it to 0. setAudio receives the
                // state from before the toggle, and then onSound is flipped.
                if( onSound ){
                    currentVolume = player.getVolume();
                    player.setVolume(0);
                    playerControllerView.setAudio( onSound );
                    onSound = false;
                }else{
                    playerControllerView.setAudio( onSound );
                    player.setVolume(currentVolume);
                    onSound = true;
                }
                break;

            case R.id.ff:
                // Jumps forward 10 seconds from the current position.
                long currentPosition = player.getCurrentPosition();
                Logger.i("player positio : " + currentPosition);
                player.seekTo( currentPosition + ( 10 * 1000) );
                break;
            case R.id.rw:
                // Jumps back 10 seconds, never below 0. For example, 4,000 ms minus 10,000 ms is
                // -6,000, which is clamped to 0.
                long newPosition = player.getCurrentPosition() - ( 10 * 1000);
                newPosition = newPosition < 0 ? 0 : newPosition;
                player.seekTo( newPosition  );
                break;
            case R.id.full_layout_player:
                clearController();
                break;
            case R.id.lock_screen:
                // Unlocking hands the orientation to the sensor. Locking reads the current display
                // rotation and pins the matching orientation: 90 gives landscape, 180 reverse
                // portrait, 270 reverse landscape, and anything else portrait.
                if( lockStatus == 0 ){
                    lockStatus = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }else{
                    lockStatus = 0;
                    int action = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    switch (action) {
                        case Surface.ROTATION_90:
                            // angle = 90
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_180:
                            // angle = 180
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case Surface.ROTATION_270:
                            // angle = 270
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        default:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }


                // The lock icon is refreshed from lockStatus after either branch.
                playerControllerView.setLockImageDrawable(lockStatus);

                break;
            default:
                break;
        }
    }
}
