/*
 * Runs the subscription purchase screen: it loads the combined products, lets the user pick a
 * tier, then a price row or a hardware bundle row, and then pays or opens the bundle purchase
 * screen. onCreate requests the product list, and the result fills the tier selector. The start
 * button swaps to the detail panel, which loads vouchers for the chosen product and builds one row
 * per price. A product named PREMIUM HOME also gets bundle rows. The choice is held in
 * selectedItemIndex and bundleIndex, and a row tap sets one and resets the other to -1. Popups and
 * their answers go through PopupHandler and bus events, which arrive only between onResume and
 * onPause.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.PlanItemDetailLayout;
import net.fentanix.cookietv.layout.PlanTierSelectLayout;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.PurchasePlanTopButton;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.PlanItemDetailListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.BoxListResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.TotalSubscriptionResult;
import net.fentanix.cookietv.model.dao.UpgradePaymentInfo;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.dao.VoucherResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.BoxList;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.PriceDuration;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for its own clicks, row selection, payment results and top-bar buttons, so each child
 * layout calls back into this one instance.
 */
public class PurchasePlanActivity extends CookieBaseActivity implements View.OnClickListener, PlanItemDetailListener, PurchaseListener, TopButtonListener {

    /**
     * backBtn is also the marker the scroll listener tests to decide whether the floating top
     * button is shown.
     */
    private ImageView backBtn;
    private ImageView closeBtn;

    /**
     * The visibility of this overlay is how onClick, onBackPressed and onPurchaseResult tell
     * whether the purchase sheet is open.
     */
    private FrameLayout purchaseLayoutBack;
    private PurchaseLayout purchaseLayout;

    private GSTextView startYourSub;
    private GSTextView submit;
    private GRTextView terms;

    private PlanTierSelectLayout tierSelectLayout;
    private LinearLayout planDetailLayout;

    /**
     * When this panel is visible, the submit button means "leave" and no longer means "buy".
     */
    private LinearLayout purchaseSuccessLayout;

    private LinearLayout planDetailItems;
    private ImageView planBundleBanner;

    private GMTextView planBundleTitle;
    private LinearLayout planBundleDetailItems;

    private NestedScrollView scrollView;

    private PurchasePlanTopButton purchasePlanTopButton;

    private FrameLayout rootView;

    /**
     * Index into productList's price list of the chosen price row, or -1 while a bundle row is
     * chosen. openPurchaseLayout and voucher issuing read it, so it must be a valid index when
     * they run.
     */
    private int selectedItemIndex;


    /**
     * Boxes sorted by retail price with one excluded entry removed, so a bundle row index can be
     * used directly as a position in this list when submitting.
     */
    private List<BoxList> bundleList = new ArrayList<>();
    /**
     * Row views for the price list and the bundle list; setDetailBundleRadioBtn walks both to keep
     * the radio buttons in step.
     */
    private List<PlanItemDetailLayout> planItemDetailLayoutList = new ArrayList<>();
    private List<PlanItemDetailLayout> bundleDetailLayoutList = new ArrayList<>();

    /**
     * One PriceDuration reused for every purchase; openPurchaseLayout overwrites all four of its
     * fields before handing it to the sheet.
     */
    private PriceDuration selectionDuration = new PriceDuration();

    private List<CombinedProductList> planItemList;
    /**
     * The product whose detail rows are shown; setPlanDetailLayout sets it before the voucher
     * request, and getPurchaseInfo, openPurchaseLayout and voucher issuing read it.
     */
    private CombinedProductList productList;

    private PopupHandler popupHandler;

