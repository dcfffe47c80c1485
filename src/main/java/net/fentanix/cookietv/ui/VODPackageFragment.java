/*
 * Shows a banner VOD list or a package product as a tinted detail screen with a three-column grid
 * of its items, plus the purchase controls for the product. onCreateView parses the product JSON
 * from the "productStr" argument and starts either the banner-detail or the package-info request;
 * a successful response replaces products and calls setInitialView, which loads the poster,
 * derives a tint, and through setDetailColor and setList fills the grid. Separately,
 * onActivityCreated calls checkWatchable(-1), whose result goes to drawPurchaseLayout; for
 * non-subscription products that starts setProductPriceAdjust. The adjustable and isAdjust flags
 * it sets decide whether the bottom subscription bar shows in onResume, setVisiblePurchaseLayout
 * and the price callback, and whether a purchase-button tap opens a popup or the purchase layout.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.DetailBottomLayout;
import net.fentanix.cookietv.layout.DetailTopButtonLayout;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.PackageInfoResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.ProductPriceAdjustResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.PriceAdjust;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleMyItemGridAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RGBUtil;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles plain view clicks, grid item clicks, top-bar button events and purchase results for this
 * screen, with the product and flags below shared across all of them.
 */
public class VODPackageFragment extends ParentFragment implements View.OnClickListener, ItemClickListener, TopButtonListener, PurchaseListener {

    private boolean loading = true;
    private FrameLayout rootView;
    private FrameLayout statusBarContainer;
    private DetailTopButtonLayout topButton;
    private RecyclerView packageGridView;
    private RecycleMyItemGridAdapter gridAdapter;
    private LinearLayout packageLayer;
    private ImageView poster;
    private View view;
    private ImageView backBtn;
    private ImageView closeBtn;
    private GSTextView svodPurchaseTextView;
    private NestedScrollView packageScroll;
    private FrameLayout purchaseButtonLayout;
    private PurchaseLayout purchaseLayout;
    private FrameLayout purchaseLayoutBack;

    /**
     * Starts as an empty list; each successful items response replaces the reference with the
     * server's list rather than adding to it.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Parsed once in onCreateView; its type selects the items request, and its price list drives
     * every SVOD/TVOD decision below.
     */
    private Product product;

    private Activity activity;
    private String packageProduct;

    /**
     * Kept after the package request so a grid click can read sellChild and the package's first
     * price period.
     */
    private PackageInfoResult packageResult;
    private BannerDetailResult bannerDetailResult;

    private GMTextView priceEtc;
    private ImageView cookieImg;
    private GSTextView priceView;
    private GRTextView packageDetail;
    private GMTextView title;
    private TextView bottomGradient;
    /**
     * Given the tint colour in setDetailColor and handed to purchaseLayout as its back drawable
     * when the purchase overlay opens.
     */
    private GradientDrawable submitDrawable = new GradientDrawable();

    private UserCookieResult cookieResult;
    private DetailBottomLayout bottomLayout;

    /**
     * Empty until setProductPriceAdjust finds an adjustment whose license type matches the
     * product's chosen price entry.
     */
    private String licenseType = "";

    private int productPrice = 1000000;
    /**
     * True once an active subscription has produced a reduced price that was applied to priceView
     * and purchaseLayout.
     */
    private boolean isAdjust = false;
    /**
     * Limits the OutOfMemoryError recovery in setInitialView to one nested retry at a time.
     */
    private boolean isRetryingInitialView = false;
    /**
     * Set only to true, never cleared, when any price-adjust entry matches the product's license
     * type; with isAdjust it decides bottomLayout visibility.
     */
    private boolean adjustable = false;

    private List<ProductPriceAdjustList> ppaList;
    private List<PriceAdjust> adjustList;
    private List<ActiveSubscription> asList;

    private PopupHandler popupHandler;
    /**
     * Created lazily by checkWatchable and reused for every later check; goLogin also hands it to
     * the logon retry.
     */
    private CookieProgressDialog dialog = null;

    /**
     * Chosen in setDetailColor from the tint's brightness and reused for the title, price text and
     * grid item text.
     */
    private int titleTextColor, bodyTextColor, descTextColor;

