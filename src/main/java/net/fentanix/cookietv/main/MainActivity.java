/*
 * Hosts the app's main tabs as fragments in one content frame and routes users to the other
 * screens: detail, event, product list, purchase, menu and login. Tab switches arrive as
 * FragmentChangeEvent from the bottom bar, the event bus and the activity's own handlers, and all
 * of them go through changeFragment. State that must outlive the activity lives in the
 * RPClientController singleton: language, session id, pending deep link query and page, and the
 * last main view. onCreate captures deep link and notification data, onResume acts on them, and
 * finishCheck sets the flag that checkDeepLink waits for. Popups go through a lazily created
 * PopupHandler, and their button results come back as DialogBackEvent, which eventBack dispatches
 * by view type.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.CatchupOpenEvent;
import net.fentanix.cookietv.event.ClearPannelEvent;
import net.fentanix.cookietv.event.DeepLinkBannerEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.GiftEvent;
import net.fentanix.cookietv.event.GiftProductEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.event.PlayPauseEvent;
import net.fentanix.cookietv.event.PurchasePlanEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.MainBottomLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.MainBottomListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.GiftFromResult;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.dao.PaymentOptionResult;
import net.fentanix.cookietv.model.dao.PromotionPopupResult;
import net.fentanix.cookietv.model.ro.WelcomeGiftRequest;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionPopup;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.RootCategory;
import net.fentanix.cookietv.model.vo.WelcomeGiftVO;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.ChannelFragment;
import net.fentanix.cookietv.ui.CookieHomeFragment;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.ui.VODDetailFragment;
import net.fentanix.cookietv.ui.VODFragment;
import net.fentanix.cookietv.ui.VODPackageFragment;
import net.fentanix.cookietv.ui.VODSeriesFragment;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends CookieBaseActivity implements MainBottomListener {
    private Toast toast;
    private Locale locale;

    /**
     * Each tab fragment is created on first use in changeFragment and kept afterwards, so
     * returning to a tab reuses the same instance and its state instead of building a new one.
     */
    private ChannelFragment channelFragment;
    private VODFragment vodFragment;
    private VODDetailFragment vodDetailFragment;
    private VODPackageFragment vodPackageFragment;
    private VODSeriesFragment vodSeriesFragment;
    private CookieHomeFragment cookieHomeFragment;

    private MainBottomLayout bottomLayout;
    /**
     * The fragment chosen by the last tab switch. It receives sessionCheckFragment, billTry,
     * activity results and permission results, and stays null until changeFragment first selects a
     * tab.
     */
    private ParentFragment currentFragment;
    private FrameLayout rootView;
    private FrameLayout mainLayout;

    /**
     * Starts as "" and not null so onResume can tell the two cases apart. Null means onCreate
     * found no payload, and empty means no payload was set. Both cases fall back to the last main
     * view. After a CATEGORY, VOD, EVENT, CHANNEL or PROMOTION payload has been handled this is set to null, so a
     * later resume does not replay it.
     */
    private String notiData = "";

    private PopupHandler popupHandler;

    /**
     * Set to true by finishCheck. checkDeepLink returns immediately while this is false, so deep
     * links wait for that check, and a started fill-cookie link sets it back to false.
     */
    private boolean isCheckFinished = false;

    private long backKeyPressedTime = 0;
    /**
     * The BlurView inside the bottom bar. setupBlurView points it at the content frame so the tab
     * content shows blurred behind the bar.
     */
    private BlurView bluerView;

    /**
     * Used by sendNotiAnalityics to log notification selections.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registering with ActivityManager lets the exit path in eventBack close this activity
        // through finishAllActivity. RPClientController also gets this activity as its context.
        ActivityManager.getInstance().addActivity(this);
        RPClientController.getInstance().setContext(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // When the activity is recreated, the language, session id and email are restored from the
        // keys written in onSaveInstanceState. This happens before applyLanguage and the deep link
        // handling read them from RPClientController.
        if(savedInstanceState != null){
            String locale = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = locale;
            Logger.i("LANGUAGE MAIN : " + RPClientController.LANGUAGE);
            RPClientController.getInstance().updateLang(locale);
            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
            String email = savedInstanceState.getString("EMAIL");
            RPClientController.getInstance().setEmail(email);
            Logger.i("----------------- LOCALE SAVED : "+locale);
        }
        // The bottom bar reports menu taps back through onChangeMenu, because this activity
        // implements MainBottomListener.
        bottomLayout = (MainBottomLayout) findViewById(R.id.mainBottomLayout);
        bottomLayout.setListener(this);

        rootView = (FrameLayout) findViewById(R.id.root_view);
        mainLayout = (FrameLayout) findViewById(R.id.frame_content);

        // The blur view is looked up inside bottomLayout rather than the activity root.
        // setupBlurView needs both bluerView and mainLayout, so it must run after these lookups.
        bluerView = (BlurView) bottomLayout.findViewById(R.id.bottomBlurView);
        setupBlurView();
        // Runs after bottomLayout is assigned so the bar's labels also switch to the stored
        // language.
        applyLanguage();

        // Any exception while reading the launch intent is caught and printed, so bad link or
        // extra data cannot stop onCreate.
        try{
            Intent intent = getIntent();
            if(intent != null){
                Uri uri = intent.getData();
                if(uri != null){
                    // A query containing "tradeId" is a gift link, and the whole query is kept for
                    // showGiftFrom, for example "giftType=GIFT&tradeId=77". Only otherwise is
                    // "pageType" checked, so a query with both is treated as a gift link.
                    if(uri.getQuery().indexOf("tradeId") > -1){
                        RPClientController.getInstance().setDeepLinkQuery(uri.getQuery().trim());
                    }else if(uri.getQuery().indexOf("pageType") > -1){
                        // A non-empty target_url parameter is stored trimmed as the deep link
                        // page. Without it, the whole query, such as "pageType=plan", is stored,
                        // and checkDeepLink later splits it on "pageType=" or "&".
                        if(uri.getQueryParameter("target_url") != null && uri.getQueryParameter("target_url").length() > 0){
                            RPClientController.getInstance().setDeepLinkPage(uri.getQueryParameter("target_url").trim());
                        }else{
                            RPClientController.getInstance().setDeepLinkPage(uri.getQuery().trim());
                        }
                    }
                    Logger.i("----------deeplink test uri.getQuery : "+uri.getQuery());
                    Logger.i("--------------deeplink uri encodedQuery : "+uri.getEncodedQuery());
                    Logger.i("--------------deeplink uri encodedPath : "+uri.getEncodedPath());
                    Logger.i("--------------deeplink uri path : "+uri.getPath());
                    Logger.i("--------------deeplink uri queryParameter : "+uri.getQueryParameter("pageType"));
                    Logger.i("--------------deeplink uri queryParameter : "+uri.getQueryParameter("bannerId"));
                    Logger.i("--------------deeplink uri queryParameter : "+uri.getQueryParameter("target_url"));


                }else{
                    Logger.i("----------deeplink test uri.getQuery null");
                }

            }
            Logger.i("---------------------------- 1");
            // The NOTI_DATA extra is tried first as a string extra and then through the extras
            // bundle when that gives null. Whatever this returns replaces the field's initial
            // empty string.
            notiData = intent.getStringExtra("NOTI_DATA");

            Bundle bundle = intent.getExtras();
            if(notiData == null){
                notiData = bundle.getString("NOTI_DATA");
            }

            Logger.i("FCM MainActivity NOTI DATA = "+notiData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Opens the purchase plan screen with no extras. The "plan" deep link uses it.
     */
    public void goPurchase(){
        Intent intent = new Intent(this, PurchasePlanActivity.class);
        startActivity(intent);

    }

    /**
     * Writes the three values that onCreate reads back from the same keys ("LOCALE", "SESSIONID",
     * "EMAIL") before the base class saves its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        outState.putString("EMAIL", RPClientController.getInstance().getEmail());
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the single PopupHandler lazily. Popup paths call this first because popupHandler
     * starts out null.
     */
    public void createHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(this);
        }
    }

    /**
     * Reads giftType and tradeId from "giftType=<type>&tradeId=<id>" in any order, for example
     * "giftType=GIFT&tradeId=77". A missing parameter is left empty. 114 opens a gift popup and
     * 113 opens a gift-product popup. Any other type
     * shows nothing, but the pending query is still cleared.
     */
    public void showGiftFrom(String queryData){
        createHandler();
        String[] data = queryData.split("&");
        String type = "";
        String tradeId = "";
        for(String part : data){
            if(part.startsWith("giftType=")){
                type = part.replace("giftType=", "");
            }else if(part.startsWith("tradeId=")){
                tradeId = part.replace("tradeId=", "");
            }
        }
        Logger.i("type : "+type);
        if(type.equalsIgnoreCase("GIFT")){
            popupHandler.showPopup(new DialogAddEvent(114, tradeId));
        }else if(type.equalsIgnoreCase("GIFT_PRODUCT")){
            popupHandler.showPopup(new DialogAddEvent(113, tradeId));

        }
        // Clearing the query means the length checks in onResume and finishCheck skip it
        // afterwards, so the same gift link is not shown twice.
        RPClientController.getInstance().setDeepLinkQuery("");
    }

    /**
     * Blurs whatever mainLayout draws into the bottom bar's BlurView with a radius of 25, using
     * RenderScript blur. The fixed transformation matrix tells the library the blurred view is not
     * moved or scaled, so it does not recompute that mapping on each frame.
     */
    private void setupBlurView(){
        final float radius = 25f;

        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        bluerView.setupWith(mainLayout)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * Forwards the panel reset to the channel fragment only if that fragment has been created.
     * Otherwise the event is dropped.
     */
    @Subscribe
    public void clearPannelEvent (ClearPannelEvent clearPannelEvent){
        if(channelFragment != null){
            channelFragment.clearLivePannel();
        }
    }

    /**
     * GONE rather than INVISIBLE removes the bar from layout, so it takes up no space while
     * hidden.
     */
    @Override
    @Subscribe
    public void bottomVisible(BottomVisibleEvent bottomVisibleEvent) {
        if(bottomVisibleEvent.isVisible()){
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The schedule position is reset before the catch-up event is handed on, so the fragment opens
     * catch-up from its initial position.
     */
    @Subscribe
    public void openCatchup(CatchupOpenEvent catchupOpenEvent){
        if(channelFragment != null){
            channelFragment.initSchedulePosition();
            channelFragment.catchupOpenEvent(catchupOpenEvent);
        }
    }

    /**
     * Opens the purchase plan screen, the same as goPurchase, when a PurchasePlanEvent is posted
     * on the bus.
     */
    @Subscribe
    @Deprecated
    public void eventPurchase(PurchasePlanEvent purchasePlanEvent){
        Intent intent = new Intent(this, PurchasePlanActivity.class);
        startActivity(intent);
    }

    /**
     * Passes play/pause to the channel fragment only when it exists.
     */
    @Subscribe
    @Deprecated
    public void eventPlayPause(PlayPauseEvent playPauseEvent){
        if(channelFragment != null){
            channelFragment.eventPlayPause(playPauseEvent);
        }

    }

    /**
     * Switches the content frame to the view given by getChangeView. 0 is the channel tab, 1 the
     * VOD tab, 6 the package fragment and 9 the cookie home tab. 3 opens MyMenuActivity, and 4 and
     * 7 open DetailActivity. Only 0, 1, 6 and 9 are stored through setMainCurrentView, which
     * onResume, onBackPressed and onConfigurationChanged read back. So after 3, 4 or 7 the stored
     * main view is still the previous tab. Any other value only hides the fragments and stops
     * playback.
     */
    @Subscribe
    public void changeFragment(FragmentChangeEvent fragmentChangeEvent) {
        // Every tagged fragment is hidden first, so only the one chosen below becomes visible.
        // Hidden fragments stay added and keep their state.
        hideFragment();

        // Playback in the VOD and channel fragments is stopped on every switch, including a switch
        // to the tab that is already showing.
        if (vodFragment != null) {
            vodFragment.featuredPlayStop();
        }

        if (channelFragment != null) {
            channelFragment.clearPlay();
        }
        Logger.i("----------mainbottom fragmentchange : " + fragmentChangeEvent.getTag());
        switch (fragmentChangeEvent.getChangeView()) {
            case 0 :
                if (channelFragment == null) {
                    channelFragment = new ChannelFragment();
                }
                // Marks the live item as selected in the bottom bar.
                bottomLayout.setLayout(R.id.main_bottom_live);

                currentFragment = channelFragment;
                // Only the channel tab lets the sensor rotate the screen. The other tabs and
                // screens set portrait.
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if(channelFragment != null && channelFragment.isAdded()){
                    Logger.i("------- CHANNEL_FRAGMENT ADDED");
                    // Detaching and then attaching an already-added fragment, in two transactions
                    // (the fragment library cancels the pair within one), forces its view to be
                    // recreated. The separate show() then reverses the hide() from hideFragment.
                    // Every commit allows state loss, because these can run from callbacks after
                    // the state has been saved.
                    getSupportFragmentManager().beginTransaction().detach(channelFragment).addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().attach(channelFragment).addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(channelFragment).commitAllowingStateLoss();
                }else{
                    Logger.i("------- CHANNEL_FRAGMENT NO ADDED");
                    // On the first visit the fragment is added under the event's tag, for example
                    // FragmentChangeEvent(0, "CHANNEL"). hideFragment finds fragments only by its
                    // fixed tag names, so the tag must be one of them.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, channelFragment, fragmentChangeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }

                // Records this event as the main view that onResume and onBackPressed read back.
                RPClientController.getInstance().setMainCurrentView(fragmentChangeEvent);
                break;
            case 1:
                if (vodFragment == null) {
                    vodFragment = new VODFragment();
                }
                currentFragment = vodFragment;
                bottomLayout.setLayout(R.id.main_bottom_vod);
                try{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Clears FLAG_KEEP_SCREEN_ON on the window so the screen can turn off while
                    // the VOD tab is showing.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The featured area is notified before the fragment is shown or added.
                if(vodFragment != null){
                    vodFragment.featuredNotify();
                }

                // Looks the fragment up by the fixed tag "VOD". If it is found and this instance
                // is added, a plain show is enough and keeps its view. Otherwise the instance is
                // added under the event's tag.
                if(getSupportFragmentManager().findFragmentByTag("VOD") != null){
                    if(vodFragment.isAdded()){
                        getSupportFragmentManager().beginTransaction().show(vodFragment).commitAllowingStateLoss();
                    }else{
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.frame_content, vodFragment, fragmentChangeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();
                    }
                }else{
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, vodFragment, fragmentChangeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }

                RPClientController.getInstance().setMainCurrentView(fragmentChangeEvent);
                break;
            case 3:
                // The stored channel selection for the menu screen is cleared before
                // MyMenuActivity opens.
                RPClientController.getInstance().setMyMenuSelectionChannel(null);
                if(channelFragment != null){
                    List<Channel> list = channelFragment.getFullChannelList();
                    Gson gson = new Gson();
                    String channelListStr = gson.toJson(list);
                }
                setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                Intent intent = new Intent(this, MyMenuActivity.class);
                startActivity(intent);
                // The menu screen slides in with bottom_to_top. The 0 means this activity gets no
                // exit animation.
                overridePendingTransition(R.animator.bottom_to_top, 0);
                break;
            case 4:
                Logger.i("DETAIL ACTION GO");
                // A detail event (4, "VOD", parameter) is stored in RPClientController before
                // DetailActivity opens. The main view is left unchanged, so onResume returns to
                // the previous tab afterwards.
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD", fragmentChangeEvent.getParameter()));
                goDetail(fragmentChangeEvent.getParameter());

                break;
            case 6:
                if(vodPackageFragment == null){
                    vodPackageFragment = new VODPackageFragment();
                }
                currentFragment = vodPackageFragment;
                // The event parameter becomes the fragment's "productStr" argument. It is set
                // again on every switch, so the fragment gets the latest product.
                Bundle bundle = new Bundle();
                bundle.putString("productStr", fragmentChangeEvent.getParameter());
                vodPackageFragment.setArguments(bundle);

                setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                if(vodPackageFragment != null && vodPackageFragment.isAdded()){
                    getSupportFragmentManager().beginTransaction().detach(vodPackageFragment).attach(vodPackageFragment).addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(vodPackageFragment).commitAllowingStateLoss();
                }else{
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, vodPackageFragment, fragmentChangeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }

                RPClientController.getInstance().setMainCurrentView(fragmentChangeEvent);
                break;

            case 7:
                // Same as case 4 except that the stored detail event is (7, "SERIES").
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", fragmentChangeEvent.getParameter()));
                goDetail(fragmentChangeEvent.getParameter());
                break;

            case 9:
                if(cookieHomeFragment == null){
                    cookieHomeFragment = new CookieHomeFragment();
                }
                currentFragment = cookieHomeFragment;
                bottomLayout.setLayout(R.id.main_bottom_cookie_home);

                try{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // When the tag exists but this instance is not added, the fragment holding that tag
                // is taken over and shown. No add is done in that case.
                if(getSupportFragmentManager().findFragmentByTag("COOKIE_HOME") != null){
                    if(cookieHomeFragment.isAdded()){
                        getSupportFragmentManager().beginTransaction().detach(cookieHomeFragment).attach(cookieHomeFragment).addToBackStack(null).commitAllowingStateLoss();
                        getSupportFragmentManager().beginTransaction().show(cookieHomeFragment).commitAllowingStateLoss();
                    }else{
                        cookieHomeFragment = (CookieHomeFragment) getSupportFragmentManager().findFragmentByTag("COOKIE_HOME");
                        currentFragment = cookieHomeFragment;
                        getSupportFragmentManager().beginTransaction().show(cookieHomeFragment).commitAllowingStateLoss();
                    }

                }else{
                    // First visit: the fragment is added under the event's tag, normally
                    // "COOKIE_HOME", so the tag lookup above finds it on the next switch.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, cookieHomeFragment, fragmentChangeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }

                // Records the cookie home tab as the main view.
                RPClientController.getInstance().setMainCurrentView(fragmentChangeEvent);
                break;
        }
    }

    /**
     * Opens DetailActivity with the product JSON and previewPage 1. Unlike goDetailPage, it does
     * not store a detail view, so cases 4 and 7 store one before calling it.
     */
    public void goDetail(String jsonStr){
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("productStr", jsonStr);
        intent.putExtra("previewPage", 1);
        startActivity(intent);
    }

    /**
     * Hides each fragment found under the six fixed tags, one transaction each, and skips tags
     * with nothing added under them. A fragment added under any other tag is left visible.
     */
    public void hideFragment() {

        Logger.i("------- HIDE FRAGMENT MOVIE TAG");
        if (getSupportFragmentManager().findFragmentByTag("VOD") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("VOD")).commitAllowingStateLoss();
        }

        if (getSupportFragmentManager().findFragmentByTag("CHANNEL") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("CHANNEL")).commitAllowingStateLoss();
        }

        if (getSupportFragmentManager().findFragmentByTag("VOD_DETAIL") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("VOD_DETAIL")).commitAllowingStateLoss();
        }

        if(getSupportFragmentManager().findFragmentByTag("SERIES") != null){
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("SERIES")).commitAllowingStateLoss();
        }

        if(getSupportFragmentManager().findFragmentByTag("PACKAGE") != null){
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("PACKAGE")).commitAllowingStateLoss();
        }

        if (getSupportFragmentManager().findFragmentByTag("COOKIE_HOME") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("COOKIE_HOME")).commitAllowingStateLoss();
        }

    }

    /**
     * The DownloadManager gets this activity and binds its service on each start. onStop unbinds
     * it, so the binding lasts only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        DownloadManager.getInstance().setActivity(this);
        DownloadManager.getInstance().bindDownloadService();
        Logger.i("------------ MAINACTIVITY CHANNEL_FRAGMENT onStart");
    }


    /**
     * Picks the stored detail view from the product type before opening DetailActivity with the
     * product JSON. A single product or an empty type gives (4, "VOD"). A package with the
     * no-series value gives (6, "PACKAGE"), and a package with the series value gives (7,
     * "SERIES"). For a package with another series value, or an unknown type, the previously
     * stored detail view is left as it was. No previewPage extra is passed here.
     */
    public void goDetailPage(Product product){
        Gson gson = new Gson();
        String result = gson.toJson(product);
        if(product.getType() != null && product.getType().length() != 0){
            if(product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD", result));
            }else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
                if(product.getSeries() == Constants.PACKAGE_NO_SERIES){
                    RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", result));
                }else if(product.getSeries() == Constants.PACKAGE_SERIES){
                    RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", result));
                }
            }
        }else{
            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD", result));
        }


        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("productStr", result);
        startActivity(intent);

    }

    /**
     * Logs a SELECT_CONTENT analytics event with the notification title as item_name and its type
     * as item_category, tagged with the device id as user id. Any exception is printed and
     * ignored.
     */
    public void sendNotiAnalityics(NotiData notiData){
        try{
            Bundle bundle = new Bundle();
            bundle.putString("item_name", notiData.getTitle());
            bundle.putString("item_category", notiData.getType());
            mFirebaseAnalytics.setUserId(DeviceInfo.getInstance(this).getDeviceId());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            Logger.i("-------------------- firebase log event call ");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses notiData as NotiData JSON and acts on its type, compared without case. CATEGORY, VOD,
     * EVENT and PROMOTION open another screen instead of restoring a tab. CHANNEL restores the
     * main view first. Each of these five sets notiData to null so a later resume does not replay
     * it. An unknown type, a null object or any exception, including a null type, restores the
     * last main view and leaves notiData as it is.
     */
    public void goNotiData(){
        Logger.i(" Go Noti Data");
        Gson gson = new Gson();
        try{
            Logger.i("Noti Data to string : "+ notiData);
            final NotiData obj = gson.fromJson(notiData,NotiData.class);
            if(obj != null){
                Logger.i(" Go Noti Data is not null");
                if(obj.getType().equalsIgnoreCase("CATEGORY")){
                    Logger.i("------- noti category");
                    Intent intent = new Intent(this, ProductActivity.class);
                    intent.putExtra("categoryId", obj.getCategoryId());
                    intent.putExtra("api","CATEGORY");
                    intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(obj));
                    startActivity(intent);
                    notiData = null;
                }else if(obj.getType().equalsIgnoreCase("VOD")){
                    Logger.i("------- noti vod");
                    String pid = obj.getVodId();
                    // The requested id is captured as final so the callback can put it on the
                    // returned product before goDetailPage serializes it.
                    final String productId = obj.getVodId();
                    RPClientController.getInstance().getRpClient().getNotiVod(obj.getVodId()).enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {

                            Product product = response.body();
                            // Only a body with result code "100" opens the detail page. Other
                            // codes and network failures do nothing.
                            if(product != null && product.getResultCode() != null && product.getResultCode().equalsIgnoreCase("100")){

                                product.setProductId(productId);
                                goDetailPage(product);
                            }
                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {

                        }
                    });
                    // Cleared as soon as the request is queued, not when it answers, so a failed
                    // request is not retried on the next resume.
                    notiData = null;
                }else if(obj.getType().equalsIgnoreCase("EVENT")){
                    Logger.i("+++++ NOTI EVENT ");
                    // A progress dialog covers the event fetch and is dismissed in both the
                    // response and the failure callback.
                    final CookieProgressDialog progressDialog = new CookieProgressDialog(this);

                    progressDialog.show();
                    RPClientController.getInstance().getRpClient().getEvent(obj.getEventId()).enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            Product product = response.body();
                            if(product != null && product.getResultCode() != null && product.getResultCode().equalsIgnoreCase("100")){

                                goEventPage(product);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                    notiData = null;
                }else if(obj.getType().equalsIgnoreCase("CHANNEL")){
                    Logger.i("-----------------noti channel");
                    // The stored main view is shown first, and then the notification's channel id
                    // is handed to channelFragment.
                    changeFragment(RPClientController.getInstance().getMainCurrentView());
                    channelFragment.setNotiId(obj.getChannelId());
                    notiData = null;
                }else if(obj.getType().equalsIgnoreCase("PROMOTION")){
                    goPromotion();
                    notiData = null;
                }else{
                    changeFragment(RPClientController.getInstance().getMainCurrentView());
                }
            }else{
                Logger.i("NOTI OBJECT IS NULL");
                changeFragment(RPClientController.getInstance().getMainCurrentView());
            }
        }catch (Exception e){
            e.printStackTrace();
            changeFragment(RPClientController.getInstance().getMainCurrentView());
        }
    }

    /**
     * Serializes the product to JSON and passes it to EventActivity as the "event" extra.
     */
    public void goEventPage(Product product){
        Gson gson = new Gson();
        String result = gson.toJson(product);
        Intent intent = new Intent(this, EventActivity.class);
        intent.putExtra("event", result);
        startActivity(intent);
    }

    /**
     * Acts on the stored deep link page once finishCheck has run. Two formats are read. If the
     * page contains "&categoryId=" or "&paymentCode=", it is split on "&", and the part after
     * "pageType=" in the first piece names the page. For "pageType=category&categoryId=12" this
     * gives type "category" and id "12", so the pageType parameter has to come first. Any other
     * page is split on "pageType=" instead.
     */
    public void checkDeepLink(){
        if(!isCheckFinished){
            return;
        }
        // Each path that gets past the flag shows this dialog. It is dismissed by the request
        // callbacks, by the early returns or at the end of the second format.
        final CookieProgressDialog progressDialog = new CookieProgressDialog(this);


        progressDialog.show();
        Logger.i("----- DEEP LINK : "+RPClientController.getInstance().getDeepLinkPage());
        if(RPClientController.getInstance().getDeepLinkPage().indexOf("&categoryId=") >= 0 || RPClientController.getInstance().getDeepLinkPage().indexOf("&paymentCode=") >= 0){
            String[] param = RPClientController.getInstance().getDeepLinkPage().split("&");
            String type = param[0].replace("pageType=", "");

            Logger.i("Page Type : "+type);
            if(type != null){
                if(type.equalsIgnoreCase("category")){

                    final String categoryId = param[1].replace("categoryId=","");
                    if(categoryId != null){
                        // Fetches the category tree for the root category and platform, with "A"
                        // as the third argument, and opens the matching category on success. The
                        // dialog is dismissed on both outcomes.
                        RPClientController.getInstance().getRpClient().categoryList(RPClientController.getInstance().getRootCategory(), RPClientController.getInstance().getPlatformId(), "A").enqueue(new Callback<CategoryResult>() {
                            @Override
                            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                                if(response != null && response.body()!=null &&  response.body().getList() != null){
                                    goCategory(response.body().getList(), categoryId);
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<CategoryResult> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });
                    }


                }else if(type.equalsIgnoreCase("fillcookie")){
                    if(!isCheckFinished){
                        progressDialog.dismiss();
                        return;
                    }

                    final String paymentCode = param[1].replace("paymentCode=","");
                    Logger.i("-----------deeplinktest paytype fillcookie");

                    if(paymentCode != null){
                        // Fetches every payment option for the platform, with an empty second
                        // argument, to resolve the payment code.
                        RPClientController.getInstance().getRpClient().paymentOptionCall(RPClientController.getInstance().getPlatformId(), "").enqueue(new Callback<PaymentOptionResult>() {
                            @Override
                            public void onResponse(Call<PaymentOptionResult> call, Response<PaymentOptionResult> response) {
                                if(response != null && response.body() != null && response.body().getList() != null && response.body().getResultCode().equalsIgnoreCase("100")){
                                    Logger.i("-----------deeplinktest paymentOption call success");
                                    List<PaymentOption> list = new ArrayList<>();
                                    String payment = "";
                                    List<PaymentOption> originList = response.body().getList();

                                    // The stored list keeps only options whose device type is ALL
                                    // or Android, ignoring case. The matching payment is looked up
                                    // in all options, whatever their device type. If more than one
                                    // code matches, the last one wins.
                                    for(PaymentOption temp : originList){
                                        if(temp.getDeviceType().equalsIgnoreCase("ALL") || temp.getDeviceType().equalsIgnoreCase("Android")){
                                            list.add(temp);
                                        }

                                        if(paymentCode.equalsIgnoreCase(temp.getCode())){
                                            payment = temp.getPayment();
                                        }
                                    }


                                    // An unknown payment code gets an error popup. The method
                                    // returns after dismissing the dialog, and nothing is stored.
                                    if(payment.length() == 0){
                                        progressDialog.dismiss();
                                        createHandler();
                                        popupHandler.showPopup(new DialogAddEvent(107, "Wrong Deep Link Address"));
                                        return;
                                    }else{
                                        // The filtered options are stored before MyMenuActivity
                                        // opens with the code and payment. isCheckFinished is then
                                        // reset, so another deep link waits for the next
                                        // finishCheck.
                                        RPClientController.getInstance().setPaymentOptionList(list);
                                        goFillCookie(paymentCode, payment);
                                        isCheckFinished = false;
                                    }
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<PaymentOptionResult> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });
                    }


                }
            }
            // The page is cleared right after the requests are queued, before any answer arrives,
            // so a failed request is not retried.
            RPClientController.getInstance().setDeepLinkPage("");

        }else{
            // Everything after "pageType=" becomes param[1]. For "pageType=promo&code=X", param[1]
            // is "promo&code=X". The plan, cookiejar, referral, bannerId, promo, cookiehome,
            // vodList and eventList branches clear the page string.
            String[] param = RPClientController.getInstance().getDeepLinkPage().split("pageType=");

            if(param.length > 1){
                Logger.i("secondParameter : "+ param[1]);
                // Only the exact text "plan", ignoring case, opens the purchase screen.
                if(param[1].equalsIgnoreCase("plan")){
                    goPurchase();
                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].equalsIgnoreCase("cookiejar")){
                    // Opens the menu screen through changeFragment case 3.
                    changeFragment(new FragmentChangeEvent(3, "MYMENU"));
                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].indexOf("referral") > -1){
                    if(RPClientController.getInstance().getSessionId() == null){
                        Intent intent = new Intent(this, LoginActivityNew.class);
                        startActivity(intent);
                        RPClientController.getInstance().setDeepLinkPage("");
                    }else{
                        try{
                            String[] referralData = RPClientController.getInstance().getDeepLinkPage().split("code=");
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(139, referralData[1], ""));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        RPClientController.getInstance().setDeepLinkPage("");
                    }
                }else if(param[1].indexOf("bannerId") > -1){
                    try{
                        // The text after "bannerId=" is handed straight to deepLinkBannerEvent,
                        // not through the bus. "pageType=banner&bannerId=5" gives "5".
                        String[] bannerId = RPClientController.getInstance().getDeepLinkPage().split("bannerId=");
                        deepLinkBannerEvent(new DeepLinkBannerEvent(bannerId[1]));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].contains("promo")){
                    Logger.i("-----------deeplinktest pagetype myPromo : "+param[1]);
                    if(!isCheckFinished){
                        progressDialog.dismiss();
                        return;
                    }
                    // Exactly "promo" opens the coupon popup. A longer promo page with "code="
                    // also passes the code on. Any other promo text opens nothing, but the page is
                    // still cleared.
                    if(param[1].equalsIgnoreCase("promo")){
                        Logger.i("-----------deeplinktest goMyPromo");
                        goMyCoupon();
                    }else if(param[1].contains("code=")){
                        // split("code=")[1] is the text between the first "code=" and the next
                        // one. "promo&code=X1" gives "X1".
                        String couponCode = param[1].split("code=")[1];
                        Logger.i("--------------------couponCode : "+couponCode);
                        goMyCoupon(couponCode);
                    }

                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].equalsIgnoreCase("cookiehome")){
                    if(!isCheckFinished){
                        progressDialog.dismiss();
                        return;
                    }
                    changeFragment(new FragmentChangeEvent(9, "COOKIE_HOME"));
                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].contains("vodList")){
                    if(!isCheckFinished){
                        progressDialog.dismiss();
                        return;
                    }
                    changeFragment(new FragmentChangeEvent(1, "VOD"));
                    if(param[1].contains("featured=")){
                        String featured = param[1].split("featured=")[1];
                        Logger.i("--------------------featured : "+featured);
                    }
                    RPClientController.getInstance().setDeepLinkPage("");
                }else if(param[1].equalsIgnoreCase("eventList")){
                    if(!isCheckFinished){
                        progressDialog.dismiss();
                        return;
                    }
                    goPromotion();
                    RPClientController.getInstance().setDeepLinkPage("");
                }

            }else{
                RPClientController.getInstance().setDeepLinkPage("");
            }
            // Closes the progress dialog for the second format, after any branch that did not
            // return early.
            progressDialog.dismiss();
        }
    }

    /**
     * Opens MyMenuActivity with the "promotion" flag set to true.
     */
    public void goPromotion(){
        Intent intent = new Intent(this, MyMenuActivity.class);
        intent.putExtra("promotion", true);
        startActivity(intent);
    }

    /**
     * Looks the category name up only in the children of the first root category. An empty list
     * leaves receiveList empty. If the id matches
     * nothing, the keyword stays "". The ProductActivity is still opened with the id.
     */
    public void goCategory(List<RootCategory> list, String categoryId){
        if(list != null){
            List<Category> receiveList = new ArrayList<>();
            if(list.size() > 0){
                receiveList  = list.get(0).getChildren();
            }
            String keyword = "";
            // Ids are compared without case. If more than one child matches, the name of the last
            // one is used.
            for(Category obj: receiveList){
                if(obj.getId().equalsIgnoreCase(categoryId)){
                    keyword = SelectLanguage.getInstance().getCategoryName(obj);
                }

            }
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("categoryId",categoryId);
            intent.putExtra("api","CATEGORY");
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }
    }

    /**
     * Passes the payment code and the resolved payment to MyMenuActivity as extras.
     */
    public void goFillCookie(String paymentCode, String payment){
        Intent intent = new Intent(this, MyMenuActivity.class);
        intent.putExtra("paymentCode", paymentCode);
        intent.putExtra("payment", payment);
        startActivity(intent);
    }

    /**
     * Without a session id, this opens login instead of the coupon popup (103).
     */
    public void goMyCoupon(){
        if(RPClientController.getInstance().getSessionId() == null){
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        }else{
            createHandler();
            popupHandler.showPopup(new DialogAddEvent(103, null, null));
        }
    }

    /**
     * Opens the coupon popup (103) and then asks for popup 109 with the coupon code, in that
     * order. Without a session id, it opens login instead.
     */
    public void goMyCoupon(String couponCode){
        if(RPClientController.getInstance().getSessionId() == null){
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        }else{
            createHandler();
            popupHandler.showPopup(new DialogAddEvent(103, null, null));
            popupHandler.showPopup(new DialogAddEvent(109, couponCode, null));
        }
    }

    /**
     * Registers on the bus before anything else, so events posted while handling links and
     * switching tabs reach this activity. A pending gift query takes priority over a deep link
     * page, and only one of them is handled per resume. finishCheck runs the same checks again,
     * because checkDeepLink does nothing until that check has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        applyLanguage();
        Logger.i("deeplink lenth : " +RPClientController.getInstance().getDeepLinkQuery());
        Logger.i("deeplink page : " +RPClientController.getInstance().getDeepLinkPage());
        if(RPClientController.getInstance().getDeepLinkQuery().length() > 0){
            showGiftFrom(RPClientController.getInstance().getDeepLinkQuery());
        }else if(RPClientController.getInstance().getDeepLinkPage().length() > 0){
            checkDeepLink();
        }
        // A non-empty payload goes to goNotiData. An empty or null payload reshows the last main
        // view, so every resume ends by switching to a tab unless goNotiData opened another
        // screen.
        if(notiData != null){
            if(notiData.length() > 0){
                goNotiData();
            }else{
                changeFragment(RPClientController.getInstance().getMainCurrentView());
            }
        }else{
            changeFragment(RPClientController.getInstance().getMainCurrentView());
        }
    }

    /**
     * Handles popup button results by the popup's view type, then by its action view type or
     * action mode. Several branches only close all popups through the handler created here.
     * Unlisted view types and sub-actions are ignored.
     */
    @Subscribe
    public void eventBack(DialogBackEvent backEvent){
        createHandler();
        // 121 is the popup that eventGift and eventGiftProduct open. Action 114 opens the menu
        // screen. Action 113 reads btnText as GiftFromResult JSON and opens its product through
        // changeFragment case 4, which builds its own "VOD" detail event, so the tag given here is
        // not used.
        if(backEvent.getViewType() == 121){
            int action = backEvent.getActionViewType();
            String result = backEvent.getBtnText();
            if(action == 114){
                changeFragment(new FragmentChangeEvent(3, "MYMENU"));
            }else if(action == 113){// gift product
                Gson gson = new Gson();
                GiftFromResult obj = gson.fromJson(result, GiftFromResult.class);
                String productStr = gson.toJson(obj.getProduct());
                changeFragment(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
            }
        }else if(backEvent.getViewType() == 122){
            // 122 is the popup from openExitPopup. Mode 0 moves the task to the back, finishes all
            // activities registered with ActivityManager and kills the process. Any other mode
            // puts sensor rotation back on the channel tab, because openExitPopup had forced
            // portrait.
            if(backEvent.getActionMod() == 0){
                moveTaskToBack(true);
                ActivityManager.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }else{
                if(currentFragment instanceof  ChannelFragment){
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

            }
        }else if(backEvent.getViewType() == 124){
            // 124 stops channel playback if the channel fragment exists.
            if(channelFragment != null){
                channelFragment.stopPlay();
            }
        }else if(backEvent.getViewType() == 119){
            // 119 is handled by action view type. 114 opens the purchase plan screen, and 205 does
            // nothing.
            if(backEvent.getActionViewType() == 114){
                Intent intent = new Intent(this, PurchasePlanActivity.class);
                startActivity(intent);
            }else if(backEvent.getActionViewType() == 205){

            }else if(backEvent.getActionViewType() == 204){// trial event

                // For action 204, only mode 0 with String data continues. The data is read as
                // WelcomeGiftVO JSON, and the confirm request is sent only when the gift item id
                // is non-empty. The raw string is passed along as voString for the result popup.
                if(backEvent.getActionMod() == 0 && backEvent.getData() != null && backEvent.getData() instanceof String){
                    String givePresent = ((String)backEvent.getData());
                    Gson gson = new Gson();
                    WelcomeGiftVO vo = gson.fromJson((String)backEvent.getData(), WelcomeGiftVO.class);
                    String giftItemId = vo.getWelcomeGiftItemId();
                    if(vo.getWelcomeGiftItemId().length() > 0){
                        callWelcomeGiftConfirm(giftItemId, givePresent);
                    }
                }
            }else if(backEvent.getActionViewType() == 203){
                if(backEvent.getActionMod() == 0){
                    createHandler();
                    popupHandler.dismissAllPopup();
                }
            }else if(backEvent.getActionViewType() == 208){
                if(backEvent.getActionMod() == 0){
                }else if(backEvent.getActionMod() == 1){
                    createHandler();
                    popupHandler.dismissAllPopup();
                }

            }
        }
        else if(backEvent.getViewType() == 150){// session timeout
            // 150 with mode 0 opens login. Other modes do nothing.
            if(backEvent.getActionMod() == 0){
                goLogin();
            }
        }else if(backEvent.getViewType() == 134){//gift present choice
            // 134 forwards the chosen gift data to the detail or series fragment, whichever is
            // current and exists.
            if(currentFragment instanceof VODDetailFragment){
                if(vodDetailFragment != null){
                    vodDetailFragment.sendGift(backEvent.getData());
                }
            }else if(currentFragment instanceof  VODSeriesFragment){
                if(vodSeriesFragment != null){
                    vodSeriesFragment.sendGift(backEvent.getData());
                }
            }

        }else if(backEvent.getViewType() == 125){

            createHandler();
            popupHandler.dismissAllPopup();

        }else if(backEvent.getViewType() == 151){// fill cookie payment result
            // 151 casts the data to PurchaseInfo and hands it to the current fragment's billTry.
            PurchaseInfo result = (PurchaseInfo) backEvent.getData();
            currentFragment.billTry(result);
        }else if(backEvent.getViewType() == 155){ //login call
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        }else if(backEvent.getViewType() == 156){
            Intent intent = new Intent(this, PurchasePlanActivity.class);
            // 156: the intent is built first but only started for mode 0, with showPlan true. Mode
            // 1 passes the event position to watchableOffed on the detail, package or series
            // fragment, whichever is current.
            if(backEvent.getActionMod() == 0){
                intent.putExtra("showPlan",true);
                startActivity(intent);
            }
            else if(backEvent.getActionMod() == 1){
                if(currentFragment instanceof VODDetailFragment){
                    vodDetailFragment.watchableOffed(backEvent.getPosition());
                }else if(currentFragment instanceof VODPackageFragment){
                    vodPackageFragment.watchableOffed(backEvent.getPosition());
                }else if(currentFragment instanceof VODSeriesFragment){
                    vodSeriesFragment.watchableOffed(backEvent.getPosition());
                }
            }
        }else if(backEvent.getViewType() == 163){// terms link movement
            // 163 with mode 0 opens the URL in btnText with an ACTION_VIEW intent.
            if(backEvent.getActionMod() == 0){
                String url = backEvent.getBtnText();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }else if(backEvent.getViewType() == 143){// verify popup
            // 143 acts only for position 4 with mode 0. It closes all popups and then shows the
            // verification success message.
            if(backEvent.getPosition() == 4){
                if(backEvent.getActionMod() == 0){
                    createHandler();
                    popupHandler.dismissAllPopup();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.mobile_verified_success)));
                }
            }
        }else if(backEvent.getViewType() == 153){
            // 153 closes all popups. Mode 0 also opens ProfilesActivity and finishes this
            // activity.
            popupHandler.dismissAllPopup();
            if(backEvent.getActionMod() == 0){
                Intent intent = new Intent(this, ProfilesActivity.class);
                startActivity(intent);
                finish();
            }
        }else if(backEvent.getViewType() == 205) {// welcome gift button click
            // 205, mode 0: stores a (4, "VOD_DETAIL") detail view and starts DetailActivity for
            // result with request code 3000. onActivityResult matches that code to close the
            // popups on RESULT_OK. Other modes close them at once.
            if(backEvent.getActionMod() == 0){

                String productStr = (String) backEvent.getData();
                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));

                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("productStr", productStr);
                startActivityForResult(intent,3000);

            }else {
                createHandler();
                popupHandler.dismissAllPopup();
            }
        }else if(backEvent.getViewType() == 207) {
            // 207 asks the handler to generate popup 207 with no data.
            createHandler();
            popupHandler.generatePopup(new DialogAddEvent(207, null));
        }else if(backEvent.getViewType() == 209){ // welcome gift
            // 209 with action 208 casts the data to Boolean. Only true closes all popups.
            if(backEvent.getActionViewType() == 208){ // welcome gift
                boolean isWelcomeTrial = (Boolean)backEvent.getData();
                if(isWelcomeTrial){
                    createHandler();
                    popupHandler.dismissAllPopup();
                }
            }
        }

    }

    /**
     * Opens the login screen. eventBack uses it for view type 150.
     */
    public void goLogin(){
        Intent intent = new Intent(this, LoginActivityNew.class);
        startActivity(intent);
    }

    /**
     * Sends the chosen welcome gift item. Result code "100" serializes the returned product into
     * popup 205 together with voString. "305" shows the session message and starts retryLogon with
     * a new progress dialog. Any other code or an empty body shows the system error, and a network
     * failure shows the network error. The progress dialog gets setPause in both callbacks.
     */
    public void callWelcomeGiftConfirm(String giftItemId, final String voString){
        final CookieProgressDialog progressDialog = new CookieProgressDialog(this);

        progressDialog.show();
        WelcomeGiftRequest welcomeGiftRequest = new WelcomeGiftRequest(giftItemId);
        // The handler is created before the request is queued because both callbacks use
        // popupHandler without creating it.
        createHandler();
        RPClientController.getInstance().getRpClient().welcomeGiftChoice(welcomeGiftRequest).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                progressDialog.setPause();
                if(response.body() != null){

                    if(response.body().getResultCode().equalsIgnoreCase("100")){
                        Gson gson = new Gson();
                        String welcomeResult = gson.toJson(response.body());
                        popupHandler.generatePopup(new DialogAddEvent(205, welcomeResult, voString));

                    }else if(response.body().getResultCode().equalsIgnoreCase("305")){
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.session_timeout_retry_login)));
                        new AutoCheckingUser(MainActivity.this).retryLogon(new CookieProgressDialog(MainActivity.this));

                    } else{// System Error
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                }else{
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                progressDialog.setPause();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Result "100" opens popup 121 with action 114, which eventBack routes to the menu screen, and
     * clears the gift query. Any other code shows the system error and keeps the query, so
     * showGiftFrom runs again on the next resume or finishCheck.
     */
    @Subscribe
    public void eventGift(GiftEvent giftEvent){
        createHandler();
        if(giftEvent.getCode().equalsIgnoreCase("100")){
            popupHandler.showPopup(new DialogAddEvent(121, "", 114));
            RPClientController.getInstance().setDeepLinkQuery("");
        }else{
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
        }
    }

    /**
     * On "100", the result string goes into popup 121 with action 113, and eventBack later parses
     * it as GiftFromResult JSON. The query is cleared only on success.
     */
    @Subscribe
    public void eventGiftProduct(GiftProductEvent giftProductEvent){
        createHandler();
        if(giftProductEvent.getCode().equalsIgnoreCase("100")){
            popupHandler.showPopup(new DialogAddEvent(121, giftProductEvent.getResult(), 113));
            RPClientController.getInstance().setDeepLinkQuery("");
        }else{
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
        }
    }

    /**
     * Shows at most one promotion popup per day. Only the first popup in the list is used. The
     * "promoPopupCheck" preferences keep the last shown popup as JSON under "promoPopup", its day
     * as a yyMMdd string under "beforeDay", and a "doNotShowAgain" flag that this method reads but
     * never writes. Each time it is shown, promotion is disabled in RPClientController, so
     * promotionPopupCheck stops asking for the rest of the session. A null result throws on
     * getResultCode and the catch absorbs it.
     */
    public void compareDbPopup(PromotionPopupResult promotionPopupResult){
        try{
            SharedPreferences preferences = getSharedPreferences("promoPopupCheck", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            createHandler();
            if(promotionPopupResult.getResultCode().equalsIgnoreCase("100")){
                PromotionPopup promotionPopup = null;

                List<PromotionPopup> list = promotionPopupResult.getList();

                // An empty or null list returns without showing or storing anything.
                if(list != null && list.size() > 0){
                    promotionPopup = list.get(0);
                }
                if(promotionPopup == null){
                    return;
                }


                Gson gson = new Gson();


                // gettime is today's day as yyMMdd, and beforeDay is the day the stored popup was
                // last shown.
                String promopopupStr = preferences.getString("promoPopup", "");
                PromotionPopup beforePopup = gson.fromJson(promopopupStr, PromotionPopup.class);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
                String gettime = dateFormat.format(new Date());

                String beforeDay = preferences.getString("beforeDay", "");
                boolean doNotShowAgain = preferences.getBoolean("doNotShowAgain", false);

                Logger.i("===========promopopup beforepopup : "+promopopupStr+", "+beforeDay+", "+ doNotShowAgain);

                // No stored popup: it is shown and stored along with today's day. A different id:
                // it is stored, gets today's day and is shown. The same id: nothing is shown if
                // doNotShowAgain is set or the stored day equals today, otherwise only the day is
                // updated and it is shown.
                if(promopopupStr != null && promopopupStr.length() != 0){
                    if(beforePopup.getId().equalsIgnoreCase(promotionPopup.getId())){ //advertisement id check
                        if(doNotShowAgain){
                            Logger.i("-----promopopup donotshowagain");
                        }else{// doNotShowAgain is false ;
                            // Both yyMMdd strings are parsed as integers, and a difference of 0
                            // means the popup was already shown today.
                            if(Integer.parseInt(beforeDay) - Integer.parseInt(gettime) == 0){//beforeDay is same day;
                                Logger.i("-----promopopup issameid issameday");
                            }else{ //beforeDay is different day;
                                Logger.i("-----promopopup issameid isanotherday");
                                editor.putString("beforeDay", gettime);
                                editor.apply();

                                popupHandler.showPopup(new DialogAddEvent(146, "", promotionPopup));
                                RPClientController.getInstance().setPromotionEnabled(false);
                            }
                        }
                    }else{//advertisement id no same;
                        Logger.i("-----promopopup isanotherid");
                        editor.putString("promoPopup", gson.toJson(promotionPopup));
                        editor.putString("beforeDay", gettime);
                        editor.apply();

                        popupHandler.showPopup(new DialogAddEvent(146, "", promotionPopup));
                        RPClientController.getInstance().setPromotionEnabled(false);
                    }

                }else {// before promopopup is null
                    Logger.i("-------promopopup before null");
                    popupHandler.showPopup(new DialogAddEvent(146, "", promotionPopup));
                    RPClientController.getInstance().setPromotionEnabled(false);

                    editor.putString("promoPopup", gson.toJson(promotionPopup));
                    editor.putString("beforeDay", gettime);
                    editor.apply();
                }
                Logger.i("========promopopup gettime : "+ gettime+", "+beforeDay);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks for the promotion popup only while promotion is enabled. The response body, which may
     * be null, goes straight to compareDbPopup. A failure is ignored.
     */
    public void promotionPopupCheck(){
        if(RPClientController.getInstance().isPromotionEnabled()){
            RPClientController.getInstance().getRpClient().getPromotionPopup(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getAccessDeviceType()).enqueue(new Callback<PromotionPopupResult>() {
                @Override
                public void onResponse(Call<PromotionPopupResult> call, Response<PromotionPopupResult> response) {
                    PromotionPopupResult result = response.body();

                    compareDbPopup(result);

                }

                @Override
                public void onFailure(Call<PromotionPopupResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Marks the check as finished first, so checkDeepLink below can proceed. If no tab has been
     * selected yet, the channel tab is shown, and the current fragment then gets
     * sessionCheckFragment with actionMod. A pending gift query is handled before a deep link
     * page, as in onResume, and the promotion popup check follows.
     */
    public void finishCheck(int actionMod){
        isCheckFinished = true;
        if(RPClientController.getInstance().checkRooting()){
            finish();
        }


        if(currentFragment == null){
            changeFragment(new FragmentChangeEvent(0, "CHANNEL"));
        }
        if(currentFragment != null){
            currentFragment.sessionCheckFragment(actionMod);
        }

        if(RPClientController.getInstance().getDeepLinkQuery().length() > 0){
            showGiftFrom(RPClientController.getInstance().getDeepLinkQuery());
        }else if(RPClientController.getInstance().getDeepLinkPage().length() > 0){
            checkDeepLink();
        }
        promotionPopupCheck();


        try{
            SharedPreferences preferences = getSharedPreferences("expiredPlan", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            boolean isShown = preferences.getBoolean("isShown", true);
            int leftDay = preferences.getInt("leftDay", -1) + 1;
            String subName = preferences.getString("subName", "");

            Logger.i("---------getisShown : "+isShown);

            if(leftDay <= 7 && leftDay >= 1){
                if(isShown == false){
                    if(leftDay <= 7 && leftDay > 1){
                        String day ="";
                        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
                            day = " "+leftDay+" days.\n";
                        }else{
                            day = " "+leftDay+" ရက်";
                        }
                        String message = getResources().getString(R.string.current_plan_expire1) +" "+subName+" "+getResources().getString(R.string.current_plan_expire2) + day +getResources().getString(R.string.current_plan_expire3);
                    }else if(leftDay == 1){
                        String day ="";
                        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
                            day = " a day.\n";
                        }else{
                            day = " "+leftDay+" ရက်";
                        }
                        String message = getResources().getString(R.string.current_plan_expire1) +" "+subName+" "+getResources().getString(R.string.current_plan_expire2) + day +getResources().getString(R.string.current_plan_expire3);
                    }


                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the bus, paired with the register in onResume, so bus events reach this
     * activity only while it is resumed. It then clears the data URI on the activity's intent.
     */
    @Override
    protected void onPause() {

        super.onPause();
        BusProvider.getInstance().unregister(this);
        getIntent().setData(null);
    }

    /**
     * Unbinds the download service bound in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DownloadManager.getInstance().unbindDownloadService();
    }

    /**
     * Clears the data URI on the activity's intent, as onPause does.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getIntent().setData(null);
    }

    /**
     * Acts only when the stored main view is the channel tab (0), the one tab that allows sensor
     * rotation. The channel fragment rearranges its views for the new configuration, and the
     * stored language is applied again. Other tabs return before applyLanguage.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if(RPClientController.getInstance().getMainCurrentView().getChangeView() != 0){
            return;
        }

        if(channelFragment != null){
            channelFragment.arrangeView(newConfig);
        }

        applyLanguage();
    }

    /**
     * Copies the Wi-Fi mode into the static allowCellur flag. It then builds a Locale from the
     * stored language code, sets it as the JVM default, and pushes a new Configuration carrying
     * that locale into the resources, so later getString calls use it. The bottom bar is told too
     * once it exists, since onCreate calls this after bottomLayout is assigned.
     */
    public void applyLanguage(){
        RPClientController.allowCellur = RPClientController.getInstance().getWifiMod();
        String languageToLoad  = RPClientController.getInstance().getLang();
        Logger.i("---------language id : "+languageToLoad);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        if(bottomLayout != null){
            bottomLayout.setLanguageChange(languageToLoad);
        }
    }

    /**
     * Chooses the back action from the stored main view. Views 0, 1 and 9 open the exit popup.
     * Views 4, 6 and 7 call the matching fragment's backButton when that fragment exists. Any
     * other value does nothing.
     */
    @Override
    public void onBackPressed() {
        if(RPClientController.getInstance().getMainCurrentView().getChangeView() == 0 || RPClientController.getInstance().getMainCurrentView().getChangeView() == 1 || RPClientController.getInstance().getMainCurrentView().getChangeView() == 9) {
            openExitPopup();
        }else if(RPClientController.getInstance().getMainCurrentView().getChangeView() == 4){
            if(vodDetailFragment != null){
                vodDetailFragment.backButton();
            }
        }else if(RPClientController.getInstance().getMainCurrentView().getChangeView() == 6){
            if(vodPackageFragment != null){
                vodPackageFragment.backButton();
            }
        }else if(RPClientController.getInstance().getMainCurrentView().getChangeView() == 7){
            if(vodSeriesFragment != null){
                vodSeriesFragment.backButton();
            }
        }
    }

    /**
     * Portrait is forced before the exit popup opens. eventBack (122) puts sensor rotation back if
     * the user stays on the channel tab.
     */
    public void openExitPopup(){
        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        createHandler();
        popupHandler.showPopup(new DialogAddEvent(122, getResources().getString(R.string.exit_app)));
    }

    /**
     * Returns the bottom bar's measured height, which is 0 until the bar has been through a
     * measure pass.
     */
    public int heightMargin(){
        int margin = bottomLayout.getMeasuredHeight();
        return  margin;
    }

    /**
     * Makes the status bar fully transparent (alpha 0) over fragment content, with no view to
     * offset, and then switches by menu index. For the live index, coming from the VOD tab always
     * switches to the channel tab. From elsewhere, a channel fragment in catch-up mode switches
     * back to live channels inside itself instead of being rebuilt. The VOD index clears the
     * detail fragment's stack first. Indexes other than 0, 1 and 9 are ignored.
     */
    @Override
    public void onChangeMenu(int menuIndex) {
        Logger.i("------------mainbottom onchangemenu : "+menuIndex);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        if (menuIndex == 0) {
            if(channelFragment != null){
                if(RPClientController.getInstance().getMainCurrentView().getChangeView() == 1){
                    changeFragment(new FragmentChangeEvent(0, "CHANNEL"));
                }else{
                    if (channelFragment.getIsCatchupMode()) {
                        channelFragment.changeCatchupToChannel();
                    }else{
                        changeFragment(new FragmentChangeEvent(0, "CHANNEL"));
                    }
                }
            }else{
                changeFragment(new FragmentChangeEvent(0, "CHANNEL"));
            }

        } else if (menuIndex == 1) { //VOD
            if(vodDetailFragment != null){
                vodDetailFragment.stackClear();
            }
            changeFragment(new FragmentChangeEvent(1, "VOD"));

        } else if (menuIndex == 9) {

            changeFragment(new FragmentChangeEvent(9, "COOKIE_HOME"));
        }
    }


    /**
     * Leaves full screen. It keeps only the layout-stable UI flag, clears the full-screen and
     * translucent-status window flags, and then recolours the status bar.
     */
    public void setNoFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBar();
    }

    /**
     * setStatusBarColor exists only from Lollipop, so the colour is applied only there. On older
     * versions the bar is unchanged.
     */
    public void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.color_151515));
                }
        }
    }

    /**
     * Closes all popups when a GoMain event is posted.
     */
    @Subscribe
    public void goMainEvent(GoMain goMain){
        createHandler();
        popupHandler.dismissAllPopup();
    }

    /**
     * Fetches banner details by id, both from the bus and when called directly by checkDeepLink.
     * On "100", moveActivityPage runs, and its exceptions are printed and dropped. Other codes or
     * a null body show the system error, and a network failure shows the network error.
     */
    @Subscribe
    public void deepLinkBannerEvent(DeepLinkBannerEvent deepLinkBannerEvent){
        RPClientController.getInstance().getRpClient().getBannerDetail(deepLinkBannerEvent.getBannerId()).enqueue(new Callback<BannerDetailResult>() {
            @Override
            public void onResponse(Call<BannerDetailResult> call, Response<BannerDetailResult> response) {
                BannerDetailResult result = response.body();
                if(result != null && result.getResultCode().equalsIgnoreCase("100")){
                    try{
                        moveActivityPage(result);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<BannerDetailResult> call, Throwable t) {
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Opens a screen for the banner type. VOD uses only the first banner VOD. EVENT wraps the
     * event in an empty Product for EventActivity. VOD_LIST builds a Product from the banner's
     * name, id, type and detail image, stores it as a (6, "PACKAGE") detail view and opens
     * DetailActivity. CATEGORY opens ProductActivity for the target category. Any other type does
     * nothing.
     */
    public void moveActivityPage(BannerDetailResult result){
        Gson gson = new Gson();
        if(result.getType().equalsIgnoreCase("VOD")){
            Product product = result.getBannerVods().get(0);
            String productStr = gson.toJson(product);
            // A single VOD needs a session. Without one, popup 207 is generated. With one, a
            // detail event is posted on the bus, where changeFragment receives it while this
            // activity is registered.
            if(product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)){
                // session check
                if(RPClientController.getInstance().getSessionId() == null){
                    createHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                }else{
                    BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
                }
            }else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){
                // A package posts event 6 or event 7 depending on its series value. Any other
                // series value posts nothing.
                if(product.getSeries() == Constants.PACKAGE_NO_SERIES){
                    BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", productStr));
                }else if(product.getSeries() == Constants.PACKAGE_SERIES){
                    BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", productStr));
                }
            }
        }else if(result.getType().equalsIgnoreCase("EVENT")){
            Event event = result.getEvent();
            Product obj = new Product();
            obj.setEvent(event);
            String productStr = gson.toJson(obj);
            Intent intent = new Intent(this, EventActivity.class);
            intent.putExtra("event", productStr);
            startActivity(intent);
        }else if(result.getType().equalsIgnoreCase("VOD_LIST")){
            Product obj = new Product();
            obj.setName(result.getName());
            obj.setProductId(result.getBannerId());
            obj.setType(result.getType());
            obj.setPosterLandscapeUrl(result.getDetailImageUrl());
            Logger.i("--- banner detailImage :  "+result.getDetailImageUrl());
            String productStr = gson.toJson(obj);
            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("productStr", productStr);
            startActivity(intent);
        }else if(result.getType().equalsIgnoreCase("CATEGORY")){
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("categoryId", result.getTargetCategory().getId());
            intent.putExtra("api","CATEGORY");
            intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(result.getTargetCategory()));
            startActivity(intent);
        }
    }


    /**
     * Request code 3000 is the DetailActivity started from the welcome gift popup (eventBack 205).
     * RESULT_OK closes every popup that is still open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i("------------popAll dismiss activityResult : "+requestCode +", "+resultCode);
        if(requestCode== 3000 && resultCode == RESULT_OK){
            Logger.i("------------popAll dismiss activityResult OK");
            createHandler();
            popupHandler.dismissAllPopup();
        }

        // Passed on to the current fragment once a tab exists.
        if(currentFragment != null){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Permission results are handed to the current fragment. Before any tab has been selected,
     * they are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(currentFragment != null){
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a popup from the event's view type and data through generatePopup.
     */
    @Subscribe
    public void setPopupEvent(SetPopupEvent popupEvent){
        Logger.i("----------adultVerify setpopup");
        createHandler();
        popupHandler.generatePopup(new DialogAddEvent(popupEvent.getViewType(), popupEvent.getData()));
    }
}
