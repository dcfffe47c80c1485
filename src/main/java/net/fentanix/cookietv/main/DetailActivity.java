/*
 * Hosts one of three VOD screens (detail, package or series fragment) in frame_content, picking
 * one from the change-view code of a FragmentChangeEvent. onCreate restores language and session
 * from saved state, stores a deep-link query that contains "tradeId", and parses the product JSON
 * from the intent. onResume registers on the event bus, opens the gift popup while a deep-link
 * query is pending, and replays the current-view event kept in RPClientController through
 * changeFragment. Dialog and gift events then reach the current fragment or the popup handler, and
 * the back key is routed by the same stored view code.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.GiftEvent;
import net.fentanix.cookietv.event.GiftProductEvent;
import net.fentanix.cookietv.event.PurchasePlanEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.ui.VODDetailFragment;
import net.fentanix.cookietv.ui.VODPackageFragment;
import net.fentanix.cookietv.ui.VODSeriesFragment;
import net.fentanix.cookietv.util.Logger;

public class DetailActivity extends CookieBaseActivity {
    private FrameLayout rootView;
    private FrameLayout mainLayout;

    private PopupHandler popupHandler;

    /**
     * Raw product JSON from the "productStr" extra; it is handed on unchanged as the "productStr"
     * argument to the package and series fragments, and to the detail fragment when the parsed
     * product has an id.
     */
    private String productStr;

    /**
     * Parsed from productStr; null when the extra is absent, since Gson returns null for null
     * input, and case 4 of changeFragment checks for that.
     */
    private Product product;
    private int previewPage = -1;

    private VODDetailFragment vodDetailFragment;
    private VODPackageFragment vodPackageFragment;
    private VODSeriesFragment vodSeriesFragment;

    /**
     * The fragment last chosen by changeFragment (case 4, 6 or 7). billTry, sessionCheckFragment
     * and watchableOffed are sent to it; null until the first such change and after onDestroy.
     */
    private ParentFragment currentFragment;

    /**
     * The event that last opened the package view, also stored in RPClientController as the
     * package event view.
     */
    private FragmentChangeEvent packageChangeEvent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ActivityManager.getInstance().addActivity(this);
        RPClientController.getInstance().setContext(this);

        // Language and session id are written by onSaveInstanceState under the same keys and
        // restored before applyLanguage, so that call uses the restored language.
        if (savedInstanceState != null) {
            String locale = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = locale;
            RPClientController.getInstance().updateLang(locale);

            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
        }
        applyLanguage();

        rootView = (FrameLayout) findViewById(R.id.root_view);
        mainLayout = (FrameLayout) findViewById(R.id.frame_content);

        try {
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Logger.i("Deep link URI : " + uri.getPath() + uri.getQuery());
                    // getQuery() is null for a URI without a query; the resulting exception is
                    // caught, so the activity still starts. Only a query containing "tradeId" is
                    // stored, and onResume turns it into a gift popup.
                    if (uri.getQuery().indexOf("tradeId") > -1) {
                        RPClientController.getInstance().setDeepLinkQuery(uri.getQuery());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        productStr = getIntent().getStringExtra("productStr");
        product = gson.fromJson(productStr, Product.class);
        previewPage = getIntent().getIntExtra("previewPage", -1);
    }

    /**
     * Builds a Locale from the controller's language code, makes it the JVM default and pushes it
     * into the resource configuration. It runs in onCreate and again in every onResume, so a
     * language changed on another screen takes effect on return.
     */
    public void applyLanguage() {
        String lang = RPClientController.getInstance().getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Lazy creation; every popup path calls this first, so popupHandler is usable right after.
     */
    public void createHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(this);
        }
    }

    public void showGiftFrom(String query) {
        createHandler();
        // Removes every "tradeId=" substring and keeps the rest: "tradeId=abc" gives "abc", while
        // "tradeId=abc&x=1" gives "abc&x=1", which is passed as is with popup code 113.
        String tradeId = query.replace("tradeId=", "");

        popupHandler.showPopup(new DialogAddEvent(113, tradeId));
    }

    private void setupBlurView() {
        getWindow().getDecorView().getBackground();
    }

    @Deprecated
    @Subscribe
    public void eventPurchase(PurchasePlanEvent event) {
        // Acts only when no session exists, sending the user to the login screen; with a session
        // the event is ignored.
        if (RPClientController.getInstance().getSessionId() == null) {
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        }
    }

    @Subscribe
    public void changeFragment(final FragmentChangeEvent packageChangeEvent) {
        setFullScreen();
        FragmentChangeEvent detailFragmentChangeEvent = packageChangeEvent;

        switch (packageChangeEvent.getChangeView()) {
            case 0: // 종료
            case 1:
                this.finish();
                break;
            case 4:
                if (vodDetailFragment == null) {
                    vodDetailFragment = new VODDetailFragment();
                }

                currentFragment = vodDetailFragment;
                Bundle bundle = new Bundle();
                // The intent's JSON is used only when it parsed into a product with a non-empty
                // id; otherwise the event's parameter is the product. Example: no "productStr"
                // extra, product is null, so the parameter is passed.
                if (product != null) {
                    if (product.getProductId() != null && product.getProductId().length() > 0) {
                        bundle.putString("productStr", productStr);
                    } else {
                        bundle.putString("productStr", detailFragmentChangeEvent.getParameter());
                    }
                } else {
                    bundle.putString("productStr", detailFragmentChangeEvent.getParameter());
                }
                bundle.putInt("preViewType", packageChangeEvent.getPreView());
                // A failure to set arguments is ignored, and the transaction below runs anyway.
                try {

                    vodDetailFragment.setArguments(bundle);
                } catch (Exception e) {

                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // An already-added fragment is detached and re-attached, which rebuilds its view
                // so it reads the new arguments; a second transaction shows it in case it was
                // hidden. A fragment not yet added is added with the event's tag. Both go on the
                // back stack.
                if (vodDetailFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().detach(vodDetailFragment)
                            .attach(vodDetailFragment).addToBackStack(null)
                            .commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(vodDetailFragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, vodDetailFragment,
                                    packageChangeEvent.getTag())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                // onResume and onBackPressed read this stored event to know which view is on
                // screen.
                RPClientController.getInstance().setDetailCurrentView(detailFragmentChangeEvent);
                break;

            case 6:
                Logger.i("======= 92");
                if (vodPackageFragment != null) {
                    vodPackageFragment = null;
                }
                // A new package fragment is built on every change; the previous instance is
                // dropped from this field.
                vodPackageFragment = new VODPackageFragment();
                currentFragment = vodPackageFragment;

                Bundle b2 = new Bundle();
                b2.putString("productStr", productStr);
                vodPackageFragment.setArguments(b2);

                if (vodPackageFragment != null && vodPackageFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .detach(vodPackageFragment).attach(vodPackageFragment)
                            .addToBackStack(null).commitAllowingStateLoss();

                    getSupportFragmentManager().beginTransaction().show(vodPackageFragment).commitAllowingStateLoss();

                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, vodPackageFragment, packageChangeEvent.getTag())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                // The package event is kept in this field and in the controller, and the detail
                // current view is also set to it.
                this.packageChangeEvent = packageChangeEvent;
                RPClientController.getInstance().setPackageEventView(this.packageChangeEvent);
                RPClientController.getInstance().setDetailCurrentView(detailFragmentChangeEvent);
                break;
            case 7:
                Logger.i("======= 93");
                if (vodSeriesFragment != null) {
                    vodSeriesFragment = null;
                }
                // Like the package view, but also passes the preview type from the event.
                vodSeriesFragment = new VODSeriesFragment();
                currentFragment = vodSeriesFragment;

                Bundle b3 = new Bundle();
                b3.putString("productStr", productStr);
                b3.putInt("preViewType", packageChangeEvent.getPreView());
                try {
                    vodSeriesFragment.setArguments(b3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (vodSeriesFragment != null && vodSeriesFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .detach(vodSeriesFragment).attach(vodSeriesFragment)
                            .addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(vodSeriesFragment).commitAllowingStateLoss();

                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_content, vodSeriesFragment, packageChangeEvent.getTag())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                RPClientController.getInstance().setDetailCurrentView(detailFragmentChangeEvent);
                break;

            case 3:
                Logger.i("======= 91");
                // Clears the menu selection, then opens the menu screen with the controller's
                // channel list and an empty genre list, sliding in from the bottom with no exit
                // animation.
                RPClientController.getInstance().setMyMenuSelectionChannel(null);
                String channelList = RPClientController.getInstance().getChannel();

                Intent intent = new Intent(this, MyMenuActivity.class);
                intent.putExtra("channelList", channelList);
                intent.putExtra("genreList", "");
                startActivity(intent);
                overridePendingTransition(R.animator.bottom_to_top, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop keeps the download service bound only while the
        // activity is visible.
        DownloadManager.getInstance().setActivity(this);
        DownloadManager.getInstance().bindDownloadService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registered here and unregistered in onPause, so the @Subscribe methods receive events
        // only while the activity is resumed.
        BusProvider.getInstance().register(this);

        // getDeepLinkQuery() must not be null here. A pending query opens the gift popup on every
        // resume until eventGift succeeds and clears it.
        if (RPClientController.getInstance().getDeepLinkQuery().length() > 0) {
            showGiftFrom(RPClientController.getInstance().getDeepLinkQuery());
        }

        FragmentChangeEvent currentView = RPClientController.getInstance().getDetailCurrentView();
        int view = currentView.getChangeView();
        // Replay is skipped only when view 6 or 7 is stored and that fragment is already added, so
        // returning keeps it as it was. View 4 is always replayed: case 4 re-attaches the detail
        // fragment with fresh arguments. A stored 0 or 1 finishes the activity.
        if (!((view == 6 && vodPackageFragment != null && vodPackageFragment.isAdded())
                || (view == 7 && vodSeriesFragment != null && vodSeriesFragment.isAdded()))) {
            changeFragment(currentView);
        }

    }

    @Subscribe
    public void eventGift(GiftEvent event) {
        createHandler();
        // Code "100", in any letter case, counts as success: completion popup 108, and the
        // deep-link query is cleared so onResume stops reopening the gift popup. Any other code
        // shows error popup 107 and keeps the query.
        if (event.getCode().equalsIgnoreCase("100")) {
            popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.complete)));
            RPClientController.getInstance().setDeepLinkQuery("");
        } else {
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
        }
    }

    /** The title gift that popup 113 claimed (its only gift popup here) ends as a cookie gift does. */
    @Subscribe
    public void eventGiftProduct(GiftProductEvent event) {
        eventGift(new GiftEvent(event.getCode(), null));
    }

    @Subscribe
    public void eventBack(DialogBackEvent event) {
        createHandler();
        // Dispatch by dialog view type; 134 forwards the dialog's data to the detail fragment's
        // sendGift only if that fragment exists.
        if (event.getViewType() == 134) {
            if (vodDetailFragment != null) {
                vodDetailFragment.sendGift(event.getData());
            }
        } else if (event.getViewType() == 126) {

        } else if (event.getViewType() == 125) {
            createHandler();
            popupHandler.dismissAllPopup();
        } else if (event.getViewType() == 151) {
            // The data must be a PurchaseInfo, and currentFragment must already be set by
            // changeFragment.
            PurchaseInfo purchaseInfo = (PurchaseInfo) event.getData();
            currentFragment.billTry(purchaseInfo);
        } else if (event.getViewType() == 155) {
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        } else if (event.getViewType() == 119) {

        } else if (event.getViewType() == 156) {
            Intent intent = new Intent(this, PurchasePlanActivity.class);
            // actionMod 0 opens the plan screen with showPlan; 1 calls watchableOffed with the
            // event's position on whichever fragment is current; any other value does nothing.
            if (event.getActionMod() == 0) {
                intent.putExtra("showPlan", true);
                startActivity(intent);
            } else if (event.getActionMod() == 1) {
                if (currentFragment instanceof VODDetailFragment) {
                    vodDetailFragment.watchableOffed(event.getPosition());
                } else if(currentFragment instanceof VODPackageFragment) {
                    vodPackageFragment.watchableOffed(event.getPosition());
                } else if (currentFragment instanceof VODSeriesFragment) {
                    vodSeriesFragment.watchableOffed(event.getPosition());
                }
            }
        }
    }

    public void finishCheck(int code) {
        // finish() only schedules closing, so the checks below still run after a positive rooting
        // check.
        if (RPClientController.getInstance().checkRooting()) this.finish();
        if (currentFragment != null) {
            // Nothing happens without a current fragment. Login success or an existing login is
            // passed to the fragment; LOGIN_NEED while a session id is held shows a toast and
            // clears the session.
            if (code == Constants.LOGIN_SUCCESS || code == Constants.ALREADY_LOGIN) {
                currentFragment.sessionCheckFragment(code);
            } else if (RPClientController.getInstance().getSessionId() != null && code == Constants.LOGIN_NEED) {
                Toast.makeText(this, getResources().getString(R.string.pls_log_in), Toast.LENGTH_SHORT).show();
                RPClientController.getInstance().setSessionId(null);
            }
        }
    }

    public void setFullScreen() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadManager.getInstance().unbindDownloadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops view and fragment references so they are not held after destruction.
        mainLayout = null;
        rootView = null;

        currentFragment = null;
        vodDetailFragment = null;
        vodPackageFragment = null;
        vodSeriesFragment = null;
    }

    @Override
    public void onBackPressed() {
        // For views 4, 6 and 7 the back key goes to that fragment's backButton, if it exists.
        // Otherwise (1, "VOD") is stored as the current view and the activity finishes.
        if (RPClientController.getInstance().getDetailCurrentView().getChangeView() == 4) {
            if (vodDetailFragment != null) vodDetailFragment.backButton();
        } else if (RPClientController.getInstance().getDetailCurrentView().getChangeView() == 6
                || RPClientController.getInstance().getDetailCurrentView().getChangeView() == 7){
            if (RPClientController.getInstance().getDetailCurrentView().getChangeView() == 6) {
                if (vodPackageFragment != null) vodPackageFragment.backButton();
            } else if (RPClientController.getInstance().getDetailCurrentView().getChangeView() == 7){
                if (vodSeriesFragment != null) vodSeriesFragment.backButton();
            }
        } else {
            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(1, "VOD"));
            this.finish();
        }
    }

    @Subscribe
    public void bottomVisible(BottomVisibleEvent event) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void finishActivityResult() {
        // Returns RESULT_OK with an empty intent, so a caller that started this screen for a
        // result sees success.
        setResult(RESULT_OK, new Intent());
        this.finish();

    }
}