    /**
     * Counts bundle rows while they are built, then holds the chosen bundle row index, with -1
     * meaning a price row is chosen.
     */
    private int bundleIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_plan);
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);

        // When the system recreates the activity, the language and session id saved under LOCALE
        // and SESSIONID are pushed back into the shared client before any request or resource
        // lookup uses them.
        if(savedInstanceState != null){
            String locale = savedInstanceState.getString("LOCALE") ;
            RPClientController.LANGUAGE = locale ;
            RPClientController.getInstance().updateLang(locale);
            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
        }

        // Sets the default locale and resource configuration from the client's language, so
        // strings read later, such as popup texts, come out in that language.
        applyLanguage();

        /* ===================================================================
           =======================getView Instance Begin======================
           ================================================================ */
        rootView = (FrameLayout) findViewById(R.id.root_view);

        tierSelectLayout = (PlanTierSelectLayout) findViewById(R.id.purchase_plan_tier_select);
        planDetailLayout = (LinearLayout) findViewById(R.id.purchase_plan_detail);
        purchaseSuccessLayout = (LinearLayout) findViewById(R.id.purchase_plan_success);

        purchasePlanTopButton = (PurchasePlanTopButton) findViewById(R.id.purchase_plan_top_button);
        purchasePlanTopButton.setListener(this);

        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // On every scroll, the top button is shown only while isViewVisible(backBtn) holds. At
        // scroll position 0 the drawing rect's top is 0, so it is hidden.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(isViewVisible(backBtn)){
                    purchasePlanTopButton.setVisibility(View.VISIBLE);
                }else{
                    purchasePlanTopButton.setVisibility(View.GONE);
                }
            }
        });

        planDetailItems = (LinearLayout) findViewById(R.id.purchase_plan_detail_container);
        planBundleBanner = (ImageView) findViewById(R.id.purchase_plan_cookie_home_banner);
        planBundleBanner.setOnClickListener(this);

        // Only "en" and "my" swap the banner image; any other language keeps the drawable set in
        // the layout.
        if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
            planBundleBanner.setImageDrawable(getDrawable(R.drawable.cookie_home_banner));
        }else if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
            planBundleBanner.setImageDrawable(getDrawable(R.drawable.cookie_home_banner_mm));
        }

        planBundleTitle = (GMTextView) findViewById(R.id.purchase_plan_bundle_detail_title);
        planBundleDetailItems = (LinearLayout) findViewById(R.id.purchase_plan_bundle_detail_container);

        terms = (GRTextView) findViewById(R.id.terms_of_use);
        terms.setOnClickListener(this);

        startYourSub = (GSTextView) findViewById(R.id.start_your_sub_button);
        startYourSub.setOnClickListener(this);

        submit = (GSTextView) findViewById(R.id.submit_button);
        submit.setOnClickListener(this);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        purchaseLayoutBack = (FrameLayout) findViewById(R.id.purchase_layout_back);
        purchaseLayout = (PurchaseLayout) findViewById(R.id.purchase_layout);

        purchaseLayoutBack.setOnClickListener(this);
        purchaseLayout.setListener(this);

        /* ===================================================================
           ========================getView Instance End=======================
           ================================================================ */


        /* ===================================================================
           ============================Call Plan Begin========================
           ================================================================ */
        callPlan();
        /* ===================================================================
           ==============================Call Plan End========================
           ================================================================ */

        BlurView topButtonView = (BlurView) purchasePlanTopButton.findViewById(R.id.bottomBlurView);

        final float radius = 25f;
        final View decorView = getWindow().getDecorView();
        final Drawable windowBackground = decorView.getBackground();

        // The top button's blur view samples rootView with a 25 px radius, so content scrolling
        // under the button shows through blurred. The fixed-matrix flag tells the blur library
        // that the view is not moved or scaled relative to the root.
        topButtonView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
    }

    /**
     * Shows a progress dialog and fetches the product list for this platform. A result code of
     * "100" is the only success path and ends with the dialog paused. A null response or body, any
     * other code, or a transport failure each raise an error popup of view type 107.
     */
    public void callPlan(){
        final CookieProgressDialog dialog = new CookieProgressDialog(this);
        dialog.show();

        Call<TotalSubscriptionResult> call = RPClientController.getInstance().getRpClient().getSubscriptionListNew(RPClientController.getInstance().getPlatformId());
        call.enqueue(new Callback<TotalSubscriptionResult>() {
            @Override
            public void onResponse(Call<TotalSubscriptionResult> call, Response<TotalSubscriptionResult> response) {
                if(response !=null){
                    if(response.body() != null){
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            planItemList = response.body().getCombinedProductList();
                            // An empty or null list raises the view-type 209 popup. Its answer
                            // reaches dialogBackEvent, which dismisses all popups and finishes the
                            // activity, so no tier screen is shown.
                            if(planItemList==null || planItemList.size()==0){
                                DialogAddEvent event = new DialogAddEvent(209, null);
                                event.setPopupVO(new PopupVO(getResources().getString(R.string.confirm)
                                        , ""
                                        , ""
                                        , getResources().getString(R.string.free_service)));
                                createPopupHandler();
                                popupHandler.generatePopup(event);
                                dialog.setPause();
                                return;
                            }

                            setTierSelectLayout();
                            dialog.setPause();
                        }else{
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                        }
                    }else{
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                }else{
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<TotalSubscriptionResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    public void setTierSelectLayout(){
        // The start button reads "Next" while the tier selector is up; onClick hides it when the
        // detail panel opens.
        startYourSub.setText("Next");
        tierSelectLayout.setData(planItemList);
        tierSelectLayout.setVisibility(View.VISIBLE);
    }

    public void getSelectedPlan(){
        tierSelectLayout.getSelectedCombinedProduct();
    }

    /**
     * Parses the channel JSON held by the client on every call. It returns each channel whose
     * package id list contains packageId, compared ignoring case, so packageId "P1" matches a
     * channel listing ["p1", "P2"]. The break stops a channel from being added twice. channelId is
     * only logged. A null parse result or no matches gives an empty list.
     */
    public List<Channel> getChannelList(String channelId, String packageId){
        List<Channel> containedList = new ArrayList<>();
        String channelJson = RPClientController.getInstance().getChannel();
        Channel[] channels = new Gson().fromJson(channelJson, Channel[].class);

        if(channels != null) {
            for(Channel channel : channels){
                if(channel.getChannelPackageIdList() != null){
                    for(String IdList : channel.getChannelPackageIdList()){
                        if(IdList.equalsIgnoreCase(packageId)){
                            containedList.add(channel);
                            Logger.i("CHANNEL PACKAGE INCLUDE CHANNEL : " + channelId + " / " + channel.getName() + " / " + IdList + " / " + channel.getChannelPackageIdList());
                            break;
                        }
                    }
                }
            }
        }

        return containedList;
    }

    /**
     * Rebuilds the price rows for one product. If the row list is null, a new list is made and the
     * method runs again with the tier selector's current product in place of the argument.
     * Otherwise it stores the product, clears the old rows and views, and requests vouchers. A
     * null product clears the rows and sends no request.
     */
    public void setPlanDetailLayout(final CombinedProductList product){

        if(planItemDetailLayoutList == null) {
            planItemDetailLayoutList = new ArrayList<>();
            setPlanDetailLayout(tierSelectLayout.getSelectedCombinedProduct());
        }else{
            final CookieProgressDialog dialog = new CookieProgressDialog(PurchasePlanActivity.this);
            dialog.show();

            this.productList = product;

            planItemDetailLayoutList.clear();
            planDetailItems.removeAllViews();
            if(product == null) return;

            // Vouchers are looked up for this product id with the kind "COMBINED_PRODUCT"; a
            // result code of "100" builds the rows, and anything else shows an error popup with
            // the code in brackets.
            Call<VoucherResult> voucherList = RPClientController.getInstance().getRpClient().getVoucherRetrieve(RPClientController.getInstance().getPlatformId(), product.getProductId(), "COMBINED_PRODUCT");
            voucherList.enqueue(new Callback<VoucherResult>() {
                @Override
                public void onResponse(Call<VoucherResult> call, Response<VoucherResult> response) {
                    if(response !=null && response.body() != null){
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            dialog.dismiss();
                            PlanItemDetailLayout itemDetail;
                            List<VoucherItem> voucherList = response.body().getList();

                            List<CombinedPriceList> sortedCombinedList = product.getPriceList();
                            // Every pair compares equal and Collections.sort is stable, so the
                            // price list keeps the order the server sent.
                            Collections.sort(sortedCombinedList, new Comparator<CombinedPriceList>() {
                                @Override
                                public int compare(CombinedPriceList o1, CombinedPriceList o2) {
                                    return 0;
                                }
                            });

                            // One row per price, and each row gets its index i to report back
                            // through onSelectedItem. Only the first voucher, if any, is attached
                            // to every row.
                            for(int i=0; i<product.getPriceList().size(); i++) {
                                itemDetail = new PlanItemDetailLayout(PurchasePlanActivity.this);
                                if (voucherList.size() > 0) {
                                    itemDetail.setData(sortedCombinedList.get(i), voucherList.get(0), i);
                                } else {
                                    itemDetail.setData(sortedCombinedList.get(i), null, i);
                                }

                                itemDetail.setListener(PurchasePlanActivity.this);
                                planDetailItems.addView(itemDetail);
                                planItemDetailLayoutList.add(itemDetail);
                            }
                            // Preselects the first price row after all rows are added, so the
                            // radio update reaches them; this sets selectedItemIndex to 0 and
                            // bundleIndex to -1.
                            onSelectedItem(R.id.plan_detail_frame, 0, false);
                            // The bundle section is loaded only for a product named PREMIUM HOME
                            // (any case). For other products the banner, title and bundle
                            // container keep their current visibility.
                            if(product.getName().equalsIgnoreCase("PREMIUM HOME")){
                                setPlanBundleDetailLayout();
                            }
                        }else{
                            dialog.dismiss();
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " ["+response.body().getResultCode()+"]"));
                        }
                    }else{
                        dialog.dismiss();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                }
                @Override
                public void onFailure(Call<VoucherResult> call, Throwable t) {
                    dialog.dismiss();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                }
            });
        }
    }

    /**
     * Rebuilds the bundle rows the same way: a null row list is recreated and the method runs
     * again. Otherwise the old rows, list and counter are reset and the section is made visible
     * before box list "A" is requested.
     */
    public void setPlanBundleDetailLayout(){

        if(bundleDetailLayoutList == null) {
            bundleDetailLayoutList = new ArrayList<>();
            setPlanBundleDetailLayout();
        }else{
            bundleDetailLayoutList.clear();

            bundleList = new ArrayList<>();
            bundleIndex = 0;
            planBundleDetailItems.removeAllViews();
            planBundleBanner.setVisibility(View.VISIBLE);
            planBundleTitle.setVisibility(View.VISIBLE);
            planBundleDetailItems.setVisibility(View.VISIBLE);

            Call<BoxListResult> boxList = RPClientController.getInstance().getRpClient().boxList(RPClientController.getInstance().getPlatformId(), "A");
            boxList.enqueue(new Callback<BoxListResult>() {
                @Override
                public void onResponse(Call<BoxListResult> call, Response<BoxListResult> response) {
                    if(response.body() != null) {
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            bundleList = response.body().getList();

                            // No boxes: the section stays visible but empty.
                            if(bundleList==null || bundleList.size()==0) return;

                            // Ascending by retail price; for prices 300 and 500 the comparator
                            // returns -1, so the 300 box comes first.
                            Collections.sort(bundleList, new Comparator<BoxList>() {
                                @Override
                                public int compare(BoxList o1, BoxList o2) {
                                    return o1.getRetailPrice() > o2.getRetailPrice() ? 1 : o1.getRetailPrice() < o2.getRetailPrice() ? -1 : 0;
                                }
                            });

                            PlanItemDetailLayout bundleItemDetail;
                            // Rows are built only for boxes that belong to the bundle product, and
                            // bundleIndex numbers only those rows. Example: sorted [A in, B out, C
                            // in] gives row 0 = A and row 1 = C, and removing position 1
                            // afterwards leaves [A, C], matching the row numbers. Only the last
                            // excluded position is recorded, so the match needs at most one
                            // excluded box.
                            int removeBundleIndex =  -1;

                            for (int i = 0; i < bundleList.size(); i++) {
                                if(!bundleList.get(i).isIncludedBundleProduct()) {
                                    removeBundleIndex = i;
                                    continue;
                                }
                                bundleItemDetail = new PlanItemDetailLayout(PurchasePlanActivity.this);
                                bundleItemDetail.setListener(PurchasePlanActivity.this);
                                bundleItemDetail.setBundleData(bundleList.get(i),  bundleIndex);
                                planBundleDetailItems.addView(bundleItemDetail);
                                bundleDetailLayoutList.add(bundleItemDetail);
                                bundleIndex++;
                            }

                            // Removing after the loop keeps the positions used inside the loop
                            // from shifting.
                            if(removeBundleIndex > -1){
                                bundleList.remove(removeBundleIndex);
                            }

                            // -1 means no bundle is selected; the plan selection stays active
                            bundleIndex = -1;
                        }else{
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " ["+response.body().getResultCode()+"]"));
                        }
                    }else{
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) ));
                    }
                }

                @Override
                public void onFailure(Call<BoxListResult> call, Throwable t) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                }
            });
        }
    }

    /**
     * Builds a fresh PurchaseInfo from productList on each call, so productList must already be
     * set by setPlanDetailLayout.
     */
    public PurchaseInfo getPurchaseInfo(){
        PurchaseInfo info = new PurchaseInfo();
        info.setProductId(productList.getProductId());
        info.setPurchaseType(Constants.RE_SUB_COMBINED_TYPE);
        return info;
    }

    /**
     * Runs before a plan purchase. If an active subscription has the same product id (ignoring
     * case), the first such match raises popup 130 with mode 0 and that subscription. Otherwise
     * popup 130 with mode 1 is raised when checkAlert is true, and the purchase goes straight on
     * when it is false. The answer to popup 130 comes back through dialogBackEvent as
     * submitPressed(true).
     */
    public void checkExtentionSubscription(){
        PurchaseInfo purchaseInfo = getPurchaseInfo();
        List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();

        if(activeSubscriptionList!=null && activeSubscriptionList.size()>0){
            for (ActiveSubscription activeSubs : activeSubscriptionList) {
                if(activeSubs.getProductId().equalsIgnoreCase(purchaseInfo.getProductId())){
                    UpgradePaymentInfo extentionInfo = new UpgradePaymentInfo();
                    extentionInfo.setPurchaseInfo(purchaseInfo);
                    extentionInfo.setActiveSubscription(activeSubs);

                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(130, extentionInfo, 0));
                    return;
                }
            }
        }

        if(checkAlert(purchaseInfo)){
            UpgradePaymentInfo extentionInfo = new UpgradePaymentInfo();
            extentionInfo.setPurchaseInfo(getPurchaseInfo());
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(130, extentionInfo, 1));
        }else {
            submitPressed(true);
        }
    }

    //ACTIVE_SUBSCRIPTION_CHECK
    public boolean checkAlert(PurchaseInfo purchaseInfo){
        // Stays false when there is no active subscription. Otherwise it is true for any purchase
        // type other than the SVOD and TV types. For those two types it is true only if some
        // active subscription has type "VT" or "CO".
        boolean alert = false;
        List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();

        if(activeSubscriptionList!=null && activeSubscriptionList.size()>0) {
            if (!purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_SVOD_TYPE) && !purchaseInfo.getPurchaseType().equalsIgnoreCase(Constants.RE_SUB_TV_TYPE)) {
                alert = true;
            } else {
                for (ActiveSubscription active : activeSubscriptionList) {
                    if (active.getType().equalsIgnoreCase("VT") || active.getType().equalsIgnoreCase("CO")) {
                        alert = true;
                    }
                }
            }
        }
        return alert;
    }

    /**
     * With true, checks the session by fetching the user cookie and opens the purchase sheet on
     * "100". On "305" it hands the still-open dialog to retryLogin. Other results show an error
     * popup. With false it simply finishes the activity.
     */
    public void submitPressed(boolean extentionBack){
        Logger.i("---------------------extentionBack submitPressed");
        if(extentionBack) {
            final CookieProgressDialog dialog = new CookieProgressDialog(this);
            dialog.show();

            Call<UserCookieResult> cookieResult = RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getVersion());
            cookieResult.enqueue(new Callback<UserCookieResult>() {
                @Override
                public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.body().getResultCode().equalsIgnoreCase("100")) {

                                // The sheet is filled and shown before the dialog is dismissed, so
                                // no bare screen appears between them.
                                openPurchaseLayout();
                                dialog.dismiss();

                            } else if (response.body().getResultCode().equalsIgnoreCase("305")){
                                retryLogin(dialog);
                            } else {
                                dialog.dismiss();
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            }
                        } else {
                            dialog.dismiss();
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                        }
                    } else {
                        dialog.dismiss();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                }

                @Override
                public void onFailure(Call<UserCookieResult> call, Throwable t) {
                    dialog.dismiss();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                }
            });
        }else{
            finish();
        }
    }

    public void retryLogin(CookieProgressDialog dialog){
        // Hands the progress dialog to AutoCheckingUser.retryLogon, which takes over the re-login.
        new AutoCheckingUser(this).retryLogon(dialog);
    }

    /**
     * Copies the chosen price row into selectionDuration and opens the sheet. selectedItemIndex
     * must be a valid index here. The original price is the sum of the category and channel
     * package original prices, for example 3000 + 2000 = 5000. The sale price and price id are
     * taken as they are.
     */
    public void openPurchaseLayout(){
        CombinedPriceList detail = productList.getPriceList().get(selectedItemIndex);
        selectionDuration.setType(detail.getPriceType());
        selectionDuration.setOrgPrice(detail.getCategory_price_org() + detail.getChannel_package_price_org());
        selectionDuration.setPrice(detail.getPrice());
        selectionDuration.setPriceId(detail.getPriceId());

        purchaseLayout.setData(this, productList, selectionDuration);
        purchaseLayout.setDisableBlurView();

        purchaseLayoutBack.setVisibility(View.VISIBLE);
    }

    /**
     * The sheet is closed whatever the result. On "100" the user is logged on again without a
     * dialog, the success panel replaces the detail panel, a completion popup appears, and submit
     * is relabelled so the next tap finishes the activity.
     */
    @Override
    public void onPurchaseResult(PayResult payResult) {
        purchaseLayoutBack.setVisibility(View.GONE);
        if(payResult.getResultCode().equalsIgnoreCase("100")){
            AutoCheckingUser autoCheckingUser = new AutoCheckingUser(PurchasePlanActivity.this);
            autoCheckingUser.retryLogon(null);

            planDetailLayout.setVisibility(View.GONE);
            purchaseSuccessLayout.setVisibility(View.VISIBLE);
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(108, getResources().getString(R.string.purchase_is_completed)));
            submit.setText(getResources().getString(R.string.confirm));

            //Voucher
            List<VoucherItem> postVoucher = payResult.getPostVoucher();
            if(postVoucher!=null){
                for(VoucherItem voucher : postVoucher){
                    // One issue request per post-purchase voucher, each tied to the price id of
                    // the row still selected. The responses do not change the screen.
                    Call<DefaultResult> postVoucherResult = RPClientController.getInstance().getRpClient().voucherIssuePlan(RPClientController.getInstance().getPlatformId(), voucher.getId(), productList.getPriceList().get(selectedItemIndex).getPriceId());
                    postVoucherResult.enqueue(new Callback<DefaultResult>() {
                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                            if(response.body() != null){
                                response.body().getResultCode().equalsIgnoreCase("100");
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

    /**
     * Creates the popup handler lazily and keeps one per activity; every popup call is preceded by
     * this, so popupHandler is non-null when used.
     */
    public void createPopupHandler(){
        if(popupHandler==null){
            popupHandler = new PopupHandler(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.purchase_plan_cookie_home_banner:
                // Records COOKIE_HOME as the view MainActivity should show, then launches it and
                // closes this screen.
                RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(9, "COOKIE_HOME"));
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.start_your_sub_button:
                // With no session id the user is sent to login and the tier screen stays as it is.
                // With a session, the panels and buttons swap before the detail rows are loaded
                // for the tier chosen.
                if(RPClientController.getInstance().getSessionId()!=null){
                    tierSelectLayout.setVisibility(View.GONE);
                    planDetailLayout.setVisibility(View.VISIBLE);
                    startYourSub.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    setPlanDetailLayout(tierSelectLayout.getSelectedCombinedProduct());
                }else{
                    startActivity(new Intent(this, LoginActivityNew.class));
                }
                break;

            case R.id.submit_button:
                // Checks run in order: no session goes to login, a visible success panel means
                // finish, and only a visible detail panel buys. A chosen price row goes through
                // the extension check. A chosen bundle row opens HomePurchaseActivity with that
                // box serialized to JSON under "boxListStr".
                if(RPClientController.getInstance().getSessionId()==null){
                    startActivity(new Intent(this, LoginActivityNew.class));
                    return;
                }

                if(purchaseSuccessLayout.getVisibility()==View.VISIBLE){
                    submitPressed(false);
                    return;
                }

                if(planDetailLayout.getVisibility()==View.VISIBLE){
                    if(bundleIndex==-1){
                        checkExtentionSubscription();
                    }else{
                        Intent intentBundle = new Intent(PurchasePlanActivity.this, HomePurchaseActivity.class) ;
                        intentBundle.putExtra("boxListStr", new Gson().toJson(bundleList.get(bundleIndex)));
                        startActivity(intentBundle);
                    }
                }
                break;

            case R.id.terms_of_use:
                // The terms page follows the client language: "my" opens the Myanmar URL and
                // anything else the English one. It is shown by whatever app handles ACTION_VIEW.
                String tNc=RPClientController.LANGUAGE.equalsIgnoreCase("my") ? Constants.tncMy : Constants.tncEn ;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tNc));
                startActivity(i);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.close_btn:
                finish();
                break;

            // Tapping the backdrop behind the purchase sheet closes the sheet only.
            case R.id.purchase_layout_back:
                purchaseLayoutBack.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Rows report their own index and whether they are bundle rows. Price rows and bundle rows are
     * both numbered from 0, so isBundle decides which counter takes the index and the other
     * becomes -1. Ids other than plan_detail_frame are ignored.
     */
    @Override
    public void onSelectedItem(int id, int index, boolean isBundle) {
        Logger.i("-----------onselectedItem : " + index + ", " + isBundle);

        if(id==R.id.plan_detail_frame){
            if(isBundle){
                selectedItemIndex = -1;
                bundleIndex = index;
            }else{
                selectedItemIndex = index;
                bundleIndex = -1;
            }
            setDetailBundleRadioBtn(index);
        }
    }

    /**
     * The same index is tested in both row lists, but the -1 check on the other counter leaves
     * only one list with a checked row. Example: bundle row 1 chosen makes selectedItemIndex -1,
     * so every price row is unchecked and only bundle row 1 is checked.
     */
    public void setDetailBundleRadioBtn(int index){
        for(int i=0; i<planItemDetailLayoutList.size(); i++) {
            planItemDetailLayoutList.get(i).setRadioBtn(((i==index && selectedItemIndex>-1) ? true : false));
        }
        for(int i=0; i<bundleDetailLayoutList.size(); i++) {
            bundleDetailLayoutList.get(i).setRadioBtn(((i==index && bundleIndex>-1) ? true : false));
        }
    }


    /* ===================================================================
        ==========================EventBus Begin===========================
        ================================================================ */
    @Subscribe
    public void dialogBackEvent(DialogBackEvent dialogBackEvent) {
        // Popup answers arrive here over the bus while the activity is resumed. 128 and 130
        // continue the purchase, 151 retries billing in the sheet and 108 shows the success panel.
        // 125 closes every popup, 155 goes to login and 212 finishes. 209 closes the popups and
        // finishes.
        createPopupHandler();
        if (dialogBackEvent.getViewType() == 128 || dialogBackEvent.getViewType() == 130) {
            Logger.i("---------------------extentionBack");
            submitPressed(true);
        } else if (dialogBackEvent.getViewType() == 151) {
            PurchaseInfo purchaseInfo = (PurchaseInfo) dialogBackEvent.getData();
            purchaseLayout.billTry(purchaseInfo);
        } else if (dialogBackEvent.getViewType() == 108) {
            planDetailLayout.setVisibility(View.GONE);
            purchaseSuccessLayout.setVisibility(View.VISIBLE);
            createPopupHandler();
            PopupVO popupVO = new PopupVO("Confirm" , "", "Ticket charged", "ticket charged");
            DialogAddEvent dialogAddEvent = new DialogAddEvent(119, null, 21);
            dialogAddEvent.setPopupVO(popupVO);

        } else if (dialogBackEvent.getViewType() == 125) {
            createPopupHandler();
            popupHandler.dismissAllPopup();
        } else if (dialogBackEvent.getViewType() == 155) {
            Intent intent1 = new Intent(PurchasePlanActivity.this, LoginActivityNew.class);
            startActivity(intent1);
            finish();
            return;
        }else if (dialogBackEvent.getViewType() == 119) {
            if (dialogBackEvent.getActionViewType() == 21) {
                Object obj = dialogBackEvent.getActionMod();
            }
        } else if (dialogBackEvent.getViewType() == 212) {
            finish();
        } else if (dialogBackEvent.getViewType() == 209) {
            // Safe to use directly because createPopupHandler ran at the top of this method.
            popupHandler.dismissAllPopup();
            finish();
        }
    }

    @Subscribe
    public void goMainEvent(GoMain main) {
    }

    public void goMain(){
        // Ends this screen, returning to whatever activity is beneath it.
        finish();
    }
    /* ===================================================================
        ===========================EventBus End============================
        ================================================================ */



    public void applyLanguage(){
        // Builds a locale from the client's language code, makes it the process default, and
        // pushes it into this activity's resources, leaving every other configuration field at its
        // default.
        String lang = RPClientController.getInstance().getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    public String getPriceText(int price){
        // Puts a comma before the last three digits, for example 12500 gives "12" + "," + "500" =
        // "12,500". Values below 1000 come back unchanged, and at most one comma is added, so
        // 1234567 gives "1234,567".
        String priceText = "";

        if(price < 1000) return price + "";

        priceText = price + "";
        String basic = priceText.substring(priceText.length() - 3);
        String front = priceText.replace(basic, "");

        return front + "," + basic ;
    }

    @Override
    public void onBackPressed() {
        // Back steps out one level at a time: first the purchase sheet, then the detail panel back
        // to the tier selector with the start button and the hidden bundle section restored, and
        // only then the default back handling.
        if(purchaseLayoutBack.getVisibility() == View.VISIBLE){
            purchaseLayoutBack.setVisibility(View.GONE);
        }else{
            if (planDetailLayout.getVisibility() == View.VISIBLE) {
                submit.setVisibility(View.GONE);
                startYourSub.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.GONE);

                planDetailLayout.setVisibility(View.GONE);
                planBundleBanner.setVisibility(View.GONE);
                planBundleTitle.setVisibility(View.GONE);
                planBundleDetailItems.setVisibility(View.GONE);
                tierSelectLayout.setVisibility(View.VISIBLE);

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        // Language and portrait orientation are set again on every resume, and bus registration
        // here pairs with the unregister in onPause, so popup answers reach only a resumed
        // activity.
        super.onResume();
        applyLanguage();
        BusProvider.getInstance().register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    // True once the view has scrolled past the top of the visible scroll area
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        if(view == null){
            Logger.i("--- menu is null ");
            return false;
        }

        // Bottom edge of the view in its parent's coordinates. Example: drawing rect top 40 and
        // bottom 1240 with a view bottom of 120 gives true, while a rect top of 0 gives false for
        // any view.
        float top = view.getY() + view.getHeight();

        if (scrollBounds.top > 0 && scrollBounds.bottom > top) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTopButtonEvent(int id) {
        // The floating bar's buttons reuse the in-page back and close handling, so both share the
        // same onBackPressed and finish paths.
        if(id == R.id.top_back_btn){
            onClick(backBtn);
        }else if(id == R.id.top_close_btn){
            onClick(closeBtn);
        }
    }
}
