/*
 * Runs a two-step subscription purchase screen. Each time the screen resumes, it resets to step
 * one and fetches the subscription catalogue with Retrofit. It builds one plan card per channel
 * package, plus an optional VIP card and an SVOD card for the first category. Tapping a card fills
 * the detail layout (step two), and submit then goes through login, active-subscription and
 * user-cookie checks before opening the purchase sheet. Popups report back as Otto
 * `DialogBackEvent`s whose view type codes pick the next step. `selectionDuration` is shared state
 * carrying the chosen price between the detail layout, the duration popup and the purchase sheet.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.MyPurchaseTopButtonLayout;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.PurchasePlanDetailLayout;
import net.fentanix.cookietv.layout.PurchasePlanItemLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.listener.PurchasePlanItemListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.TotalSubscriptionResult;
import net.fentanix.cookietv.model.dao.UpgradePaymentInfo;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.VIPProduct;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class PurchaseActivity extends CookieBaseActivity implements  PurchaseListener, View.OnClickListener, PurchasePlanItemListener, TopButtonListener {

    /**
     * Blur source for the top bar's `BlurView`, set up at the end of `onCreate`.
     */
    private FrameLayout rootView;
    /**
     * Overlay top bar that is shown only while `closeBtn` is not fully inside the visible scroll
     * area.
     */
    private MyPurchaseTopButtonLayout purchaseTopButton;
    private ImageView closeBtn;
    private ImageView backBtn;
    /**
     * Shows the step1 text on the card list and the step2 text on the detail view.
     */
    private GMTextView step;
    private GMTextView submitButton;
    /**
     * Container of the purchase sheet; its visibility is what opens and closes the sheet, and
     * `onBackPressed` checks it first.
     */
    private FrameLayout purchaseLayoutBack;
    private LinearLayout purchaseItemLayout;
    private PurchasePlanDetailLayout purchaseDetailLayout;
    /**
     * Plan cards in display order; a card's position here equals the index set on it, and
     * `onSelectedItem` uses that index to look the card up again.
     */
    private List<PurchasePlanItemLayout> purchasePlanItemLayoutList;
    private NestedScrollView scrollView;
    private PurchaseLayout purchaseLayout;
    private GRTextView noAllChannelDesc;
    /**
     * Last body returned by `getSubscriptionList`, stored even when its result code is not
     * success; the VIP branches of `getPurchaseInfo` and `openPurchaseLayout` read the VIP product
     * from it.
     */
    private TotalSubscriptionResult result;
    /**
     * Title colour per purchase type key; the CHANNEL key ends up holding the colour of the last
     * channel package card.
     */
    private HashMap<String, Integer> colorMap = new HashMap<String, Integer>();
    /**
     * Single mutable price selection reused across purchases: `setSelectionDuration` and
     * `openPurchaseLayout` overwrite its fields in place, while a 115 dialog result replaces the
     * object entirely.
     */
    private PriceDuration selectionDuration = new PriceDuration();
    /**
     * Created lazily by `createPopupHandler`, which every caller runs before `showPopup` or
     * `dismissAllPopup`.
     */
    private PopupHandler popupHandler;
    private UserCookieResult cookieResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        // The controller gets this activity as context before any session or language state is
        // restored into it.
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);
        // After recreation, the language and session id written by `onSaveInstanceState` are
        // restored; the assignment inside the call also stores the language in the static
        // `RPClientController.LANGUAGE`.
        if (savedInstanceState != null) {
            RPClientController.getInstance().updateLang(RPClientController.LANGUAGE = savedInstanceState.getString("LOCALE"));
            RPClientController.getInstance().setSessionId(savedInstanceState.getString("SESSIONID"));
        }
        applyLanguage();
        rootView =  findViewById(R.id.root_view);
        scrollView = findViewById(R.id.scroll_view);
        purchaseItemLayout = findViewById(R.id.payment_type_layout);
        purchaseDetailLayout = findViewById(R.id.payment_detail_layout);
        noAllChannelDesc = findViewById(R.id.no_all_channel_desc);
        purchaseDetailLayout.setListener(this);
        step = findViewById(R.id.step);
        submitButton = findViewById(R.id.purchase_submit);
        // Submit stays hidden on step one; `onSelectedItem` shows it when a card is chosen.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
        purchaseTopButton = findViewById(R.id.purchase_top);
        // The top bar starts without its back button because the screen opens on step one.
        purchaseTopButton.setBackBtn(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The overlay top bar takes over from the in-page close button once that button
                // leaves the visible scroll area, and hides again when it returns.
                if (isViewVisible(closeBtn)) {
                    purchaseTopButton.setVisibility(View.GONE);
                } else {
                    purchaseTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        purchaseLayout = findViewById(R.id.purchase_layout);
        purchaseLayoutBack = findViewById(R.id.purchase_layout_back);
        purchaseLayoutBack.setOnClickListener(this);
        purchaseLayout.setListener(this);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        purchaseTopButton.setListener(this);
        // The in-page back button, like the top bar's, only appears on step two.
        backBtn.setVisibility(View.GONE);
        // Blurs `rootView` behind the top bar with a radius of 25; the fixed transformation matrix
        // setting tells the blur that the bar's position relative to the root does not change.
        BlurView bottomBlurView = (BlurView) purchaseTopButton.findViewById(R.id.bottomBlurView);
        float radius = 25f;
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        bottomBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in `onCreate`, or language and session are lost when
        // the activity is recreated.
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a Locale from the controller's language code, makes it the JVM default and pushes it
     * into the resource configuration, so later `getString` calls return that language; `onResume`
     * calls it again.
     */
    public void applyLanguage() {
        String language = RPClientController.getInstance().getLang();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    private boolean isViewVisible(View view) {
        // The scroll view's drawing rect is offset by its current scroll position, so it covers
        // exactly the content range now on screen.
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        // A null view counts as not visible, which keeps the overlay top bar shown.
        if (view == null)
            return false;
        // `getY` is relative to the view's parent, so the test compares content coordinates when
        // that parent is the scroll content.
        float top = view.getY();
        float bottom = top + view.getHeight();

        // Both bounds are strict: with the visible range 0..800, a view spanning 100..150 is
        // visible, but after scrolling to 120..920 it is not, and touching an edge also counts as
        // not visible.
        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    // 어떤 Channel이 각 ChannelPackage에 속해 있는지에 대한 정보를 갖고 온다.
    public List<Channel> getChannelList(String channelPackageName, String channelPackageId) {
        // The channel catalogue is stored in the controller as a JSON string and is parsed again
        // on every call; a null or empty parse result yields an empty list.
        List<Channel> channelList = new ArrayList<>();
        String channel = RPClientController.getInstance().getChannel();
        Gson gson = new Gson();
        Channel[] channels = gson.fromJson(channel, Channel[].class);
        if (channels != null) {
            for (Channel ch : channels) {
                if (ch.getChannelPackageIdList() != null) {
                    for (String chPackageId : ch.getChannelPackageIdList()) {
                        // Package ids match case-insensitively, and the break keeps a channel from
                        // being added twice when its id list repeats the package id. The package
                        // name is used only in the log line.
                        if (chPackageId.equalsIgnoreCase(channelPackageId)) {
                            channelList.add(ch);
                            Logger.i("CHANNEL PACKAGE INCLUDE CHANNEL : " + channelPackageName + " / " + ch.getName() + " / " + chPackageId + " / " + ch.getChannelPackageIdList());
                            break;
                        }
                    }
                }
            }
        }
        return channelList;
    }

    /**
     * Reacts to a login check result: on success or an existing login, the purchase sheet reloads
     * the cookie result. On LOGIN_NEED with a session still held, a toast is shown and the session
     * is cleared, so the next submit goes to the login screen. Other types do nothing.
     */
    public void finishCheck(int type) {
        if (purchaseLayout != null) {
            if (type == Constants.LOGIN_SUCCESS || type == Constants.ALREADY_LOGIN) {
                purchaseLayout.setCookieResult();
            } else {
                if (RPClientController.getInstance().getSessionId() != null) {
                    if (type == Constants.LOGIN_NEED) {
                        Toast.makeText(this, getResources().getString(R.string.pls_log_in), Toast.LENGTH_SHORT).show();
                        RPClientController.getInstance().setSessionId(null);
                    }
                }
            }
        }
    }

    public void createPackage(TotalSubscriptionResult result) {
        // Old cards are removed and the list is cleared because every resume rebuilds the cards;
        // without this they would be duplicated.
        purchaseItemLayout.removeAllViews();
        List<ChannelPackage> packages = result.getChannelPackageList();
        if (purchasePlanItemLayoutList == null) purchasePlanItemLayoutList = new ArrayList<>();
        else purchasePlanItemLayoutList.clear();
        // Only the first two channel cards get distinct colours: for three packages, i=0 uses
        // `colors[0]`, i=1 uses `colors[1]` and i=2 falls back to `colors[0]`, as does every later
        // card.
        int[] colors = new int[2];
        colors[0] = getResources().getColor(R.color.color_fdc46a);
        colors[1] = getResources().getColor(R.color.color_ffa650);
        for(int i = 0; i < packages.size(); i++){
            ChannelPackage pack = packages.get(i);
            PurchasePlanItemLayout layout = new PurchasePlanItemLayout(this);
            // Attaches the channels of each package to it; the including_layout popup in
            // `onSelectedItem` later reads this list.
            pack.setChannelList(getChannelList(pack.getName(), pack.getId()));
            layout.setData(pack, pack.getChannelPackagePriceList());
            layout.setPurchastType("CHANNEL");
            int targetColor = colors[0];
            if(i > colors.length - 1){
                targetColor = colors[0];
            }else{
                targetColor = colors[i];
            }
            colorMap.put("CHANNEL", targetColor);
            layout.setTitleColor(targetColor);
            purchasePlanItemLayoutList.add(layout);
        }
        // The VIP card, when present, always follows all channel cards.
        if(result.getVipProduct() != null){
            PurchasePlanItemLayout layout = new PurchasePlanItemLayout(this);
            layout.setData(result.getVipProduct());
            layout.setPurchastType("VIP");
            layout.setTitleColor(getResources().getColor(R.color.color_ff803a));
            purchasePlanItemLayoutList.add(layout);
            colorMap.put("VIP", getResources().getColor(R.color.color_ff803a));
        }
        // Only the first category gets a card, and only when the list is non-empty and that entry
        // is non-null.
        if(result.getCategoryList() != null){
            if(result.getCategoryList().size() > 0 && result.getCategoryList().get(0) != null)
            {
                PurchasePlanItemLayout layout = new PurchasePlanItemLayout(this);
                layout.setData((Category) result.getCategoryList().get(0));
                layout.setPurchastType("SVOD");
                layout.setTitleColor(getResources().getColor(R.color.color_fe694c));
                purchasePlanItemLayoutList.add(layout);
                colorMap.put("SVOD", getResources().getColor(R.color.color_fe694c));
            }
        }
        // Indexes and listeners are assigned only after every card is in the list, so each index
        // equals the card's list position.
        for(int i = 0; i < purchasePlanItemLayoutList.size(); i++){
            purchasePlanItemLayoutList.get(i).setIndex(i);
            purchasePlanItemLayoutList.get(i).setListener(this);
            purchaseItemLayout.addView(purchasePlanItemLayoutList.get(i));
        }
    }

    /**
     * Loads the catalogue behind a progress dialog. Result code "100" builds the cards. A null
     * body or any other code shows the 107 system error popup, and a network failure shows the
     * network error popup.
     */
    public void getPaymentType(){
        final CookieProgressDialog progressDialog = new CookieProgressDialog(this);
        progressDialog.show();

        String platFormId = RPClientController.getInstance().getPlatformId();
        RPClientController.getInstance().getRpClient().getSubscriptionList(platFormId).enqueue(new Callback<TotalSubscriptionResult>() {
            @Override
            public void onResponse(Call<TotalSubscriptionResult> call, Response<TotalSubscriptionResult> response) {
                // The body is stored before it is checked, so `result` may be null or hold an
                // error response after this callback.
                result = response.body();
                if (result != null && result.getResultCode().equalsIgnoreCase("100")) {
                    createPackage(result);
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
                progressDialog.setPause();
            }

            @Override
            public void onFailure(Call<TotalSubscriptionResult> call, Throwable t) {
                progressDialog.setPause();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Sets the status bar colour only on Lollipop or later; on older versions the method leaves
     * the window unchanged.
     */
    public void setFitScreen(){
        int currentapiVersion = Build.VERSION.SDK_INT;
        if(currentapiVersion >= Build.VERSION_CODES.KITKAT){
            Window w = getWindow();
            if(currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
                w.setStatusBarColor(getResources().getColor(R.color.color_151515));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in `onResume`, so the bus delivers `GoMain` and
        // `DialogBackEvent` only while the screen is in the foreground.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BusProvider.getInstance().register(this);
        // Every resume, including a return from the login screen, puts the view back on step one
        // and reloads the catalogue.
        goBack();

        getPaymentType();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores the step-one state: card list shown; detail, submit, back buttons and purchase
     * sheet hidden; the no-all-channel note shown again.
     */
    public void goBack(){
        purchaseDetailLayout.setVisibility(View.GONE);
        purchaseItemLayout.setVisibility(View.VISIBLE);
        purchaseTopButton.setBackBtn(false);
        submitButton.setVisibility(View.GONE);
        step.setText(getResources().getString(R.string.step1));
        backBtn.setVisibility(View.GONE);
        purchaseLayoutBack.setVisibility(View.GONE);
        noAllChannelDesc.setVisibility(View.VISIBLE);
    }

    public void checkExtentionSubscription(){

        // `getPurchaseInfo` may also update `selectionDuration` as a side effect.
        PurchaseInfo info = getPurchaseInfo();
        List<ActiveSubscription> subscriptionList = RPClientController.getInstance().getActiveSubscriptionList();
        if(subscriptionList != null && subscriptionList.size() > 0) {
            // Buying the same product as an active subscription opens popup 130 in mode 0 with
            // both the new purchase and the matching subscription, and nothing else is checked.
            for(ActiveSubscription subscription : subscriptionList) {
                if(subscription.getProductId().equalsIgnoreCase(info.getProductId())) {
                    UpgradePaymentInfo sendInfo = new UpgradePaymentInfo();
                    sendInfo.setPurchaseInfo(info);
                    sendInfo.setActiveSubscription(subscription);
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(130, sendInfo, 0));
                    return;
                }
            }
        }

        // Otherwise, if `checkAlert` holds, popup 130 opens in mode 1 with only the purchase; its
        // confirmation comes back as view type 130 and calls `submitPressed`. With no conflict,
        // submit proceeds directly.
        if(checkAlert(info)){
            UpgradePaymentInfo sendInfo = new UpgradePaymentInfo();
            sendInfo.setPurchaseInfo(getPurchaseInfo());
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(130, sendInfo, 1));
            return;
        }
        submitPressed();
    }

    /**
     * Returns false when there are no active subscriptions. For SVOD or TV re-subscriptions it
     * returns true only if some active subscription has type "VT" or "CO"; for any other purchase
     * type, any active subscription triggers it. Example: buying TV with one active "VT" gives
     * true, with only other types false; buying VIP with any active subscription gives true.
     */
    public boolean checkAlert(PurchaseInfo info){
        boolean alert = false;
        List<ActiveSubscription> activeSubscriptions = RPClientController.getInstance().getActiveSubscriptionList();
        if(activeSubscriptions != null && activeSubscriptions.size() > 0){
            if(info.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_SVOD_TYPE) || info.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE)){
                for(ActiveSubscription activeSubscription : activeSubscriptions){
                    if(activeSubscription.getType().equalsIgnoreCase("VT") || activeSubscription.getType().equalsIgnoreCase("CO")){
                       alert = true;
                    }
                }
            }else{
                alert = true;
            }
        }
        return alert;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close_btn){
            finish();
        }else if(v.getId() == R.id.back_btn){
            goBack();
        }else if(v.getId() == R.id.purchase_layout_back){
            purchaseLayoutBack.setVisibility(View.GONE);
        }else if(v.getId() == R.id.purchase_submit){
            // With no session id, the user is sent to login instead; `onResume` then resets the
            // flow when they come back.
            if (RPClientController.getInstance().getSessionId() == null) {
                startActivity(new Intent(this, LoginActivityNew.class));
            } else {
                checkExtentionSubscription();
            }
        }
    }

    /**
     * Hands the progress dialog to `AutoCheckingUser`, which becomes responsible for it while it
     * retries the logon.
     */
    public void retryLogin(final CookieProgressDialog progressDialog) {
        AutoCheckingUser checkingUser = new AutoCheckingUser(this);
        checkingUser.retryLogon(progressDialog);
    }

    /**
     * Maps the detail layout's type to a product id and purchase type constant. A channel package
     * with the add-on flag 1 uses the combined product id and the combined type. An unrecognised
     * type returns an empty info object.
     */
    public PurchaseInfo getPurchaseInfo() {
        PurchaseInfo info = new PurchaseInfo();
        if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("CHANNEL")) {
            ChannelPackage channelPackage = purchaseDetailLayout.getChannelPackage();
            ChannelPackagePrice channelPrice = purchaseDetailLayout.getSelectionChannelPrice();
            if(purchaseDetailLayout.getCheckAddOn() == 1) {
                CombinedPriceList list = purchaseDetailLayout.getSelectionCombinedPrice();
                CombinedProductList productList = purchaseDetailLayout.getSelectionCombinedProductList();
                info.setProductId(productList.getProductId());
                info.setPurchaseType(Constants.RE_SUB_COMBINED_TYPE);
            } else {
                // Also copies the chosen channel price into `selectionDuration` and the detail
                // layout.
                setSelectionDuration("CHANNEL", channelPrice);
                info.setProductId(channelPackage.getId());
                info.setPurchaseType(Constants.RE_SUB_TV_TYPE);
            }
        }else if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("SVOD")){
            info.setProductId(purchaseDetailLayout.getSelectionCategory().getId());
            info.setPurchaseType(Constants.RE_SUB_SVOD_TYPE);
        }else if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("VIP")){
            // Reads the VIP product from the stored catalogue result rather than from the detail
            // layout.
            info.setProductId(result.getVipProduct().getId());
            info.setPurchaseType(Constants.RE_SUB_VIP_TYPE);
        }
        return info;
    }

    /**
     * Fills `selectionDuration` from the price chosen for the current type, hands it to the
     * purchase sheet with the matching product, then opens the sheet.
     */
    public void openPurchaseLayout(){
        if (purchaseDetailLayout.getPurchastType().equalsIgnoreCase("CHANNEL")) {
            ChannelPackage channelPackage = purchaseDetailLayout.getChannelPackage();
            ChannelPackagePrice channelPrice = purchaseDetailLayout.getSelectionChannelPrice();
            if(purchaseDetailLayout.getCheckAddOn() == 1) {
                CombinedPriceList list = purchaseDetailLayout.getSelectionCombinedPrice();
                // Combined add-on prices are copied field by field; the original price combines
                // the category and channel package originals.
                selectionDuration.setType(list.getPriceType());
                selectionDuration.setOrgPrice(list.getCategory_price_org() + list.getChannel_package_price_org());
                selectionDuration.setPrice(list.getPrice());
                selectionDuration.setPriceId(list.getPriceId());
                CombinedProductList productList = purchaseDetailLayout.getSelectionCombinedProductList();
                purchaseLayout.setData(this, productList, selectionDuration);
            } else {
                setSelectionDuration("CHANNEL", channelPrice);
                purchaseLayout.setData(this, channelPackage, selectionDuration);
            }
        } else if (purchaseDetailLayout.getPurchastType().equalsIgnoreCase("SVOD")) {
            Category category = purchaseDetailLayout.getSelectionCategory();
            setSelectionDuration("SVOD", purchaseDetailLayout.getSelectionCategoryPrice());
            purchaseLayout.setData(this, category, selectionDuration);
        } else if (purchaseDetailLayout.getPurchastType().equalsIgnoreCase("VIP")) {
            VIPProduct vipProduct = result.getVipProduct();
            setSelectionDuration("VIP", purchaseDetailLayout.getSelectionVipPrice());
            purchaseLayout.setData(this, vipProduct, selectionDuration);
        }
        // The sheet's own blur is turned off before its container is made visible.
        purchaseLayout.setDisableBlurView();
        purchaseLayoutBack.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses one `PopupHandler` for the activity's lifetime, creating it on first use.
     */
    public void createPopupHandler(){
        if(popupHandler == null) popupHandler = new PopupHandler(this);
    }
    @Override
    public void onPurchaseResult(PayResult result) {
        // The sheet closes whatever the result; only result code "100" continues.
        purchaseLayoutBack.setVisibility(View.GONE);
        if(result.getResultCode().equalsIgnoreCase("100")){
            // Re-runs the logon with no progress dialog, and popup 108 reports completion; its
            // back event (view type 108) finishes the activity through `goMain`.
            new AutoCheckingUser(this).retryLogon(null);
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.purchase_is_completed)));
            List<VoucherItem> postVoucher = result.getPostVoucher();
            if (postVoucher != null) {
                // Each post-purchase voucher is issued with its own request; a success shows a
                // long toast naming the voucher, while a failure or other result code shows
                // nothing.
                for (final VoucherItem voucher : postVoucher) {
                    String platFormId = RPClientController.getInstance().getPlatformId();
                    RPClientController.getInstance().getRpClient().voucherIssue(platFormId, voucher.getId()).enqueue(new Callback<DefaultResult>() {
                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                            if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                                Toast.makeText(getApplicationContext(), voucher.getTitle() + " Voucher Issued", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {

                        }
                    });
                }
            }
        }
    }

    @Subscribe
    public void goMainEvent(GoMain event) {
        goMain();
    }

    public void goMain() {
        finish();
    }

    @Override
    public void onTopButtonEvent(int viewId) {
        // Top bar buttons mirror the in-page close and back buttons.
        if (viewId == R.id.top_close_btn) {
            finish();
        } else if (viewId == R.id.top_back_btn) {
            goBack();
        }
    }

    public void submitPressed() {
        // Checks the user cookie before opening the purchase sheet.
        final CookieProgressDialog progressDialog = new CookieProgressDialog(this);
        progressDialog.show();
        String platFormId = RPClientController.getInstance().getPlatformId();
        int version = RPClientController.getInstance().getVersion();
        RPClientController.getInstance().getRpClient().getUserCookie(platFormId, version).enqueue(new Callback<UserCookieResult>() {
            @Override
            public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                if (response != null) {
                    if (response.body() != null) {
                        // On "100" the sheet opens before the dialog is dismissed.
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            openPurchaseLayout();
                            progressDialog.dismiss();
                        } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                            retryLogin(progressDialog);
                        } else {
                            progressDialog.dismiss();
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                        }
                    } else {
                        progressDialog.dismiss();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                } else {
                    progressDialog.dismiss();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<UserCookieResult> call, Throwable t) {
                progressDialog.dismiss();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    @Subscribe
    public void dialogBackEvent(DialogBackEvent event) {
        if(event.getViewType() == 128 || event.getViewType() == 130){
            submitPressed();
        }else if(event.getViewType() == 151){
            PurchaseInfo info = (PurchaseInfo)event.getData();
            purchaseLayout.billTry(info);
        }else if(event.getViewType() == 115){
            // The popup's object replaces the shared selection, so later in-place updates change
            // that object.
            selectionDuration = (PriceDuration)event.getData();
            if(event.getBtnText().equalsIgnoreCase("VIP")){
                purchaseDetailLayout.setVipDuration(selectionDuration);
            }else if(event.getBtnText().equalsIgnoreCase("SVOD")){
                purchaseDetailLayout.setSvodDuration(selectionDuration);
            }else if(event.getBtnText().equalsIgnoreCase("CHANNEL")){
                purchaseDetailLayout.setChannelDuration(selectionDuration);
            }
        } else if (event.getViewType() == 108) {
            goMain();
        } else if (event.getViewType() == 125) {
            createPopupHandler();
            popupHandler.dismissAllPopup();
        } else if (event.getViewType() == 155) {
            startActivity(new Intent(this, LoginActivityNew.class));
            finish();
        }
    }

    /**
     * Copies the price type, original price, price and price id from a type-specific price object
     * into the shared `selectionDuration`, then pushes it to the detail layout. The object must
     * match the type (`PriceList` for VIP, `CategoryPriceType` for SVOD, `ChannelPackagePrice` for
     * CHANNEL) or the cast throws. An unknown type changes nothing.
     */
    public void setSelectionDuration(String type, Object object) {
        if (type.equalsIgnoreCase("VIP")) {
            PriceList list = (PriceList)object;
            selectionDuration.setType(list.getPriceType());
            selectionDuration.setOrgPrice(list.getOrgPrice());
            selectionDuration.setPrice(list.getPrice());
            selectionDuration.setPriceId(list.getPriceId());
            purchaseDetailLayout.setVipDuration(selectionDuration);
        } else if (type.equalsIgnoreCase("SVOD")) {
            CategoryPriceType list = (CategoryPriceType)object;
            selectionDuration.setType(list.getCategoryPriceType());
            selectionDuration.setOrgPrice(list.getOrgPrice());
            selectionDuration.setPrice(list.getPrice());
            selectionDuration.setPriceId(list.getCategoryPriceId());
            purchaseDetailLayout.setSvodDuration(selectionDuration);
        } else if (type.equalsIgnoreCase("CHANNEL")) {
            ChannelPackagePrice list = (ChannelPackagePrice)object;
            selectionDuration.setType(list.getPriceType());
            selectionDuration.setOrgPrice(list.getOrgPrice());
            selectionDuration.setPrice(list.getPrice());
            selectionDuration.setPriceId(list.getChannelPackagePriceId());
            purchaseDetailLayout.setChannelDuration(selectionDuration);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.i("----- pressed key");
        // Back closes one level at a time: the purchase sheet first, then the detail view back to
        // step one, and only then the activity.
        if(purchaseLayoutBack.getVisibility() == View.VISIBLE) {
            purchaseLayoutBack.setVisibility(View.GONE);
        } else {
            if(purchaseDetailLayout.getVisibility() == View.VISIBLE) {
                goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onSelectedItem(int viewId, int index) {
        // A tapped card moves the screen to step two, filling the detail layout with that card's
        // package, category or VIP product.
        if(viewId == R.id.list_frame){
            purchaseItemLayout.setVisibility(View.GONE);
            if(purchasePlanItemLayoutList != null) {
                PurchasePlanItemLayout layout = purchasePlanItemLayoutList.get(index);
                if(layout.getPurchastType() == "CHANNEL"){
                    ChannelPackage channelPackage = layout.getChannelPackage();
                    purchaseDetailLayout.setData(channelPackage, channelPackage.getChannelPackagePriceList());
                    Logger.i("---------- selected channel");
                }else if(layout.getPurchastType() == "SVOD"){
                    Category package_ = layout.getSelectionCategory();
                    purchaseDetailLayout.setData(package_);
                    Logger.i("---------- selected category");
                }else if(layout.getPurchastType() == "VIP"){
                    VIPProduct vipProduct = layout.getVipProduct();
                    purchaseDetailLayout.setData(vipProduct);
                    Logger.i("---------- selected vip");
                }
            }else{
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, "System Error"));
            }
            step.setText(getResources().getString(R.string.step2));
            purchaseTopButton.setBackBtn(true);
            purchaseDetailLayout.setIndex(index);
            purchaseDetailLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            noAllChannelDesc.setVisibility(View.GONE);
        } else if (viewId == R.id.plan_box) {
            try {
                if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("CHANNEL")){
                    if(purchaseDetailLayout.getChannelPackage().getChannelPackagePriceList().size() == 1){
                        setSelectionDuration("CHANNEL", purchaseDetailLayout.getSelectionChannelPrice());
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(115, "CHANNEL", purchaseDetailLayout.getChannelPackage()));
                    }
                } else if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("SVOD")){
                    if(purchaseDetailLayout.getSelectionCategory().getCategoryPrices().length == 1) {
                        setSelectionDuration("SVOD", purchaseDetailLayout.getSelectionCategoryPrice());
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(115, "SVOD", purchaseDetailLayout.getSelectionCategory()));
                    }
                } else if(purchaseDetailLayout.getPurchastType().equalsIgnoreCase("VIP")){
                    if(purchaseDetailLayout.getVipProduct().getPriceList().size() == 1){
                        setSelectionDuration("VIP", purchaseDetailLayout.getSelectionVipPrice());
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(115, "VIP", purchaseDetailLayout.getVipProduct()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.including_layout) {
            // For a channel card, the package's channel list from `createPackage` is copied into
            // an array for the channel popup 142; other card types show nothing.
            PurchasePlanItemLayout layout = purchasePlanItemLayoutList.get(index);
            if(layout.getPurchastType() == "CHANNEL"){
                ChannelPackage package_ = layout.getChannelPackage();
                Channel[] channels = new Channel[package_.getChannelList().size()];
                for (int i = 0; i < channels.length; i++) {
                    Logger.i("----- channel [ " + i + " ] : " + ((Channel) package_.getChannelList().get(i)).getName());
                    channels[i] = (Channel) package_.getChannelList().get(i);
                }
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(142, channels));
            }
        }
    }
}