    private BlurView bottomLayoutBlurView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, Facebook logging, intents and popups used from network callbacks.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vod_package_fragment, container, false);
        rootView = view.findViewById(R.id.root_view);
        statusBarContainer = view.findViewById(R.id.statusbar_container);
        // Sizes the status bar spacer to the height the controller reports, so content starts
        // below a translucent status bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                RPClientController.getInstance().getStatusBarHeight());
        statusBarContainer.setLayoutParams(lp);

        purchaseButtonLayout = view.findViewById(R.id.purchase_btn);
        packageDetail = view.findViewById(R.id.package_detail);

        svodPurchaseTextView = view.findViewById(R.id.svod_purchase_desc);

        purchaseButtonLayout.setOnClickListener(this);

        cookieImg = view.findViewById(R.id.cookie_img);
        purchaseLayout = view.findViewById(R.id.purchase_layout);
        purchaseLayoutBack = view.findViewById(R.id.purchase_layout_back);
        purchaseLayoutBack.setOnClickListener(this);
        purchaseLayout.setListener(this);

        priceView = view.findViewById(R.id.price);
        priceEtc = view.findViewById(R.id.price_etc);

        packageScroll = view.findViewById(R.id.scroll_view);
        packageScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The top title bar is hidden only while the scroll sits exactly at the top; any
                // scroll offset above zero shows it.
                if (packageScroll.getScrollY() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.setVisibility(View.VISIBLE);
                }
            }
        });

        poster = view.findViewById(R.id.poster);
        title = view.findViewById(R.id.title_text);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        topButton = view.findViewById(R.id.detail_top_button);
        topButton.setListener(this);
        packageGridView = view.findViewById(R.id.grid_vertical_layout);
        // Three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        packageGridView.setLayoutManager(layoutManager);
        packageGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10dp above and 10dp below every grid item, converted to pixels on each
                // call.
                outRect.bottom = (int)DimensionUtils.getInstance(getContext()).dpToPx(10);
                outRect.top = (int)DimensionUtils.getInstance(getContext()).dpToPx(10);
            }
        });

        // The adapter starts with no data; setList supplies the items once the tint has been
        // chosen.
        gridAdapter = new RecycleMyItemGridAdapter(activity, null, R.id.grid_list);
        packageGridView.setAdapter(gridAdapter);
        gridAdapter.setClickListener(this);

        // Nested scrolling is turned off so the grid scrolls with the surrounding NestedScrollView
        // instead of on its own.
        packageGridView.setNestedScrollingEnabled(false);
        packageGridView.setHasFixedSize(false);

        BlurView blurView = topButton.findViewById(R.id.bottomBlurView);
        activity.getWindow().getDecorView().getBackground();

        // All three blur views sample rootView with radius 25, so they blur whatever tint and
        // poster are drawn behind them.
        blurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);

        BlurView purchaseBlurView = purchaseLayout.findViewById(R.id.purchaseBlurView);

        purchaseBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);

        bottomGradient = view.findViewById(R.id.bottom_gradient);

        bottomLayout = view.findViewById(R.id.detailBottomLayout);
        bottomLayout.setOnClickListener(this);

        bottomLayoutBlurView = bottomLayout.getBlurView();

        bottomLayoutBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(25f)
                .setHasFixedTransformationMatrix(true);

        // The JSON comes from the "productStr" argument; a parse exception is only printed.
        packageProduct = getArguments().getString("productStr");

        Logger.i("productStr : " + packageProduct);
        Gson gson = new Gson();

        try {
            product = gson.fromJson(packageProduct, Product.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        // "VOD_LIST" loads the banner's items and hides purchase controls, the package type loads
        // the package's items; any other type starts no request, so the grid stays empty and no
        // tint is applied.
        if(product.getType().equalsIgnoreCase("VOD_LIST")){
            bannerVodDetail();
        } else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)) {
            getPackageInfo();
        }

        String name = SelectLanguage.getInstance().getProductName(product);
        topButton.setTitle(name);
        title.setText(name);

        // Hides the host's bottom bar while this screen is up; onDestroy posts the event that
        // shows it again.
        BusProvider.getInstance().post(new BottomVisibleEvent(false));

        return view;
    }

    /**
     * Picks the landscape poster for "VOD_LIST" and the main poster for packages; any other type
     * leaves the URL null. Every branch except a repeated OutOfMemoryError ends in setDetailColor,
     * which in turn calls setList, so grid items appear only after a colour is chosen.
     */
    public void setInitialView(){
        String posterUrl = null;
        if(product.getType().equalsIgnoreCase("VOD_LIST")) {
            posterUrl = product.getPosterLandscapeUrl();
        } else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)) {
            posterUrl = product.getPosterMainUrl();
        }

        try {
            if (posterUrl != null){
                if(posterUrl.length() > 0){
                    RPClientController.getInstance().addViewRecycle(poster);
                    Picasso.get()
                            .load(posterUrl)
                            .into(poster, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The dominant swatch is computed off the main thread; its
                                    // three float values go to setDetailColor, and black is used
                                    // when the palette has no dominant swatch.
                                    Palette.from(((BitmapDrawable)(poster).getDrawable()).getBitmap())
                                            .generate(new Palette.PaletteAsyncListener() {
                                                public void onGenerated(Palette palette) {
                                                    Palette.Swatch vibrant =
                                                            palette.getDominantSwatch();
                                                    if (vibrant != null) {
                                                        float[] hsl = vibrant.getHsl();
                                                        setDetailColor(hsl);
                                                    } else {
                                                        setDetailColor(RGBUtil.returnBlack());
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed poster load still colours the screen and fills the
                                    // grid, using black.
                                    setDetailColor(RGBUtil.returnBlack());
                                    e.printStackTrace();
                                }
                            });
                } else {
                    setDetailColor(RGBUtil.returnBlack());
                }
            } else {
                setDetailColor(RGBUtil.returnBlack());
            }
        } catch (OutOfMemoryError e){
            // On OutOfMemoryError the controller frees half its recycled views and a single retry
            // runs; the flag is reset in finally so a later call may retry again.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            if (!isRetryingInitialView) {
                isRetryingInitialView = true;
                try {
                    setInitialView();
                } finally {
                    isRetryingInitialView = false;
                }
            }
        }

        try {
            // Logging uses the top price from the product's price list; any exception here is
            // printed so a logging problem never affects the screen.
            int price = TopPrice.instance.getTopPrice(product.getPriceList());
            logPRODUCT_DETAILEvent(product.getProductId(), product.getName(), price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a Facebook app event "PRODUCT_DETAIL" with the price as the value to sum; the second
     * parameter is stored as PRODUCT_NAME and setInitialView passes the product name to it.
     */
    public void logPRODUCT_DETAILEvent(String contentID, String contentType, double value) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putString("PRODUCT_ID", contentID);
        params.putString("PRODUCT_NAME", contentType);
        params.putString("CURRENCY", "USD");
        logger.logEvent("PRODUCT_DETAIL", value, params);
    }

    /**
     * Converts the floats with HSVToColor, then computes luma as 0.299 R + 0.587 G + 0.114 B on
     * 0-255 channels and returns true when it is at most 186, which setDetailColor uses to pick
     * white text. Example: grey 128,128,128 gives 128, so true; white 255,255,255 gives 255, so
     * false.
     */
    public boolean isLight(float[] hsl) {

        int color = Color.HSVToColor(hsl);

        double r = Color.red(color);
        double g = Color.green(color);
        double b = Color.blue(color);

        double d = 0.299 * r + 0.587 * g + 0.114 * b;
        return !(d > 186);
    }

    public void setDetailColor(float[] hsl) {

        // A non-empty background colour on the product overrides the passed values: it is parsed
        // with Color.parseColor and written as HSV into the same array the caller passed. An
        // unparsable string is printed and the passed values are kept.
        if(product.getBackgroundColor() != null) {
            if(product.getBackgroundColor().length() > 0) {
                try {
                    int backgroundColor = Color.parseColor(product.getBackgroundColor());
                    Color.RGBToHSV(Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor), hsl);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        Logger.i(" ====== hsl " + hsl[0] + "/" + hsl[1] + " / " + hsl[2]);

        // Saturation is reduced by 0.01 before the brightness test, so the test sees the slightly
        // adjusted colour.
        hsl[1]  -= 0.01;

        boolean isLight = isLight(hsl);
        // Dark tints get white text and the white price icon with saturation reduced another 0.01;
        // light tints get dark text and the black icon with value reduced by 0.05.
        if (isLight) {

            titleTextColor = activity.getResources().getColor(R.color.white);
            bodyTextColor = activity.getResources().getColor(R.color.color50ffff);
            descTextColor = activity.getResources().getColor(R.color.color60ffff);
            hsl[1]  -= 0.01;
            cookieImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_movie_price_white));
        } else {
            titleTextColor = activity.getResources().getColor(R.color.color_242424);
            bodyTextColor = activity.getResources().getColor(R.color.color50_000);
            descTextColor = activity.getResources().getColor(R.color.color60_000);
            hsl[2]  -= 0.05;
            cookieImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_movie_price_black));
        }

        // Both branches then raise value by 0.1; for a starting value of 0.5 the dark-text branch
        // ends at 0.55 and the white-text branch at 0.6.
        hsl[2]  += 0.1;
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {Color.HSVToColor(hsl),0X00000000});

        bottomGradient.setBackground(gradient);

        packageGridView.setBackgroundColor(Color.HSVToColor(hsl));
        rootView.setBackgroundColor(Color.HSVToColor(hsl));
        submitDrawable.setColor(Color.HSVToColor(hsl));
        title.setTextColor(titleTextColor);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.HSVToColor(hsl));
        // The purchase button gets its own rounded drawable with a 10px corner radius in the same
        // tint.
        gd.setCornerRadius(10);

        purchaseLayout.setSubmitTextColor(titleTextColor);
        purchaseButtonLayout.setBackground(gd);

        priceView.setTextColor(titleTextColor);
        priceEtc.setTextColor(titleTextColor);

        TextView priceDivider = view.findViewById(R.id.price_divider);
        priceDivider.setBackgroundColor(titleTextColor);

        // Item titles use the title colour and item body text the body colour.
        gridAdapter.setColor(titleTextColor, bodyTextColor);

        // Filling the grid last means the adapter already has its colours when the items are
        // bound.
        setList();
    }


    public void getPackageInfo(){

        RPClientController.getInstance().getRpClient().getPackageInfo(
                RPClientController.getInstance().getPlatformId(),
                product.getProductId(),
                RPClientController.getInstance().getTimezone()).enqueue(new retrofit2.Callback<PackageInfoResult>() {
            @Override
            public void onResponse(Call<PackageInfoResult> call, Response<PackageInfoResult> response) {
                // A null body shows the same system error popup as an error result code; only
                // onFailure shows the network error popup.
                packageResult = response.body();

                // Result code "100" is success; every other code and a null result reach the
                // system-error popup with code 107.
                if(packageResult != null && packageResult.getResultCode().equalsIgnoreCase("100")){
                    if(products != null){
                        // Empties whatever list object products currently refers to before the
                        // reference is replaced with the response list.
                        products.clear();
                    }

                    Logger.i("packageInfo result product : " + packageResult.getList().size());
                    products = packageResult.getList();

                    // Poster loading, tinting and grid filling all start from here once the
                    // package items are in place.
                    setInitialView();
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<PackageInfoResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(
                        107,
                        activity.getResources().getString(R.string.network_error)));
            }
        });

    }

    public void bannerVodDetail(){

        // Banner VOD lists start with the purchase button and subscription description hidden
        // before their items load.
        purchaseButtonLayout.setVisibility(View.GONE);
        svodPurchaseTextView.setVisibility(View.GONE);

        RPClientController.getInstance().getRpClient().getBannerDetail(
                product.getProductId()).enqueue(new retrofit2.Callback<BannerDetailResult>() {
            @Override
            public void onResponse(Call<BannerDetailResult> call, Response<BannerDetailResult> response) {
                bannerDetailResult = response.body();

                // A null body, a null result code and a result code other than "100" all show the
                // same system-error popup; only onFailure shows the network-error popup.
                if(bannerDetailResult != null){

                    if(bannerDetailResult.getResultCode() != null){
                        if(bannerDetailResult.getResultCode().equalsIgnoreCase("100")){
                            if(products != null){
                                products.clear();
                            }

                            // Banner VOD items replace products the same way package items do,
                            // then the screen is tinted and filled.
                            products = bannerDetailResult.getBannerVods();
                            setInitialView();
                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                        }
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    }

                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<BannerDetailResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(
                        107,
                        activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Hands the current products list to the adapter and redraws the whole grid.
     */
    public void setList(){
        Logger.i("products list size : " + products.size());
        gridAdapter.setData(products);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBottomScrolled(NestedScrollView nestedScrollView, int originX, int originY, int x, int y) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the host's bottom bar that onCreateView hid.
        BusProvider.getInstance().post(new BottomVisibleEvent(true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom subscription bar stays only when a reduction exists for this license type but
        // no active subscription has applied it; in every other case both bottom bars are hidden
        // on resume.
        if(!adjustable || isAdjust) {
            BusProvider.getInstance().post(new BottomVisibleEvent(false));
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the status bar translucent over the poster image.
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null);

        // The first watchability check uses flag -1, which never opens a popup or the purchase
        // overlay, only decides how the purchase area is drawn.
        checkWatchable(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // Back and close share backAction; the bottom bar opens the subscription plan screen; the
        // purchase button reruns the watchability check with its own id so the result can open a
        // popup or the purchase overlay; tapping the overlay backdrop closes it.
        switch (v.getId()){
            case R.id.back_btn :
            case R.id.close_btn :
                backAction();
                break;
            case R.id.detailBottomLayout :
                Intent intent = new Intent(activity, PurchasePlanActivity.class);
                startActivity(intent);
                break;
            case R.id.purchase_btn :
                checkWatchable(R.id.purchase_btn);
                break;
            case R.id.purchase_layout_back :
                setVisiblePurchaseLayout(false);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view, int position, int tag) {
        // The tag, not the position, indexes products, so the adapter must put the item's list
        // index in the tag.
        Product componentProduct = products.get(tag);

        if(product.getType().equalsIgnoreCase("VOD_LIST")){
        } else if(product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)){

            // For packages this adjusts the fragment's own product: a sellChild of 0 clears its
            // price list, and the period of the package's first price entry is copied onto it.
            if(packageResult != null) {
                if (packageResult.getSellChild() == 0) {
                    product.setPriceList(null);
                }
                if (packageResult.getPriceList() != null) {
                    if (packageResult.getPriceList().length > 0) {
                        product.setPeriod(packageResult.getPriceList()[0].getPeriod());
                    }
                }
            }
        }

        Gson gson = new Gson();
        String productStr = gson.toJson(componentProduct);
        Intent intent = new Intent(activity, DetailActivity.class);
        // A child that is a package with the series flag opens the series view with event 7 and
        // needs no session; every other child needs a session, and without one popup 207 is shown
        // and nothing is opened.
        if(componentProduct.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)
                && componentProduct.getSeries() == Constants.PACKAGE_SERIES){
            RPClientController.getInstance().setDetailCurrentView(
                    new FragmentChangeEvent(7, "SERIES", productStr, 6));
        } else {
            if(RPClientController.getInstance().getSessionId() == null){
                createPopupHandler();
                popupHandler.generatePopup(
                        new DialogAddEvent(
                                207, null));
                return;
            }
            RPClientController.getInstance().setDetailCurrentView(
                    new FragmentChangeEvent(4, "VOD", productStr, 6));
        }
        // Both paths open DetailActivity with the clicked item's JSON, after the controller has
        // been told which view that activity should show.
        intent.putExtra("productStr", productStr);

        startActivity(intent);
    }

    @Override
    public void onLongClick(View view, int position, int tag) {

    }

    @Override
    public void onTouchPosition(View view, int position, int listTag, int tag) {

    }

    /**
     * The bottom margin becomes MainActivity's height margin when flag is true, which requires the
     * host to be a MainActivity, and 0 otherwise; it is applied only when packageLayer is
     * non-null.
     */
    public void setMarginLayer(boolean flag){
        int bottom = 0;
        if(flag){
            bottom = ((MainActivity) activity).heightMargin();
        } else {
            bottom = 0;
        }
        LinearLayout.LayoutParams layoutParams;

        if(packageLayer != null){
            layoutParams = (LinearLayout.LayoutParams)packageLayer.getLayoutParams();
            layoutParams.bottomMargin = bottom;
            packageLayer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onTopButtonEvent(int id) {
        // The title scrolls the content back to the top; back switches the host to the VOD view
        // with event 1 without reshowing the bottom bar; close finishes the host activity.
        if( id == R.id.detail_title_top ){
            packageScroll.smoothScrollTo(0, 0);
        } else if( id == R.id.top_back_btn ){
            BusProvider.getInstance().post(
                    new FragmentChangeEvent(1, "VOD"));
        } else if( id == R.id.top_close_btn ){
            activity.finish();
        }
    }

    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        packageScroll.getDrawingRect(scrollBounds);

        if(view == null) return false;

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * flag 1 means the product is already watchable and hides the purchase button and subscription
     * text; with no session they are hidden as well.
     */
    public void drawPurchaseLayout(int flag){
        if(RPClientController.getInstance().getSessionId() == null){
            purchaseButtonLayout.setVisibility(View.GONE);
            svodPurchaseTextView.setVisibility(View.GONE);
        } else {
            if(flag == 1){
                purchaseButtonLayout.setVisibility(View.GONE);
                svodPurchaseTextView.setVisibility(View.GONE);
            } else {
                boolean isSvod = TopPrice.instance.isSvod(product.getPriceList());
                // Subscription products get the SVOD label at 14sp and show both the description
                // and the button.
                if(isSvod){
                    priceEtc.setText(activity.getResources().getString(R.string.svod_plan));
                    priceEtc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    svodPurchaseTextView.setVisibility(View.VISIBLE);
                    purchaseButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    Logger.i("------- is tvod package");
                    // The price-adjust request is asynchronous, so the empty-price check below
                    // sees whatever priceView held before this call.
                    setProductPriceAdjust();
                    svodPurchaseTextView.setVisibility(View.GONE);
                    if(priceView.getText().toString().length() == 0){
                        purchaseButtonLayout.setVisibility(View.GONE);
                    }
                    priceEtc.setText(activity.getResources().getString(R.string.tvod_plan));
                }
                // Runs after both branches, so with a session and any flag other than 1 the
                // purchase button ends up visible.
                purchaseButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setVisiblePurchaseLayout(boolean flag){

        // For subscription products the flag plays no part: if the product is also sold per title,
        // a popup with code 119 explains both options; otherwise the subscription plan screen
        // opens.
        boolean isSvod = TopPrice.instance.isSvod(product.getPriceList());
        if(isSvod){
            boolean isTvod = TopPrice.instance.isTvod(product.getPriceList());
            if(isTvod){
                createPopupHandler();
                DialogAddEvent event = new DialogAddEvent(119, activity.getResources().getString(R.string.both_vod));
                PopupVO popupVO = new PopupVO("", activity.getResources().getString(R.string.both_vod));

                event.setPopupVO(popupVO);
                popupHandler.showPopup(event);
            } else {
                Intent intent = new Intent(activity, PurchasePlanActivity.class);
                startActivity(intent);
            }
        } else {
            // Opening shows the overlay backdrop in the tint, hides both bottom bars and stops the
            // scroll view taking focus from touch; closing restores focus and shows the bottom
            // subscription bar only when a reduction exists but was not applied.
            if(flag){
                purchaseLayoutBack.setVisibility(View.VISIBLE);
                purchaseLayout.setBackDrawable(submitDrawable);
                BusProvider.getInstance().post(new BottomVisibleEvent(false));
                bottomLayout.setVisibility(View.GONE);

                ScaleAnimation anim = new ScaleAnimation(
                        1f, 1f, 1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                anim.setDuration(100);
                anim.start();
                packageScroll.setFocusableInTouchMode(false);
            } else {
                purchaseLayoutBack.setVisibility(View.GONE);
                if(adjustable && !isAdjust){
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                ScaleAnimation anim = new ScaleAnimation(
                        1f, 1f, 1f, 1f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                anim.setDuration(100);
                anim.start();
                packageScroll.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * The second price entry is used when there is more than one, otherwise the first; its license
     * type is what the server's price adjustments are matched against.
     */
    public void setProductPriceAdjust(){
        asList = RPClientController.getInstance().getActiveSubscriptionList();

        PriceList pl = null;

        if(product.getPriceList().length > 1){
            pl = product.getPriceList()[1];
        } else {
            pl = product.getPriceList()[0];
        }

        final PriceList priceList = pl;

        RPClientController.getInstance().getRpClient().productPriceAdjust(
                RPClientController.getInstance().getPlatformId()).enqueue(new retrofit2.Callback<ProductPriceAdjustResult>() {
            @Override
            public void onResponse(Call<ProductPriceAdjustResult> call, Response<ProductPriceAdjustResult> response) {
                try {
                    // Any exception inside this callback, such as a null body, is printed and
                    // leaves the price text unchanged.
                    ppaList = response.body().getList();
                    if(response.body().getResultCode().equalsIgnoreCase("100")){
                        if(ppaList != null) {
                            // Every adjustment entry in every group is checked, so adjustable
                            // turns true if any entry matches; the matching entry itself is not
                            // kept.
                            for (int i = 0; i< ppaList.size(); i++) {
                                adjustList = ppaList.get(i).getPriceAdjust();
                                for (int j = 0; j < adjustList.size(); j++) {
                                    if (adjustList.get(j).getLicenseType().equalsIgnoreCase(priceList.getLicenseType())) {
                                        adjustable = true;
                                        licenseType = priceList.getLicenseType();
                                        Logger.i("------------priceadjustable adjust licensetype, product licensetype : " + adjustList.get(j).getLicenseType() + ", " + priceList.getLicenseType());
                                    }
                                }
                            }
                        }

                        // Reduced prices are looked for only with a session and both the
                        // active-subscription and adjustment lists present; otherwise the top
                        // price from the product's own list is shown.
                        if(RPClientController.getInstance().getSessionId() != null) {
                            if (asList != null && ppaList != null) {
                                int price = 1000000;

                                if (asList.size() > 0) {
                                    if (adjustable) {
                                        // For each active subscription whose product id equals a
                                        // group's combined product id, entries with the recorded
                                        // license type are compared against a running minimum
                                        // starting at 1000000. Example: matching prices 300 then
                                        // 200 apply 300 first, then 200 replaces it, so 200 is
                                        // what remains shown.
                                        for (int i = 0; i < asList.size(); i++) {
                                            for (int p = 0; p < ppaList.size(); p++) {
                                                if (asList.get(i).getProductId().equalsIgnoreCase(ppaList.get(p).getCombinedProduct().getProductId())) {
                                                    for (int k = 0; k < ppaList.get(p).getPriceAdjust().size(); k++) {
                                                        if (licenseType.equalsIgnoreCase(ppaList.get(p).getPriceAdjust().get(k).getLicenseType())) {
                                                            PriceAdjust pa = ppaList.get(p).getPriceAdjust().get(k);
                                                            if (pa.getPrice() < price) {
                                                                String pr = Integer.toString(pa.getPrice());
                                                                // A price of 0 is shown as the localized free text
                                                                // and the price icon is hidden.
                                                                if (pa.getPrice() == 0) {
                                                                    pr = getResources().getString(R.string.free);
                                                                    cookieImg.setVisibility(View.GONE);
                                                                }

                                                                priceView.setText(pr);
                                                                // purchaseLayout receives the chosen adjustment and
                                                                // its group id so a purchase is made at the reduced
                                                                // price.
                                                                purchaseLayout.setData(getActivity(), product, pa, ppaList.get(p).getId());

                                                                bottomLayout.setVisibility(View.GONE);
                                                                isAdjust = true;

                                                                price = ppaList.get(p).getPriceAdjust().get(k).getPrice();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // If no matching entry was below the starting value of 1000000, no
                                // reduction applies; the top price is shown and purchaseLayout is
                                // filled without an adjustment.
                                if (price == 1000000) {
                                    isAdjust = false;
                                    priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                                    purchaseLayout.setData(getActivity(), product, null, null);
                                }
                            } else {
                                priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                            }
                        } else {
                            priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                        }

                        Logger.i("-------------priceadjustable : " + adjustable + ", " + isAdjust);
                        // When a reduction exists for this license type but no active subscription
                        // qualifies, the bottom bar is shown; tapping it opens the subscription
                        // plan screen.
                        if(adjustable && !isAdjust){
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any result code other than "100" shows the top price, and purchaseLayout
                        // gets plain data only when a session exists; onFailure does the same.
                        priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));

                        if(RPClientController.getInstance().getSessionId() != null){
                            purchaseLayout.setData(getActivity(), product, null, null);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProductPriceAdjustResult> call, Throwable t) {
                Logger.i("-------------productpriceadjust fail : " + t.getMessage());
                priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));

                if(RPClientController.getInstance().getSessionId() != null){
                    purchaseLayout.setData(getActivity(), product, null, null);
                }
            }
        });
    }

    /**
     * Builds the popup handler on first use and reuses it afterwards.
     */
    public void createPopupHandler(){
        if(popupHandler == null){
            popupHandler = new PopupHandler(activity);
        }
    }

    public void goLogin(){

        // With no session the login screen opens; with a session a logon retry runs through
        // AutoCheckingUser using the progress dialog.
        if(RPClientController.getInstance().getSessionId() == null){
            Intent intent = new Intent(activity, LoginActivityNew.class);
            startActivity(intent);
        } else {
            AutoCheckingUser auto = new AutoCheckingUser(activity);
            auto.retryLogon(dialog);
        }
    }

    /**
     * flag is -1 for automatic checks and the purchase button id for taps. Each response and
     * failure path calls setPause on the progress dialog.
     */
    public void checkWatchable(int flag){

        if(dialog == null) {
            dialog = new CookieProgressDialog(getContext());
        }

        // The shared dialog is dismissed before being shown again for this check.
        if(dialog != null) {
            dialog.dismiss();
            dialog.show();
        }

        RPClientController.getInstance().getRpClient().productCheckWatchable(
                RPClientController.getInstance().getPlatformId(),
                product.getProductId(),
                RPClientController.getInstance().getUserProfileId()).enqueue(new retrofit2.Callback<CheckWatchableResult>() {
            @Override
            public void onResponse(Call<CheckWatchableResult> call, Response<CheckWatchableResult> response) {
                CheckWatchableResult checkWatchableResult = response.body();

                if(checkWatchableResult != null){
                    if(checkWatchableResult.getResultCode() != null){
                        // On "100" the watchable value is copied onto the product; 1 hides the
                        // purchase controls.
                        if(checkWatchableResult.getResultCode().equalsIgnoreCase("100")){
                            product.setWatchable(checkWatchableResult.getWatchable());
                            if(checkWatchableResult.getWatchable() == 1){
                                drawPurchaseLayout(1);
                                dialog.setPause();
                            } else {
                                // For a tap, a reduction that exists but was not applied shows
                                // popup 156 with the reduction message, and no adjustable entry at
                                // all shows popup 156 with the free message; otherwise, and for
                                // every automatic check, watchableOffed draws the purchase area.
                                if(flag == R.id.purchase_btn && adjustable && !isAdjust){
                                    createPopupHandler();
                                    String str = getResources().getString(R.string.want_vod_reduce_en);
                                    popupHandler.showPopup(new DialogAddEvent(156, str, flag));
                                } else if (flag == R.id.purchase_btn && !adjustable) {
                                    createPopupHandler();
                                    String str = getResources().getString(R.string.want_vod_free);
                                    popupHandler.showPopup(new DialogAddEvent(156, str, flag));
                                } else {
                                    watchableOffed(flag);
                                }
                                dialog.setPause();
                            }
                        } else {
                            // Code 305: an automatic check with a session retries logon and one
                            // without a session draws the purchase area, which then stays hidden;
                            // a tap always goes to goLogin. Other codes only stop the dialog.
                            if(checkWatchableResult.getResultCode().equalsIgnoreCase("305")){
                                if(flag == -1){
                                    if(RPClientController.getInstance().getSessionId() != null){
                                        goLogin();
                                    } else {
                                        drawPurchaseLayout(0);
                                    }
                                } else {
                                    goLogin();
                                }
                            }
                            dialog.setPause();
                        }
                    } else {
                        dialog.setPause();
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    }
                } else {
                    dialog.setPause();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<CheckWatchableResult> call, Throwable t) {
                dialog.setPause();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(
                        107,
                        activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Draws the purchase area for a product that is not yet watchable; only a button-initiated
     * check also opens the purchase overlay.
     */
    public void watchableOffed(int flag){
        drawPurchaseLayout(0);
        if(flag != -1) {
            setVisiblePurchaseLayout(true);
        }
    }

    @Override
    public void onPurchaseResult(PayResult result) {
        // Only result code "100" is handled: the overlay closes, the purchase controls are hidden
        // unless the purchase was a gift, and popup 108 confirms the purchase.
        if(result.getResultCode().equalsIgnoreCase("100")){
            setVisiblePurchaseLayout(false);

            if(!result.isGift()) {
                drawPurchaseLayout(1);
            }

            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(
                    108,
                    activity.getResources().getString(R.string.purchased)));
        }
    }

    public void backAction(){
        // A DetailActivity host is finished; a MainActivity host switches to the VOD view and
        // shows its bottom bar again; any other host is left as it is.
        if(getActivity() instanceof DetailActivity) {
            activity.finish();
        } else if(getActivity() instanceof MainActivity) {

            BusProvider.getInstance().post(
                    new FragmentChangeEvent(1, "VOD"));

            BusProvider.getInstance().post(
                    new BottomVisibleEvent(true));
        }
    }

    public void backButton(){
        Logger.i("======= 1");
        // An open purchase overlay is closed first; only when it is already hidden does back
        // navigation run.
        if(purchaseLayoutBack.getVisibility() == View.VISIBLE){
            Logger.i("======= 2");
            setVisiblePurchaseLayout(false);
        } else {
            Logger.i("======= 3");
            backAction();
        }
    }

    @Override
    public void sessionCheckFragment(int index) {
        // The index is ignored; the same automatic check as on creation is rerun.
        checkWatchable(-1);
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {
        // Forwards the billing attempt to the purchase layout once it has been inflated.
        if(purchaseLayout != null) {
            purchaseLayout.billTry(purchaseInfo);
        }
    }
}
