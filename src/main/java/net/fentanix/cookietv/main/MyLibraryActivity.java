/*
 * Runs the library screen: it swaps the purchase, download and wish-list fragments inside
 * content_frame and keeps a blurred copy of the tab bar over the scrolled content. Tab taps from
 * either bar, and FragmentChangeEvent posts on the bus, all go through changeFragment. That method
 * hides every tagged fragment, records the choice in RPClientController, then shows or adds the
 * chosen fragment, and changeLayout restyles the tab labels. The bus is registered in onResume and
 * unregistered in onPause, so the @Subscribe methods only receive events between those two calls.
 * A purchase fills PurchaseLayout from a price-adjust request, and onPurchaseResult issues
 * vouchers and rechecks watchability.
 */
package net.fentanix.cookietv.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.ssomai.android.scalablelayout.ScalableLayout;

import eightbitlab.com.blurview.BlurView;

import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.agent.ViewType;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.MyLibraryBottomMessageEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.MyLibraryTopButtonLayout;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.ProductPriceAdjustResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.MyDownloadFragment;
import net.fentanix.cookietv.ui.MyPurchaseFragment;
import net.fentanix.cookietv.ui.MyWishFragment;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLibraryActivity  extends CookieBaseActivity implements View.OnClickListener, TopButtonListener, PurchaseListener{



    private ImageView closeBtn;

    private FrameLayout purchaseLayoutBack;
    private PurchaseLayout purchaseLayout;

    private GMTextView purchaseBtn;
    private GMTextView downloadBtn;
    private GMTextView wishListBtn;

    private TextView purchaseSelect;
    private TextView downloadSelect;
    private TextView wishSelect;

    private FrameLayout contentFrame;
    private FrameLayout rootView;


    /**
     * Fragment most recently chosen by changeFragment. The scroll listener, back handling, dialog
     * events and checkWatchable all read it. It stays null until the first changeFragment call
     * picks a known view code or finds an existing tag.
     */
    private ParentFragment currentFragment;

    /**
     * Each of these three fields is replaced with a new instance only when changeFragment adds
     * that tab. A fragment found again by its tag is stored only in currentFragment, so one of
     * these fields can still be null while its tab is on screen.
     */
    private MyWishFragment wishFragment;
    private MyPurchaseFragment purchaseFragment;
    private MyDownloadFragment downloadFragment;

    /**
     * Created lazily by createHandler, which every popup path calls just before using this field.
     */
    private PopupHandler popupHandler;

    private int firstScrollY = 0;
    public NestedScrollView scrollView;

    /**
     * Holds the change-view code of the last FragmentChangeEvent, with 8 as the value before the
     * first change.
     */
    private int currentView = 8;

    /**
     * One drawable is reused across purchase sheets; its color is set again each time the sheet
     * opens.
     */
    private GradientDrawable submitDrawable = new GradientDrawable();


    private MyLibraryTopButtonLayout blurTopLayout;
    private ScalableLayout topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_library);

        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);

        topBar = (ScalableLayout) findViewById(R.id.top_bar);
        topBar.setOnClickListener(this);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // Restores the language and session ID that onSaveInstanceState wrote under the same keys.
        // This runs before applyLanguage, which reads the language back from RPClientController.
        if (savedInstanceState != null) {
            String structureLang = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = structureLang;
            Logger.i("RPClientController.LANGUAGE : " + RPClientController.LANGUAGE);
            RPClientController.getInstance().updateLang(structureLang);

            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
        }

        applyLanguage();

        rootView = (FrameLayout) findViewById(R.id.root_view);


        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        scrollView.setSmoothScrollingEnabled(true);
        firstScrollY = scrollView.getScrollY();
        // Every scroll change is forwarded to the current fragment's onBottomScrolled before the
        // blurred bar's visibility is updated.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Logger.i("scrollY : " + scrollY);
                if(currentFragment != null)
                    currentFragment.onBottomScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);

                // The blurred top bar is only shown once the content has scrolled away from the top
                boolean visible = (scrollY == 0);
                if(visible){
                    blurTopLayout.setVisibility(View.GONE);
                }else{
                    blurTopLayout.setVisibility(View.VISIBLE);
                }
            }
        });



        // The scroll listener above uses this field, so no scroll change may reach it before this
        // assignment.
        blurTopLayout = (MyLibraryTopButtonLayout) findViewById(R.id.blur_top_library_layout);
        blurTopLayout.setListener(this);

        BlurView blurView = (BlurView) blurTopLayout.findViewById(R.id.topBlurView);
        getWindow().getDecorView().getBackground();
        // The blur samples rootView with a radius of 25.
        blurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);


        purchaseBtn = (GMTextView) findViewById(R.id.purchase_btn);
        downloadBtn = (GMTextView) findViewById(R.id.tv_download);
        wishListBtn = (GMTextView) findViewById(R.id.wishlist_btn);

        purchaseSelect = (TextView) findViewById(R.id.purchase_selected);
        downloadSelect = (TextView) findViewById(R.id.download_selected);
        wishSelect = (TextView) findViewById(R.id.wishlist_selected);

        // purchaseLayoutBack is the container whose visibility opens and closes the purchase
        // sheet, and tapping it closes the sheet through onClick.
        purchaseLayout = (PurchaseLayout) findViewById(R.id.purchase_layout);
        purchaseLayoutBack = (FrameLayout) findViewById(R.id.purchase_layout_back);
        purchaseLayoutBack.setOnClickListener(this);

        purchaseLayout.setListener(this);

        closeBtn = (ImageView) findViewById(R.id.close_btn);


        purchaseBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        wishListBtn.setOnClickListener(this);

        closeBtn.setOnClickListener(this);

        // Reopens the tab last recorded in RPClientController; onResume repeats this call.
        changeFragment(RPClientController.getInstance().getLibraryCurrentView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception is caught and printed, so if a getter throws, super.onSaveInstanceState is
        // skipped along with the keys.
        try{

            String structureLang = RPClientController.getInstance().getLang();
            outState.putString("LOCALE", structureLang);

            String sessionId = RPClientController.getInstance().getSessionId();
            outState.putString("SESSIONID", sessionId);

            super.onSaveInstanceState(outState);
        }catch(Exception ex){

            ex.printStackTrace();
        }
    }

    /**
     * Builds a Locale from RPClientController's language code, makes it the JVM default and pushes
     * it into the resource configuration. getString calls made after this method returns resolve
     * in that language.
     */
    public void applyLanguage(){
        String lang = RPClientController.getInstance().getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }


    /**
     * Hides each fragment found under a tag in ViewType.MY_VIEW_TAG, one transaction per tag, and
     * skips tags with no fragment. commitAllowingStateLoss lets this run even after the state has
     * been saved.
     */
    public void hideFragment(){

        for(int i = 0; i < ViewType.MY_VIEW_TAG.length; i++){

            if(getSupportFragmentManager().findFragmentByTag(ViewType.MY_VIEW_TAG[i]) != null){
                getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag(ViewType.MY_VIEW_TAG[i])).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Also receives bus posts while registered. For example, FragmentChangeEvent(16,
     * "PURCHASED_LIST") first hides everything. If a fragment tagged PURCHASED_LIST exists, it is
     * shown again with its state kept; otherwise case 16 adds a new MyPurchaseFragment. A code
     * with no case and no existing tag leaves every fragment hidden and currentFragment unchanged.
     */
    @Subscribe
    public void changeFragment(FragmentChangeEvent changeEvent){

        hideFragment();
        currentView = changeEvent.getChangeView();
        // Recording the event here is what lets onCreate and onResume reopen the same tab.
        RPClientController.getInstance().setLibraryCurrentView(changeEvent);
        if(getSupportFragmentManager().findFragmentByTag(changeEvent.getTag()) != null){
                // Any fragment stored under one of these tags must extend ParentFragment, or this
                // cast throws.
                currentFragment = (ParentFragment) getSupportFragmentManager().findFragmentByTag(changeEvent.getTag());
            getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag(changeEvent.getTag())).commitAllowingStateLoss();
        }else {
            switch (changeEvent.getChangeView()){
                case 16:
                        if(purchaseFragment != null){
                            purchaseFragment = null;
                        }

                        purchaseFragment = new MyPurchaseFragment();
                        currentFragment = purchaseFragment;
                        if (purchaseFragment != null && purchaseFragment.isAdded()) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.detach(purchaseFragment).attach(purchaseFragment).addToBackStack(null).commitAllowingStateLoss();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.show(purchaseFragment).commit();
                        } else {
                            // The fragment is added under the event's tag, which is how the lookup
                            // above finds it on later calls instead of creating another.
                            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, purchaseFragment, changeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();


                        }


                    break;

                case 18:
                        if(downloadFragment != null){
                            downloadFragment = null;
                        }
                        downloadFragment = new MyDownloadFragment();
                        currentFragment = downloadFragment;
                        if (downloadFragment != null && downloadFragment.isAdded()) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.detach(downloadFragment).attach(downloadFragment).addToBackStack(null).commitAllowingStateLoss();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.show(downloadFragment).commit();
                        } else {
                            // Same pattern as case 16, keyed by the download tag.
                            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, downloadFragment, changeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();

                        }

                    break;

                case 10:
                    if(wishFragment != null){
                        wishFragment = null;
                    }


                        wishFragment = new MyWishFragment();
                        currentFragment = wishFragment;
                        if (wishFragment != null && wishFragment.isAdded()) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.detach(wishFragment).attach(wishFragment).addToBackStack(null).commitAllowingStateLoss();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.show(wishFragment).commit();
                        } else {
                            // Same pattern as case 16, keyed by the wish-list tag.
                            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, wishFragment, changeEvent.getTag()).addToBackStack(null).commitAllowingStateLoss();

                        }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is applied again so strings loaded after returning use the current setting.
        applyLanguage();

        rootView.invalidate();
        // Registering here and unregistering in onPause limits event delivery to the foreground.
        BusProvider.getInstance().register(this);
        changeFragment(RPClientController.getInstance().getLibraryCurrentView());
    }

    /**
     * Does nothing when no fragment is current. Login success or already-logged-in is passed to
     * the fragment. LOGIN_NEED shows a toast only while a session ID exists, then clears it, so a
     * repeated LOGIN_NEED does not toast again. Any other result is ignored.
     */
    public void finishCheck(int result){
        if(currentFragment != null){
            if(result == Constants.LOGIN_SUCCESS || result == Constants.ALREADY_LOGIN){
                currentFragment.sessionCheckFragment(result);
            }else {
                if(RPClientController.getInstance().getSessionId() != null) {
                    if (result == Constants.LOGIN_NEED) {

                        Toast.makeText(this, getResources().getString(R.string.pls_log_in), Toast.LENGTH_SHORT).show();
                        RPClientController.getInstance().setSessionId(null);
                    }
                }
            }
        }
    }

    /**
     * Keeps a single PopupHandler for the activity's lifetime.
     */
    public void createHandler(){
        if (popupHandler == null) {
            popupHandler = new PopupHandler(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is handed to DownloadManager before binding; onStop unbinds, keeping bind
        // and unbind paired per start and stop.
        DownloadManager.getInstance().setActivity(this);
        DownloadManager.getInstance().bindDownloadService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadManager.getInstance().unbindDownloadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    /**
     * Scrolls to the top, resets all three labels to the bcbcbc color with their markers hidden,
     * then highlights one: 0 for download, 1 for purchase, 2 for wish list. Any other value leaves
     * all three unselected. If the view was scrolled, the scroll listener then sees scrollY 0 and
     * hides blurTopLayout.
     */
    public void changeLayout(int select) {

        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.scrollTo(0,0);
        downloadSelect.setVisibility(View.GONE);
        purchaseSelect.setVisibility(View.GONE);
        wishSelect.setVisibility(View.GONE);

        downloadBtn.setTextColor(getResources().getColor(R.color.bcbcbc));
        purchaseBtn.setTextColor(getResources().getColor(R.color.bcbcbc));
        wishListBtn.setTextColor(getResources().getColor(R.color.bcbcbc));
        switch (select){
            case 0:
                downloadBtn.setTextColor(Color.WHITE);
                downloadSelect.setVisibility(View.VISIBLE);
                break;
            case 1:
                purchaseBtn.setTextColor(Color.WHITE);
                purchaseSelect.setVisibility(View.VISIBLE);
                break;
            case 2:
                wishListBtn.setTextColor(Color.WHITE);
                wishSelect.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Compares the view's Y against the scroll view's drawing rect with strict bounds, so a view
     * touching an edge counts as not visible. For example, rect 0 to 1000 and a view at 200 with
     * height 300 (bottom 500) gives true. getY is treated as a position in the scroll content.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        if(view == null){
           return false;
        }

        float top = view.getY();
        float bottom = top + view.getHeight();

        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    /**
     * Close finishes without the exit animation that animationFinish uses. Each tab button updates
     * the blurred bar's selection, switches the fragment and restyles the labels. The code and tag
     * pairs here must stay equal to those in onTopButtonEvent and the cases in changeFragment.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.close_btn:
                finish();
                break;

            case R.id.wishlist_btn:

                blurTopLayout.changeLayout(R.id.top_wishlist_btn);
                changeFragment(new FragmentChangeEvent(10, "WISHLIST"));
                changeLayout(2);
                break;

            case R.id.purchase_btn:

                blurTopLayout.changeLayout(R.id.top_purchase_btn);
                changeFragment(new FragmentChangeEvent(16, "PURCHASED_LIST"));
                changeLayout(1);
                break;

            case R.id.tv_download:

                blurTopLayout.changeLayout(R.id.top_download_btn);
                changeFragment(new FragmentChangeEvent(18, "DOWNLOAD"));
                changeLayout(0);
                break;

            case R.id.purchase_layout_back:
                setHidePurchaseLayout();
                break;
        }
    }

    /**
     * Reads the connectivity service through RPClientController.context. Connected or connecting
     * counts as online, and any exception, such as a null context or manager, returns false.
     */
    public boolean isConnectionNetwork() {

        try {
            ConnectivityManager manager = (ConnectivityManager) RPClientController.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean result = networkInfo != null && networkInfo.isConnectedOrConnecting();
            Logger.i("isConnected :" + result);
            return result;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Three guards each show a popup and return: no network, a null price list, or an empty price
     * list. Past them, the price-adjust request starts and the sheet's container becomes visible
     * at once. PurchaseLayout only receives setData when that request answers.
     */
    public void setVisiblePurchaseLayout(boolean visible, int purchaseEvent, final Product product){

        if(!isConnectionNetwork()){
            createHandler();
            popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.offline_expired_product))));
            return;
        }


        Logger.i("priceList : " + new Gson().toJson(product.getPriceList()));

        if(product.getPriceList() == null){
            createHandler();
            popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.expired_no_price))));
            return;
        }

        if(product.getPriceList() != null && product.getPriceList().length == 0){
            createHandler();
            popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.expired_no_price))));
            return;
        }


        // This call returns before any data arrives. With no session ID the request is skipped,
        // and setData is not called from here.
        setProductPriceAdjust(product);


        submitDrawable.setColor(getResources().getColor(R.color.catchup_on_air));
        purchaseLayoutBack.setVisibility(View.VISIBLE);
        purchaseLayout.setBackDrawable(submitDrawable);
        // When opened from dialog event 144, the event ID passed here is -1.
        purchaseLayout.setPurchaseEventId(purchaseEvent);

        ScaleAnimation anim = new ScaleAnimation(
                1.0f, 1.0f,
                1.0f,1.0f,
                Animation.RELATIVE_TO_SELF,
                0.f, Animation.RELATIVE_TO_SELF,
                1.0f);
        anim.setDuration(100);

        anim.start();
    }

    /**
     * Needs a non-null session ID; otherwise nothing is requested. Every callback path ends in
     * purchaseLayout.setData, with or without an adjustment and its list ID.
     */
    public void setProductPriceAdjust(final Product product) {
        if (RPClientController.getInstance().getSessionId() != null) {
            RPClientController.getInstance().getRpClient().productPriceAdjust(RPClientController.getInstance().getPlatformId()).enqueue(new Callback<ProductPriceAdjustResult>() {
                @Override
                public void onResponse(Call<ProductPriceAdjustResult> call, final Response<ProductPriceAdjustResult> response) {

                    // Result code "100" is the only success; every other code, a null body, an
                    // empty active subscription list, a null adjust list and a network failure all
                    // show the product without an adjustment.
                    if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {

                        // Active subscriptions come from RPClientController, not from this
                        // response.
                        List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();

                        List<ProductPriceAdjustList> priceAdjustLists = response.body().getList();

                        if (activeSubscriptionList.size() > 0) {
                            if (priceAdjustLists != null) {

                                // Apply the price adjustment of an active subscription whose license type matches the product
                                for (int i = 0; i < activeSubscriptionList.size(); i++) {
                                    for (int j = 0; j < priceAdjustLists.size(); j++) {
                                        if (priceAdjustLists.get(j).getCombinedProduct().getProductId().equalsIgnoreCase(activeSubscriptionList.get(i).getProductId())) {

                                            for (int k = 0; k < priceAdjustLists.get(j).getPriceAdjust().size(); k++) {

                                                // Only the license type of the product's first price
                                                // entry is compared. If several adjustments match,
                                                // setData runs once for each and the last one stays.
                                                if (priceAdjustLists.get(j).getPriceAdjust().get(k).getLicenseType().equalsIgnoreCase(product.getPriceList()[0].getLicenseType())) {
                                                    Logger.i("-----------productpriceadjust productType : " + product.getPriceList()[0].getLicenseType() + ", " + priceAdjustLists.get(j).getPriceAdjust().get(k).getLicenseType());
                                                    purchaseLayout.setData(MyLibraryActivity.this, product, priceAdjustLists.get(j).getPriceAdjust().get(k), priceAdjustLists.get(j).getId());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                purchaseLayout.setData(MyLibraryActivity.this, product, null, null);
                            }
                        } else {
                            purchaseLayout.setData(MyLibraryActivity.this, product, null, null);
                        }

                    } else {
                        purchaseLayout.setData(MyLibraryActivity.this, product, null, null);

                    }
                }

                @Override
                public void onFailure(Call<ProductPriceAdjustResult> call, Throwable t) {

                    Logger.i("-------------productpriceadjust fail : " + t.getMessage());

                    purchaseLayout.setData(MyLibraryActivity.this, product, null, null);
                }
            });
        }
    }

    /**
     * Hides the sheet's container and posts BottomVisibleEvent(true) on the bus, then builds a
     * scale animation that is started without being attached to a view.
     */
    public void setHidePurchaseLayout(){
        purchaseLayoutBack.setVisibility(View.GONE);
        BusProvider.getInstance().post(new BottomVisibleEvent(true));

        ScaleAnimation anim = new ScaleAnimation(
                1.0f, 1.0f,
                1.0f,1.0f,
                Animation.RELATIVE_TO_SELF,
                1.f, Animation.RELATIVE_TO_SELF,
                0.0f);
        anim.setDuration(100);

        anim.start();
    }

    /**
     * Never calls super. Only on the download tab does back close an open purchase sheet first; on
     * any other tab, or with no current fragment, back always finishes with the exit animation.
     */
    @Override
    public void onBackPressed() {



        if(currentFragment != null){
            if(currentFragment instanceof MyDownloadFragment){

                if(purchaseLayoutBack.getVisibility() == View.VISIBLE){
                    setHidePurchaseLayout();
                }else {
                    animationFinish();
                }

            }else{
                animationFinish();
            }
        }else{
            animationFinish();
        }
    }




    /**
     * Dispatches on the event's view type. For 127, mode 0 and action view type 10, it deletes the
     * wish entry whose position is parsed from the data string, and parseInt throws on non-numeric
     * data. For 119, mode 0 deletes the download item. For 144, it opens the purchase sheet for
     * the product at the selected button index. For 125, it dismisses popups. For 151, it passes
     * PurchaseInfo data to billTry. For 155, it opens the login screen and finishes.
     */
    @Subscribe
    public void dialogBackEvent(DialogBackEvent backEvent){

        if(backEvent.getViewType() == 127){

            if(backEvent.getActionMod() == 0){

                if(backEvent.getActionViewType() == 10){
                    // Guarded because wishFragment is only set when changeFragment created the
                    // wish tab.
                    if(wishFragment != null){
                        int position = Integer.parseInt(backEvent.getData().toString());
                        wishFragment.deleteWishList(position);
                    }
                }
            }
        }else if(backEvent.getViewType() == 119){

            if(backEvent.getActionMod() == 0){

                if(currentFragment instanceof MyDownloadFragment){
                    ((MyDownloadFragment) currentFragment).deleteItem();
                }
            }
        }else if(backEvent.getViewType() == 144){

            Logger.i("------------------------ POP_ONE_SELECTION IS SHOW?");
            if(currentFragment instanceof MyDownloadFragment){
                int buttonSelect = backEvent.getActionViewType();
                setVisiblePurchaseLayout(true, -1, ((MyDownloadFragment) currentFragment).getProduct(buttonSelect));
            }
        }else if(backEvent.getViewType() == 125){
            createHandler();
            popupHandler.dismissAllPopup();
        }else if(backEvent.getViewType() == 151){

            if(purchaseLayout != null){
                PurchaseInfo info = (PurchaseInfo) backEvent.getData();
                purchaseLayout.billTry(info);
            }
        }else if(backEvent.getViewType() == 155){

            Intent intent = new Intent(MyLibraryActivity.this, LoginActivityNew.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Finishes, then sets no enter animation and top_to_bottom as the exit.
     */
    public void animationFinish(){
        finish();
        overridePendingTransition(0, R.animator.top_to_bottom);
    }

    /**
     * Looks up the platform's config_showNavigationBar bool by name. An id of 0 means the resource
     * is absent and gives false.
     */
    public boolean hasNavKey() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    /**
     * Mirrors onClick for the blurred bar's buttons, but does not call blurTopLayout.changeLayout
     * itself.
     */
    @Override
    public void onTopButtonEvent(int id) {

        switch (id){
            case R.id.top_close_btn:
                finish();
                break;
            case R.id.top_wishlist_btn:
                changeFragment(new FragmentChangeEvent(10, "WISHLIST"));
                changeLayout(2);
                break;
            case R.id.top_purchase_btn:
                changeFragment(new FragmentChangeEvent(16, "PURCHASED_LIST"));
                changeLayout(1);
                break;
            case R.id.top_download_btn:
                changeFragment(new FragmentChangeEvent(18, "DOWNLOAD"));
                changeLayout(0);
                break;
        }
    }

    @Deprecated
    @Subscribe
    public void setBottomMessageVisible(MyLibraryBottomMessageEvent event){
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Only result code "100" is handled; any other code leaves the sheet open with no message. On
     * success the sheet closes, and a completion popup shows unless the result is a gift. One
     * voucher request is sent for each voucher, without waiting for any of them, and
     * checkWatchable starts straight after.
     */
    @Override
    public void onPurchaseResult(PayResult result) {
        if(result.getResultCode().equalsIgnoreCase("100")){

            setHidePurchaseLayout();

            if(!result.isGift()){
                createHandler();
                popupHandler.showPopup((new DialogAddEvent(108, getResources().getString(R.string.purchase_is_completed))));
            }

            List<VoucherItem> voucherItemList = result.getPostVoucher();

            if(voucherItemList != null){
                for(final VoucherItem voucher : voucherItemList){
                    RPClientController.getInstance().getRpClient().voucherIssue(RPClientController.getInstance().getPlatformId(), voucher.getId()).enqueue(new Callback<DefaultResult>() {
                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                            DefaultResult res = response.body();

                            // A null body or non-"100" code is silent here; only a network failure
                            // shows a popup, once per failed voucher.
                            if(res != null && res.getResultCode().equalsIgnoreCase("100")){
                                Toast.makeText(MyLibraryActivity.this.getApplicationContext(), voucher.getTitle() + " Voucher Issued", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {
                            createHandler();
                            popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.network_error))));
                        }
                    });
                }
            }

            checkWatchable(result.getProductId());
        }
    }

    /**
     * On code "100", the download fragment refreshes this product with the returned expiry date,
     * so the download tab must be current. A null body or null code shows a system-error popup,
     * other codes are ignored, and a network failure shows a network-error popup.
     */
    public void checkWatchable(final String productId) {
        RPClientController.getInstance().getRpClient().productCheckWatchable(RPClientController.getInstance().getPlatformId(), productId,
                RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<CheckWatchableResult>() {
            @Override
            public void onResponse(Call<CheckWatchableResult> call, Response<CheckWatchableResult> response) {

                CheckWatchableResult res = response.body();

                if (res != null) {
                    if(res.getResultCode() != null) {
                        if (res.getResultCode().equalsIgnoreCase("100")) {
                            ((MyDownloadFragment)currentFragment).refreshProduct(productId, res.getExpireDt());
                        }
                    }else{
                        createHandler();
                        popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.system_error))));
                    }
                }else{
                    createHandler();
                    popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.system_error))));
                }
            }

            @Override
            public void onFailure(Call<CheckWatchableResult> call, Throwable t) {
                createHandler();
                popupHandler.showPopup((new DialogAddEvent(107,  getResources().getString(R.string.network_error))));
            }
        });
    }
}
