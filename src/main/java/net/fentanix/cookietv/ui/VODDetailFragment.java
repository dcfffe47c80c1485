/*
 * Shows one video-on-demand product's detail page. The page parses the product from the
 * "productStr" argument, loads its poster with Picasso and uses Palette to take a color scheme
 * from the poster, then tints every section with it. Loading runs as a chain: startView calls
 * setInitialView, which calls setDetailColor, which calls getProductDetail; that call runs
 * setMetaData (which calls getVodUrl) and checkWatchable. checkWatchable then uses
 * setPlayButtonLayout to choose play/download, purchase or tier-2 controls. A deque of earlier
 * products lets related-item taps change product inside the fragment and lets back undo them. A
 * self-posting 500 ms runnable polls download progress, and Retrofit callbacks write the shared
 * fields detail, product, adjustable and isAdjust.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nex3z.flowlayout.FlowLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.CustomScrollView;
import net.fentanix.cookietv.layout.DetailBottomLayout;
import net.fentanix.cookietv.layout.DetailTopButtonLayout;
import net.fentanix.cookietv.layout.FontAwesomeView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.MyGRTextView;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.main.TrailerPlayerActivity;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.dao.ProductPriceAdjustResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Keyword;
import net.fentanix.cookietv.model.vo.MetaData;
import net.fentanix.cookietv.model.vo.PriceAdjust;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.ProductPriceAdjustList;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.RequestEvent;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.Trailer;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.model.vo.UrlList;
import net.fentanix.cookietv.model.vo.VoucherItem;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleAdapter;
import net.fentanix.cookietv.ui.adapter.RecycleTrailerAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RGBUtil;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;
import net.fentanix.cookietv.util.TypeUrl;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own listener for several interfaces: adapter item clicks, top-bar buttons,
 * plain view clicks and purchase-sheet callbacks. The two onClick overloads differ only by their
 * parameters, so each must check ids against the source it belongs to.
 */
public class VODDetailFragment extends ParentFragment implements ItemClickListener, TopButtonListener, View.OnClickListener, PurchaseListener {

    /**
     * Stored in onAttach and used throughout for resources, intents, dialogs and window changes,
     * so every method assumes the fragment has been attached first.
     */
    private Activity activity;
    private View view;

    private FrameLayout statusBarContainer;
    private ImageView cookieImg;

    private RecyclerView alsoListView;
    private RecyclerView trailerListView;

    /**
     * Adapter for the horizontal "you may also like" row; it is created with null data and filled
     * by getAlsoList.
     */
    private RecycleAdapter alsoAdpater;
    private RecycleTrailerAdapter trailerAdapter;
    /**
     * Last related-list response; its full list size decides in the scroll listener whether
     * another page exists.
     */
    private ProductListResult alsoResult;
    /**
     * Server detail for the current product. It is null until getProductDetail succeeds and is set
     * back to null whenever a related item is opened, so selectWish, setVisiblePurchaseLayout and
     * the poll check it before use.
     */
    private ProductDetailResult detail;

    private FrameLayout rootView,purchaseButtonLayout;

    private Product product;
    /**
     * Items of the most recently received related-list page; they are copied into alsoList.
     */
    private Product[] products;
    /**
     * Trailer entries parsed from the VOD URL response. They are indexed in step with trailerList,
     * so trailer clicks read trailerLists[position] and assume getVodUrl has already filled this
     * array.
     */
    private TrailerList[] trailerLists;

    /**
     * Paging for the related list: page is 1-based and pageSize is 20. For a full list size of 45,
     * page 2 covers 40 items, so one more page loads; page 3 covers 60, which is past 45, so
     * paging stops.
     */
    private int page = 1,pageSize = 20;
    /**
     * Related products gathered across pages; only a page-1 response clears it, so a later page
     * appends to what is already there.
     */
    private List<Product> alsoList = new ArrayList<>();

    /**
     * Thumbnails from the detail response, built in setMetaData; getVodUrl later sets each item's
     * playable URL by matching index.
     */
    private List<Trailer> trailerList = new ArrayList<>();

    private CustomScrollView detailScroll;
    private GRTextView detailText,release,runtime,rating;
    private ImageView wishIcon,shareIcon;

    private LinearLayout ratingLayout;
    private GRTextView etc;

    private ImageView trailerImage,poster,backBtn,closeBtn,giftIcon;
    private DetailTopButtonLayout topButton;
    private PurchaseLayout purchaseLayout;
    private FrameLayout purchaseLayoutBack;

    private ScalableLayout detailTopLayout,trailerLayout, aboutMovieLayout,keywordLayout ,alsoLayout;

    private LinearLayout actorLayout,directorLayout,genreLayout,releaseLayout,runtimeLayout,studioLayout,subtitleLayout,buttonLayout;
    private LinearLayout codecLayout;

    private GRTextView codecBold,codecText;


    /**
     * JSON form of the current product. It is rewritten whenever the product changes, passed to
     * the players and saved in onPause so the view can be rebuilt later.
     */
    private String productStr = null;
    /**
     * Read from the arguments; the value 6 makes back and close restore the package event view
     * before the activity finishes.
     */
    private int preViewType = -1;

    /**
     * Runs every 500 ms, not every second. It recomputes cannotDownloadable from detail and, for a
     * downloadable product, refreshes the download widgets and switches to a play-only layout once
     * the download reaches state 3. It reposts itself only while isPaused is false.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            if( product != null ) {
                TopPrice.instance.isSvod(product.getPriceList());
                TopPrice.instance.getTopPriceStr(product.getPriceList());
            }
            if( detail != null ) {
                if (detail.getDownloadable() == 0) {
                    cannotDownloadable = true;
                } else {
                    cannotDownloadable = false;
                }
            }
            Logger.i("isSvod : "+cannotDownloadable+" / ----- download progress "+ isPaused);
            // A non-downloadable product sets isPaused and returns without reposting, so the loop
            // stops until onCreateView or a related-item tap posts it again.
            if( cannotDownloadable ){
                isPaused = true;
                return;
            }

            Logger.i("----- download progress ");
            // The download manager draws this product's progress ring, button text and image from
            // its own download state.
            DownloadManager.getInstance().downloadProgress(product,downloadProgress,downloadButton,downloadImage);

            if( product != null ) {
                if (product.getDownloadState() == 1) {
                    if( playLayout != null ) {
                        Logger.i("----- download download progress "  );
                    }
                } else if (product.getDownloadState() == 3) {
                    arrangeButton(true);
                }
            }

            // Rescheduling on the scroll view ties the loop to the view's handler; setting
            // isPaused from onPause or stackClear ends it after the current run.
            if( !isPaused ) {
                detailScroll.postDelayed(onEverySecond, 500);
            }
        }
    };

    private CircularProgressBar downloadProgress;
    private LinearLayout playLayout;
    private FlowLayout keyLayout;
    private ImageView iconMoviePlay;
    private ImageView downloadImage;
    private FontAwesomeView iconDownload;
    private GMTextView downloadButton;
    private LinearLayout downloadButtonBackground;
    private LinearLayout playButton;
    private GMTextView playText;
    private GSTextView title;
    private GRTextView seeAllKeyword,alsoSeeMore;
    private DetailBottomLayout bottomLayout;
    private BlurView bottomLayoutBlurView;
    private TextView divider;
    private GMTextView priceEtc,priceEtcSvod;

    /**
     * The three text colors are chosen in setDetailColor by background brightness. Views built
     * later (chips, release, rating, subtitles) read them, which is why metadata is loaded only
     * after setDetailColor has run.
     */
    private int titleTextColor;
    private int bodyTextColor;
    private int descTextColor;
    private GSTextView priceView;
    /**
     * True when the background is bright and dark icons are in use. It holds the opposite of the
     * isLight(float[]) method's result, and drawableWish picks the black or white wish icons from
     * it.
     */
    private boolean isLight = false;
    /**
     * Shared drawable recolored in setDetailColor and handed to the purchase sheet as its
     * background when the sheet opens.
     */
    private GradientDrawable submitDrawable = new GradientDrawable();
    /**
     * Set true before each related-list request and false when it answers or fails. The scroll
     * listener checks it so fast scrolling cannot start the same page twice.
     */
    private boolean isLoadingAlsoData = false;
    /**
     * Guards the OutOfMemoryError retry in setInitialView so it recurses at most one level.
     */
    private boolean isRetryingInitialView = false;
    /**
     * Taken from the current product's adult flag and sent both with the related-list request and
     * to the library screen.
     */
    private boolean isNotAdultProduct = false;
    /**
     * While false, the progress poll keeps reposting itself; onPause, stackClear and the
     * non-downloadable branch of the poll set it.
     */
    private boolean isPaused = false;
    /**
     * Products viewed before the current one. A related-item tap pushes the current product and
     * preProductView pops it. While the deque is not empty, back stays inside this fragment and
     * onPause records the detail view for restoring.
     */
    private Deque<Product> stackList = new ArrayDeque<>();
    private GRTextView subtitle;
    private TextView imageLoadingView;
    private PopupHandler popupHandler;
    /**
     * Progress dialog created on first use by checkWatchable and dismissed by pauseDialog when the
     * server answers.
     */
    private CookieProgressDialog dialog = null;
    /**
     * Mirrors detail.getDownloadable() == 0. It is reset on a product switch and decides whether
     * play-only or play-plus-download controls appear.
     */
    private boolean cannotDownloadable = false;
    private List<ActiveSubscription> asList;
    private List<ProductPriceAdjustList> ppaList;
    private List<PriceAdjust> adjustList;
    /**
     * License type of the chosen price entry when a matching adjustment exists; the second pass in
     * setProductPriceAdjust uses it to find subscription adjustments.
     */
    private String licenseType = "";
    private int productPrice = 1000000;
    /**
     * isAdjust becomes true once an active subscription's adjusted price has been applied.
     * adjustable is true when any adjustment matches the product's license type. The bottom offer
     * bar shows only when adjustable is true and isAdjust is false.
     */
    private boolean isAdjust = false;
    private boolean adjustable = false;
    /**
     * Set when the matched license type is a digital premiere in either spelling; it makes the
     * purchase button show reduceMessage instead of the free-offer text.
     */
    private boolean isDigitalPremier = false;
    /**
     * Discount text for digital premieres, built in setProductPriceAdjust and shown by
     * checkWatchable's purchase branch.
     */
    private String reduceMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.vod_detail_fragment, container, false);

        statusBarContainer = view.findViewById(R.id.statusbar_container);

        // The spacer is sized to the status-bar height because onActivityCreated makes the status
        // bar translucent over the content.
        LinearLayout.LayoutParams  para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
        statusBarContainer.setLayoutParams(para);

        rootView = view.findViewById(R.id.root_view);
        detailTopLayout = view.findViewById(R.id.detail_top_layout);
        detailScroll = view.findViewById(R.id.detail_scroll_view);
        detailScroll.setOnClickListener(this);
        imageLoadingView = view.findViewById(R.id.image_loader);//이미지 로딩뷰
        // The top bar appears whenever the title is not fully inside the visible scroll area;
        // isViewVisible also hides the keyword "see all" link as a side effect.
        detailScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if( isViewVisible( title ) ){
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.setVisibility(View.VISIBLE);
                }
            }
        });
        cookieImg = view.findViewById(R.id.cookie_img);

        LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false);
        alsoListView = view.findViewById(R.id.also_like_listview);
        alsoListView.setLayoutManager(llm);
        alsoAdpater = new RecycleAdapter(activity,null,R.id.also_like_listview);
        alsoAdpater.setClickListener(this);
        alsoListView.setAdapter(alsoAdpater);
        // Pages the related row only while scrolling forward and only when the last item comes
        // into view.
        alsoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0) { //scrolled forward horizontally
                    int visibleItemCount = ((LinearLayoutManager)alsoListView.getLayoutManager()).getChildCount();
                    int totalItemCount = ((LinearLayoutManager)alsoListView.getLayoutManager()).getItemCount();
                    int pastVisiblesItems = ((LinearLayoutManager)alsoListView.getLayoutManager()).findFirstVisibleItemPosition();

                    // The request needs three things: the last item is visible, the server's full
                    // size is larger than what page * pageSize covers, and no request is in
                    // flight. With 20 items loaded out of 45, this asks for page 2.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && (alsoResult != null && alsoResult.getFullListSize() > page * pageSize) && !isLoadingAlsoData) {
                        page++;
                        getAlsoList();
                    }
                }
            }
        });
        // Every item gets a right margin and only the first also gets a left margin, so the row
        // starts with the same gap that separates its items.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = (int)getResources().getDimension(R.dimen.vod_item_margin);
                if(parent.getChildLayoutPosition(view) == 0){
                    outRect.left = (int)getResources().getDimension(R.dimen.vod_item_margin);
                }
            }
        };
        alsoListView.addItemDecoration(itemDecoration);

        downloadProgress = view.findViewById(R.id.circle_download);

        iconDownload = view.findViewById(R.id.download_icon);
        downloadImage = view.findViewById(R.id.download_icon_image);
        iconMoviePlay = view.findViewById(R.id.icon_movie_play);
        detailText = view.findViewById(R.id.detail_text);
        detailText.setOnClickListener(this);

        LinearLayoutManager tm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false);
        trailerListView = view.findViewById(R.id.trailer_list);
        trailerListView.setLayoutManager(tm);
        trailerAdapter = new RecycleTrailerAdapter(activity,null,R.id.trailer_list);
        trailerListView.setAdapter(trailerAdapter);
        trailerAdapter.setClickListener(this);

        trailerImage = view.findViewById(R.id.trailer_image);
        trailerImage.setOnClickListener(this);

        buttonLayout = view.findViewById(R.id.button_layout);

        giftIcon = view.findViewById(R.id.gift_icon);
        giftIcon.setOnClickListener(this);

        topButton = view.findViewById(R.id.detail_top_button);
        topButton.setListener(this);

        purchaseLayout = view.findViewById(R.id.purchase_layout);
        purchaseLayoutBack = view.findViewById(R.id.purchase_layout_back);
        purchaseLayoutBack.setOnClickListener(this);

        purchaseLayout.setListener(this);

        priceView = view.findViewById(R.id.price);
        priceEtc = view.findViewById(R.id.price_etc);

        playButton = view.findViewById(R.id.play_btn);
        playText = view.findViewById(R.id.tv_play_btn);
        downloadButton = view.findViewById(R.id.tv_download);
        downloadButtonBackground = view.findViewById(R.id.download_btn_background);
        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadButtonBackground.setOnClickListener(this);

        purchaseButtonLayout = view.findViewById(R.id.purchase_btn);
        purchaseButtonLayout.setOnClickListener(this);

        playLayout =  view.findViewById(R.id.play_and_download_layout);

        release = view.findViewById(R.id.release_text);
        runtime = view.findViewById(R.id.runtime_text);
        rating = view.findViewById(R.id.rating_text);

        wishIcon = view.findViewById(R.id.wish_icon);
        wishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWish();
            }
        });
        shareIcon = view.findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);

        // The top bar, the purchase sheet and the bottom bar each blur the content of rootView
        // with radius 25.
        BlurView blurView = topButton.findViewById(R.id.bottomBlurView);

        etc = view.findViewById(R.id.etc_text);

        View decorView = activity.getWindow().getDecorView();

        Drawable windowBackground = decorView.getBackground();

        final float radius = 25f;

        blurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        BlurView purchaseBlur= purchaseLayout.findViewById(R.id.purchaseBlurView);

        purchaseBlur.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        seeAllKeyword = view.findViewById(R.id.see_all);
        // Toggles the keyword block: a limit of 3 rows expands to one row per keyword, and any
        // other limit collapses back to 3.
        seeAllKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( keyLayout.getMaxRows() == 3) {
                    setKeyword(-1);
                } else {
                    setKeyword(3);
                }
            }
        });
        alsoSeeMore = view.findViewById(R.id.also_see_all);
        alsoSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the link view itself lets goLibrary recognise it by id and add the
                // related-list extras.
                goLibrary("RELATED",product.getName(),view);
            }
        });
        poster = view.findViewById(R.id.poster);

        trailerLayout = view.findViewById(R.id.trailer_layout);
        aboutMovieLayout  = view.findViewById(R.id.about_the_movie_layout);
        keywordLayout = view.findViewById(R.id.keyword_layout);
        actorLayout = view.findViewById(R.id.actor_layout);
        directorLayout = view.findViewById(R.id.director_layout);
        genreLayout = view.findViewById(R.id.genre_layout);
        releaseLayout = view.findViewById(R.id.release_layout);
        runtimeLayout =  view.findViewById(R.id.runtime_layout);
        studioLayout =  view.findViewById(R.id.studio_layout);
        ratingLayout =  view.findViewById(R.id.rating_layout);
        subtitleLayout = view.findViewById(R.id.subtitle_layout);
        alsoLayout =  view.findViewById(R.id.also_like_layout);
        codecLayout = view.findViewById(R.id.codec_layout);
        codecBold = view.findViewById(R.id.codec_bold);
        codecText = view.findViewById(R.id.codec_text);
        keyLayout  = view.findViewById(R.id.keyword_bak);
        divider = view.findViewById(R.id.price_divider);
        priceEtcSvod = view.findViewById(R.id.price_svod_etc);
        subtitle = view.findViewById(R.id.subtitle_text);

        bottomLayout = view.findViewById(R.id.detailBottomLayout);
        bottomLayout.setOnClickListener(this);
        bottomLayoutBlurView = bottomLayout.getBlurView();
        bottomLayoutBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        // The arguments bundle must carry "productStr" and "preViewType". If the JSON fails to
        // parse, the exception is only logged and product keeps its earlier value.
        Bundle arguments = getArguments();

        productStr = arguments.getString("productStr");
        preViewType = arguments.getInt("preViewType");

        Logger.i("Detail productStr : "+productStr );

        Gson gson = new Gson();
        try {
            product = gson.fromJson(productStr, Product.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the download-progress poll; isPaused is cleared first so the runnable keeps
        // reposting.
        isPaused = false;
        if( detailScroll != null ) {
            detailScroll.postDelayed(onEverySecond, 500);
        }
        return view;
    }

    /**
     * Resets the page for the current product. It disables the action buttons until the server
     * answers, clears the chip containers and the related row, hides the codec row, and starts the
     * poster-to-detail chain. It also reloads related page 1, scrolls to the top and logs a
     * detail-view event. It runs on first show, on a related-item tap and on preProductView.
     */
    public void startView(){
        if( playButton != null ) {
            playButton.setEnabled(false);
        }
        if( downloadButton != null ) {
            downloadButton.setEnabled(false);
        }
        if( downloadProgress != null ) {
            downloadProgress.setEnabled(false);
        }

        actorLayout.removeAllViews();
        directorLayout.removeAllViews();
        genreLayout.removeAllViews();
        keyLayout.removeAllViews();
        studioLayout.removeAllViews();
        if( alsoAdpater != null ) {
            alsoAdpater.setData(null);
            alsoAdpater.notifyDataSetChanged();
        }

       codecLayout.setVisibility(View.GONE);
        setInitialView();
        // Tapping the poster closes the purchase sheet if it is open.
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisiblePurchaseLayout(false, -1);
            }
        });

        page = 1;
        getAlsoList();

        detailScroll.setScrollY(0);
        try {

            // Logs the product's top price; any failure is only printed so analytics never blocks
            // the page.
            int topPrice  = TopPrice.instance.getTopPrice(product.getPriceList());

            logPRODUCT_DETAILEvent(product.getProductId(),product.getName(),(double)topPrice);
        } catch(Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the view lies strictly inside the scroll view's drawing rectangle,
     * which includes the scroll offset. Scrolled to 300 with a height of 1000, the rectangle is
     * 300..1300, so a title at y=350 with height 80 (350..430) counts as visible. It returns false
     * for a null view.
     */
    private boolean isViewVisible(View view) {

        if( keyLayout != null ) {
            View v = keyLayout.getChildAt(keyLayout.getChildCount() - 1);

            // When the last keyword chip starts inside the measured height under the 3-row limit,
            // every keyword fits, so "see all" is hidden.
            if (v != null && (v.getTop() < keyLayout.getMeasuredHeight()) && keyLayout.getMaxRows() == 3) {
                seeAllKeyword.setVisibility(View.GONE);
            }
        }

        Rect scrollBounds = new Rect();
        detailScroll.getDrawingRect(scrollBounds);

        if( view == null ) return false;

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the poster. On success the bitmap goes to Palette, which works asynchronously, and its
     * dominant swatch colors the page. With no URL, a failed load or an error while reading the
     * bitmap, setDetailColor gets the black fallback. Every path ends in setDetailColor, which is
     * what starts the detail request.
     */
    public void setInitialView() {
        try {
            if( product.getPosterMainUrl() != null && product.getPosterMainUrl().length() > 0 ) {
                // Registering the poster with the controller's recycle list lets recycleHalf free
                // it under memory pressure.
                RPClientController.getInstance().addViewRecycle(poster);
                Callback load = new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The cast expects Picasso to have set a BitmapDrawable; any other
                            // drawable falls into the catch and the page is colored black.
                            Bitmap image = ((BitmapDrawable) poster.getDrawable()).getBitmap();

                            Palette.from(image).generate(
                                    new Palette.PaletteAsyncListener() {

                                        @Override
                                        public void onGenerated(Palette p) {


                                            // Uses the dominant swatch rather than the vibrant
                                            // one; its three components are passed on as they are.
                                            Palette.Swatch vibrantSwatch = p.getDominantSwatch();
                                            if (vibrantSwatch != null) {
                                                float[] hsl = vibrantSwatch.getHsl();
                                                setDetailColor(hsl);

                                            } else {
                                                setDetailColor(RGBUtil.returnBlack());
                                            }

                                        }
                                    });
                        } catch (Exception e) {
                            setDetailColor(RGBUtil.returnBlack());

                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        setDetailColor(RGBUtil.returnBlack());
                        e.printStackTrace();
                    }
                };
                Picasso.get().load(product.getPosterMainUrl()).into(poster,load);
            } else {
                setDetailColor(RGBUtil.returnBlack());
            }
        } catch(OutOfMemoryError e) {
            // On OutOfMemoryError half of the registered views are recycled, a collection is
            // requested, and the whole load is attempted again, once.
            RPClientController.getInstance().recycleHalf();
            System.gc();
            // The flag is set before retrying and cleared in finally, so an error during the retry
            // does not retry again.
            if (!isRetryingInitialView) {
                isRetryingInitialView = true;
                try {
                    setInitialView();
                } finally {
                    isRetryingInitialView = false;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Colors the whole page from a three-value array that is changed in place. It sets the titles,
     * gradients and section backgrounds, picks text and icon colors by brightness, lightens the
     * color for the buttons and finally calls getProductDetail. The array is the product's
     * background color when one is given, otherwise the argument. Example for a dark color with
     * value 0.50: it becomes 0.49 for the main sections and 0.59 for the buttons.
     */
    public void setDetailColor(float[] hsl){

        TextView top = view.findViewById(R.id.top_gradient);
        TextView bottom = view.findViewById(R.id.bottom_gradient);
        TextView posterBackground = view.findViewById(R.id.posterbackground_bg);

        title = view.findViewById(R.id.title_text);
        title.setText( SelectLanguage.getInstance().getProductName(product) );

        topButton.setTitle( SelectLanguage.getInstance().getProductName(product) );
        LinearLayout detailLayout = view.findViewById(R.id.detail_layout);

        // The description's line count is read here but not used by anything below.
        int count = detailText.getLineCount();

        // A non-empty background color such as "#336699" is parsed and written into the array,
        // replacing the poster color; a string that fails to parse is logged and the poster color
        // stays.
        if( product.getBackgroundColor() != null && product.getBackgroundColor().length() > 0 ) {
            try {
                int colorInt = Color.parseColor(product.getBackgroundColor());
                Color.RGBToHSV(Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt), hsl);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }


        Logger.i(" ====== hsl "+hsl[0]+"/"+hsl[1]+" / "+hsl[2]);
        // Both gradients fade from the page color to fully transparent (0), one from the top and
        // one from the bottom, blending the poster into the page.
        GradientDrawable topGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.HSVToColor(hsl),  0});
        GradientDrawable bottomGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.HSVToColor(hsl),  0});

        top.setBackground(topGradientDrawable);
        bottom.setBackground(bottomGradientDrawable);
        // These five views take the color before any adjustment; the sections colored further down
        // use the adjusted value.
        posterBackground.setBackgroundColor(Color.HSVToColor(hsl));
        alsoLayout.setBackgroundColor(Color.HSVToColor(hsl));
        detailText.setBackgroundColor(Color.HSVToColor(hsl));
        detailLayout.setBackgroundColor(Color.HSVToColor(hsl));
        buttonLayout.setBackgroundColor(Color.HSVToColor(hsl));

        // Saturation drops by 0.01 before the brightness test and for all later uses.
        hsl[1] = (float)(hsl[1] - 0.01);
        // isLight(hsl) is true for darker colors (luma at most 186), so that branch uses white
        // text and icons and sets the field to false; the field therefore means "light
        // background".
        if(isLight(hsl)) {
            isLight = false;
            titleTextColor = activity.getResources().getColor(R.color.white);

            bodyTextColor = activity.getResources().getColor(R.color.color50ffff);
            descTextColor =  activity.getResources().getColor(R.color.color60ffff);

            // Value drops by 0.01 on dark backgrounds here and by 0.05 on light ones below; the
            // root view and sections colored after the branch take this darker shade.
            hsl[2] = (float)(hsl[2] - 0.01);

            cookieImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_price_white));
            wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_nor_white));
            giftIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_gift_nor));
            shareIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_movie_share_white));
            playText.setTextColor(activity.getResources().getColor(R.color.white));
            downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
            downloadImage.setSelected(false);
            iconMoviePlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_movie_play_white));
            downloadProgress.setColor(activity.getResources().getColor(R.color.color_f2f2f2));
            downloadProgress.setBackgroundColor(activity.getResources().getColor(R.color.white));

        } else {

            isLight = true;
            titleTextColor = activity.getResources().getColor(R.color.color_242424);
            bodyTextColor = activity.getResources().getColor(R.color.color50_000);
            descTextColor =  activity.getResources().getColor(R.color.color60_000);

            // Light backgrounds darken more (0.05) so the sections stand apart from the bright
            // poster color.
            hsl[2] = (float)(hsl[2] - 0.05);

            wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_nor_black));
            giftIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_gift_black));
            shareIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_movie_share_black));

            cookieImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_price_black_03));
            playText.setTextColor(activity.getResources().getColor(R.color.color_242424));
            downloadButton.setTextColor(activity.getResources().getColor(R.color.color_242424));
            downloadImage.setSelected(true);
            iconMoviePlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_movie_play_black));
            downloadProgress.setColor( activity.getResources().getColor(R.color.color_242424));
            downloadProgress.setBackgroundColor(activity.getResources().getColor(R.color.color_60242424));
        }
        seeAllKeyword.setTextColor(descTextColor);
        alsoSeeMore.setTextColor(descTextColor);

        title.setSelected(true);
        title.setTextColor(titleTextColor);
        etc.setTextColor(titleTextColor);
        detailText.setTextColor(descTextColor);
        rootView.setBackgroundColor(Color.HSVToColor(hsl));
        trailerLayout.setBackgroundColor(Color.HSVToColor(hsl));
        aboutMovieLayout.setBackgroundColor(Color.HSVToColor(hsl));
        keywordLayout.setBackgroundColor(Color.HSVToColor(hsl));
        actorLayout.setBackgroundColor(Color.HSVToColor(hsl));
        directorLayout.setBackgroundColor(Color.HSVToColor(hsl));
        genreLayout.setBackgroundColor(Color.HSVToColor(hsl));
        releaseLayout.setBackgroundColor(Color.HSVToColor(hsl));
        runtimeLayout.setBackgroundColor(Color.HSVToColor(hsl));
        studioLayout.setBackgroundColor(Color.HSVToColor(hsl));
        ratingLayout.setBackgroundColor(Color.HSVToColor(hsl));
        codecLayout.setBackgroundColor(Color.HSVToColor(hsl));

        GMTextView gMTextView;
        GRTextView grTextView;

        gMTextView = view.findViewById(R.id.trailer_bold);
        gMTextView.setTextColor( titleTextColor);

        gMTextView = view.findViewById(R.id.about_bold);
        gMTextView.setTextColor( titleTextColor);

        gMTextView = view.findViewById(R.id.keyword_bold);
        gMTextView.setTextColor( titleTextColor);

        gMTextView = view.findViewById(R.id.also_bod);
        gMTextView.setTextColor( titleTextColor);

        grTextView = view.findViewById(R.id.actor_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.director_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.genre_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.release_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.runtime_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.studio_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.rating_bold);
        grTextView.setTextColor( bodyTextColor);

        grTextView = view.findViewById(R.id.subtitle_bold);
        grTextView.setTextColor( bodyTextColor);

        codecBold.setTextColor(bodyTextColor);
        codecText.setTextColor(titleTextColor);

        // The related-row adapter gets the same title and description colors so its captions match
        // the page.
        alsoAdpater.setColor(titleTextColor,descTextColor);
        alsoAdpater.notifyDataSetChanged();

        // Raising the value by 0.1 gives the purchase, play and download buttons a lighter version
        // of the page color; all three share one drawable.
        hsl[2] = (float)(hsl[2] + 0.1);

        GradientDrawable purchGradientDrawable = new GradientDrawable();
        purchGradientDrawable.setColor(Color.HSVToColor(hsl));
        purchGradientDrawable.setCornerRadius(5);

        // The purchase sheet's submit background uses this same lighter color when
        // setVisiblePurchaseLayout opens it.
        submitDrawable.setColor(Color.HSVToColor(hsl));

        purchaseLayout.setSubmitTextColor(titleTextColor);
        purchaseButtonLayout.setBackground(purchGradientDrawable);
        playButton.setBackground(purchGradientDrawable);
        priceView.setTextColor(titleTextColor);
        priceEtc.setTextColor(titleTextColor);
        priceEtcSvod.setTextColor(titleTextColor);
        divider.setBackgroundColor(bodyTextColor);

        downloadButtonBackground.setBackground(purchGradientDrawable);

        // The detail request is sent only here, after the text colors are set, because setMetaData
        // builds chips that read those colors.
        getProductDetail(product);

    }

    // true when the color's perceived luminance is at most 186
    public boolean isLight(float[] hsl) {
        // Uses the luma weights 0.299, 0.587 and 0.114 on the RGB channels. White (255,255,255)
        // gives 255, which is above 186, so the result is false; mid-gray 128 gives true; pure
        // yellow gives about 225.9, so false.
        int color = Color.HSVToColor(hsl);
        double lum = (Color.red(color) * 0.299) + (Color.green(color) * 0.587) + (Color.blue(color) *0.114);

        return !(lum > 186);

    }

    /**
     * Requests page `page` of products related to the current one. On result code "100" it clears
     * the list for page 1, appends the page, and shows or hides the row depending on whether
     * anything is there. A null body or null code hides the row, while other codes leave it as it
     * is.
     */
    public void getAlsoList(){
        isLoadingAlsoData = true;

        if(product == null) return;

        // Non-adult products ask for a non-adult related list, and the same flag is passed on when
        // the library screen opens.
        isNotAdultProduct = !product.isAdultContent();

        RPClientController.getInstance().getRpClient().getRelatedProductList(RPClientController.getInstance().getPlatformId(),
                product.getProductId(),pageSize,page,isNotAdultProduct).enqueue(new retrofit2.Callback<ProductListResult>() {
            @Override
            public void onResponse(Call<ProductListResult> call, Response<ProductListResult> response) {
                isLoadingAlsoData = false;
                alsoResult = (ProductListResult)response.body();

                if( alsoResult != null ) {

                    if (alsoResult.getResultCode() != null) {

                        if( alsoResult.getResultCode().equalsIgnoreCase("100")) {

                            // Clearing only on page 1 makes a product switch replace the row while
                            // later pages append to it.
                            if (page == 1 && alsoList != null) {
                                alsoList.clear();
                            }
                            products = alsoResult.getList();

                            if (products != null) {

                                for (Product item : products) {
                                    alsoList.add(item);
                                }

                                if( alsoList.size() > 0 ){
                                    alsoAdpater.setData(alsoList);
                                    alsoAdpater.notifyDataSetChanged();
                                    alsoLayout.setVisibility(View.VISIBLE);

                                    // Only the first page jumps back to the start; appended pages
                                    // keep the user's scroll position.
                                    if (page == 1) {
                                        alsoListView.scrollToPosition(0);
                                    }
                                } else {
                                    alsoLayout.setVisibility(View.GONE);
                                }

                            } else {
                                alsoLayout.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        alsoLayout.setVisibility(View.GONE);
                    }
                } else {
                    alsoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ProductListResult> call, Throwable t) {
                isLoadingAlsoData = false;
                // Undoing the page increment lets the next forward scroll ask for the same page
                // again.
                if (page > 1) page--;
            }
        });
    }

    /**
     * Tells the host to show its bottom bar again, since onResume and the purchase sheet hide it
     * while this page is up.
     */
    public void onDestroy() {

        super.onDestroy();

        BusProvider.getInstance().post(new BottomVisibleEvent(true));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Locks portrait, makes the status bar translucent, starts loading through startView and
     * resets the scroll. Purchase, play and download stay disabled until pauseDialog re-enables
     * them after the availability check answers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null);

            startView();

            setInitScrollView();

            purchaseButtonLayout.setEnabled(false);
            playButton.setEnabled(false);
            downloadButton.setEnabled(false);
            // Draws any existing download progress right away, without waiting for the first poll
            // tick.
            DownloadManager.getInstance().downloadProgress(product,downloadProgress,downloadButton,downloadImage);
    }

    /**
     * Hides the host's bottom bar and this page's offer bar unless a price adjustment exists that
     * has not been applied yet.
     */
    @Override
    public void onResume() {
        super.onResume();

       if( !adjustable || isAdjust ) {
           BusProvider.getInstance().post(new BottomVisibleEvent(false));
           bottomLayout.setVisibility(View.GONE);
       }
    }

    /**
     * The caller must pass a PurchaseInfo; any other type fails the cast.
     */
    public void sendGift(Object obj) {
        PurchaseInfo purchaseInfo = (PurchaseInfo)obj;
        purchaseLayout.sendGift(purchaseInfo);
    }

    /**
     * On KitKat and later it makes the status bar translucent, and on API 21 and later also gives
     * it a transparent color so content draws beneath it.
     */
    public void setFitScreen(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window w = activity.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if( Build.VERSION.SDK_INT >= 21) {
                w.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            }
        }

    }

    /**
     * On API 21 and later it gives the status bar the channel background color.
     */
    public void setShowStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window w = activity.getWindow();

            if( Build.VERSION.SDK_INT >= 21) {
                w.setStatusBarColor(activity.getResources().getColor(R.color.bottom_channel_movie_background));
            }
        }
    }

    /**
     * Creates the popup handler on first need; every error path calls this before showPopup.
     */
    public void createPopupHandler() {
        if( popupHandler == null ) {
            popupHandler = new PopupHandler(activity);
        }
    }

    /**
     * Also pauses the progress poll, so clearing the history stops the polling loop too.
     */
    public void stackClear() {
        isPaused = true;
        if( stackList != null ) {
            stackList.clear();
        }
    }

    public Product getStackLast() {
        if( stackList != null && stackList.size() > 0 ) {
            return stackList.getLast();
        } else {
            return null;
        }
    }

    /**
     * Scrolls to the top and re-enables scrolling, which the purchase sheet switches off.
     */
    public void setInitScrollView() {
        detailScroll.smoothScrollTo(0, 0);
        detailScroll.setScrollingEnabled(true);
    }

    /**
     * Builds one clickable single-line text chip in the current title color. A click strips commas
     * from the chip text, because keyword chips carry trailing ", " separators, and opens the
     * library filtered by `api`. For example, "action, " is searched as "action " with the space
     * kept.
     */
    public GRTextView returnView(String api, String keyworkd) {

        android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        GRTextView item = new GRTextView(activity);
        item.setTextColor(titleTextColor);
        item.setGravity(Gravity.LEFT);
        item.setText(keyworkd);
        item.setMaxLines(1);
        item.setLayoutParams(param);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String keyword = item.getText().toString().replace(",","");

                goLibrary(api,keyword,view);
            }
        });

        return item;

    }

    /**
     * Opens the product library in keyword mode for the given API category and keyword, passing
     * the current product id. When the clicked view has the also-see-more link's id, the
     * related-list title and adult filter are added too.
     */
    public void goLibrary(String api, String keyword,View view){
        Intent intent = new Intent(activity,ProductActivity.class);

        intent.putExtra("mode","KEYWORD");
        intent.putExtra("api",api);
        intent.putExtra("keyword",keyword);
        intent.putExtra("matched",1);

        intent.putExtra("productId",product.getProductId());
        if( view.getId() == alsoSeeMore.getId() ){
            Logger.i("----------id check : "+view.getId()+", "+alsoSeeMore.getId());
            intent.putExtra("youMayAlsoLike",getResources().getString(R.string.you_may_also_like));
            intent.putExtra("isNotAdultProduct",isNotAdultProduct);
        }

        activity.startActivity(intent);
    }

    /**
     * Measures the bounding box of infoText with the view's paint and returns its pixel height;
     * the width and the view's measurements are only logged.
     */
    public int returnHeight(MyGRTextView text, String infoText) {

        Rect bounds = new Rect();
        Paint textPaint  = text.getPaint();
        textPaint.getTextBounds(infoText, 0, infoText.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();

        Logger.i("item : "+text.getLineHeight()+" / "+text.getMeasuredHeight()+" / "+text.getMeasuredWidth()+" / "+text.getTextScaleX()+" / "+height+" / "+width);

        return height;
    }

    /**
     * Fills the detail sections after a successful detail response: description, info line, actor,
     * director and genre chips, release, runtime, studio, rating, keywords and trailer thumbnails.
     * It ends by requesting stream URLs and hiding the image loader.
     */
    public void setMetaData(ProductDetailResult detail,String productId) {
        try {
            // For language "my" it prefers the description and falls back to the sub-description;
            // other languages prefer the sub-description. A null text throws and is caught,
            // leaving the earlier text.
            if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
                if (detail.getDescription().length() > 0) {
                    detailText.setText(detail.getDescription());
                } else {
                    detailText.setText(detail.getSubDescription());
                }
            } else {
                if (detail.getSubDescription().length() > 0) {
                    detailText.setText(detail.getSubDescription());
                } else {
                    detailText.setText(detail.getDescription());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The info line joins year, rating and the first genre. For example, year "2019", rating
        // "PG-13" and genre "Action|Drama" give "2019 / PG-13 / Action".
        String infoText = "";
        if ( detail.getReleaseYear() != null ){
            infoText = detail.getReleaseYear();
        }

        if (product.getRating() != null) {
            if (product.getRating().isEmpty() == false) {
                infoText = infoText + " / " + product.getRating();
            }
        }

        if( detail.getGenre() != null ){
            Logger.i("genre : "+detail.getGenre());
            String[] meta = detail.getGenre().split("\\|");

            String str = "";
            if( meta != null && meta.length > 0 ) {
                str = " / "+meta[0];
            }
            infoText = infoText+str;

            // Any genre string containing "Adult" hides the trailer section; otherwise it is shown
            // again, which matters when a related product replaces an adult one.
            if(detail.getGenre().contains("Adult") ) {
                trailerLayout.setVisibility(View.GONE);
            } else {
                trailerLayout.setVisibility(View.VISIBLE);
            }

        }

        etc.setText(infoText);

       if( actorLayout != null ) {
           actorLayout.removeAllViews();
       }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // One layout-params object with a 10 dp bottom margin is shared by every actor, director
        // and genre chip.
        param.bottomMargin = (int)DimensionUtils.getInstance(activity).dpToPx(10);

        if( detail.getActor() != null ) {
            actorLayout.setVisibility(View.VISIBLE);
            String[] actors = detail.getActor().split("\\|");

            // Splitting on "|" can produce empty pieces (for example "A||B"), so empty names are
            // skipped and only "A" and "B" become chips.
            for(int i=0; i<actors.length; i++) {

                if( actors[i] != null && actors[i].length() > 0 ) {

                    GRTextView item = returnView("by_actor", actors[i]);
                    item.setLayoutParams(param);
                    actorLayout.addView(item);
                }
            }

        } else {
            actorLayout.setVisibility(View.GONE);
        }

        if( directorLayout != null ) {
            directorLayout.removeAllViews();
        }
        if( detail.getDirector() != null ){
            directorLayout.setVisibility(View.VISIBLE);

            String[] directors = detail.getDirector().split("\\|");
            MetaData[] metaData = new MetaData[directors.length];

            for(int i=0; i<directors.length; i++) {

                if( directors[i] != null && directors[i].length() > 0 ) {
                    GRTextView item = returnView("by_director", directors[i]);
                    item.setLayoutParams(param);
                    directorLayout.addView(item);

                }
            }
        } else {
            directorLayout.setVisibility(View.GONE);
        }

        if( genreLayout != null ) {
            genreLayout.removeAllViews();
        }
        if( detail.getGenre() != null ) {
            genreLayout.setVisibility(View.VISIBLE);

            String[] genres = detail.getGenre().split("\\|");
            MetaData[] metaData = new MetaData[genres.length];

            for(int i=0; i<genres.length; i++) {

                if( genres[i] != null && genres[i].length() > 0 ) {
                    GRTextView item = returnView("genre", genres[i]);
                    item.setLayoutParams(param);
                    genreLayout.addView(item);
                }
            }
        } else {
            genreLayout.setVisibility(View.GONE);
        }

        if( detail.getReleaseYear() != null ) {
            releaseLayout.setVisibility(View.VISIBLE);
            release.setText(detail.getReleaseYear());
            release.setTextColor(titleTextColor);
        } else {
            releaseLayout.setVisibility(View.GONE);
        }

        // Runtime is always shown, formatted from the duration by DateUtil, so there is no hidden
        // state for it.
        runtime.setText(DateUtil.getInstnance().formatDuration( detail.getDuration()));
        runtime.setTextColor(titleTextColor);

        if( studioLayout != null ) {
            studioLayout.removeAllViews();
        }

        Logger.i("----- result.getStudio : "+detail.getStudio() );
        if( detail.getStudio() != null ) {
            // The studio is a single clickable chip that searches by studio.
            GRTextView studio = returnView("by_studio",detail.getStudio());
            studio.setText(detail.getStudio());
            studio.setTextColor(titleTextColor);
            studioLayout.addView(studio);
            studioLayout.setVisibility(View.VISIBLE);
        } else {
            studioLayout.setVisibility(View.GONE);
        }

        if( product.getRating() != null ) {

            if (product.getRating().isEmpty() == false) {
                ratingLayout.setVisibility(View.VISIBLE);
                rating.setText(product.getRating());
                rating.setTextColor(titleTextColor);
            } else {
                ratingLayout.setVisibility(View.GONE);
            }
        } else {
            ratingLayout.setVisibility(View.GONE);
        }

        // Keyword chips are rebuilt in the language SelectLanguage picks, lowercased, with ", "
        // after every chip but the last, in the body text color.
        keyLayout.removeAllViews();

        List<Keyword> keywordList =  detail.getKeywordList();
        List<String> keywords = new ArrayList<>();
        keywords = SelectLanguage.getInstance().getKeyword(keywordList);
        if( keywords != null ) {

            if (keywords.size() > 0) {
                for (int i = 0; i < keywords.size(); i++) {

                    String key = keywords.get(i);
                    if (i != keywords.size() - 1) {//마지막 글자 ',' 미표시
                        key += ", ";
                    }

                    GRTextView keyword = returnView("BY_SEARCH",key);
                    keyword.setText(keyword.getText().toString().toLowerCase());
                    keyword.setTextColor(bodyTextColor);
                    keyLayout.addView(keyword);
                }
                keyLayout.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.GONE);
            } else {
                keywordLayout.setVisibility(View.GONE);
            }
        } else {
            keywordLayout.setVisibility(View.GONE);
        }

        // Starts the keyword block collapsed to 3 rows; "see all" expands it.
        setKeyword(3);

        Map<Integer, LinearLayout> rows = new HashMap();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 20;

        LinearLayout.LayoutParams linearRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 20;

        LinearLayout row = new LinearLayout(activity);
        row.setLayoutParams(linearRow);
        row.setOrientation(LinearLayout.HORIZONTAL);

        rows.put(0,row);

        // Clearing and notifying first makes the previous product's thumbnails disappear even when
        // the new product has none.
        trailerList.clear();
        trailerAdapter.notifyDataSetChanged();
        if(detail.getThumbnailUrls() != null) {

            if( detail.getThumbnailUrls().size() > 0 ) {

                trailerList.clear();
                for (String url : detail.getThumbnailUrls()) {
                    Trailer trailer = new Trailer();
                    trailer.setImg(url);
                    trailerList.add(trailer);

                }
                trailerAdapter.setData(trailerList);
                trailerAdapter.notifyDataSetChanged();
            } else {
                trailerLayout.setVisibility(View.GONE);
            }
        } else {
            trailerLayout.setVisibility(View.GONE);
        }

        Logger.i("----- setMetaData ----- call");
        // Stream URLs are requested only after trailerList holds thumbnails, because the response
        // attaches URLs to those items by index.
        getVodUrl();


        imageLoadingView.setVisibility(View.GONE);

    }

    /**
     * A non-negative line count sets the row limit; -1 allows as many rows as there are keywords,
     * so every chip can show. With detail null, the exception is caught and the limit stays as it
     * was.
     */
    public void setKeyword(int line) {
        try {
            if( keyLayout != null ) {
                if( line > -1 ) {
                    keyLayout.setMaxRows(line);
                } else {
                    keyLayout.setMaxRows(detail.getKeywords().size());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the product detail for the current profile and time zone. On result code "100" it
     * updates the wish icon, fills the metadata and runs a passive availability check (view id -1)
     * to choose the action buttons. Other codes show an error popup with the server message and
     * code.
     */
    public void getProductDetail(Product product) {
        RPClientController.getInstance().getRpClient().productDetail(RPClientController.getInstance().getPlatformId(),product.getProductId(),
                RPClientController.getInstance().getTimezone(),RPClientController.getInstance().getUserProfileId()).enqueue(new retrofit2.Callback<ProductDetailResult>() {
            @Override
            public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {

                detail = response.body();

                if (detail != null) {

                    if( detail.getResultCode() != null ) {

                        if( response.body().getResultCode().equalsIgnoreCase("100")) {
                            drawableWish(detail.getIsFavorite());
                            setMetaData(detail,product.getProductId());
                            checkWatchable(-1);
                        } else {
                            createPopupHandler();
                            if( isAdded() ) popupHandler.showPopup(new DialogAddEvent(107,detail.getMessage() +"\n"+activity.getResources().getString(R.string.system_error)+"["+detail.getResultCode()+"]"));
                        }
                    } else {
                        createPopupHandler();
                        if( isAdded()) popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error) ));
                    }
                } else {
                    createPopupHandler();
                    if( isAdded() ) popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error) ));
                }
            }

            @Override
            public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.network_error) ));
            }
        });
    }

    /**
     * With a non-empty product history, it records this page as the host's current view so it can
     * be rebuilt as "VOD_DETAIL" with productStr. Change view 4 is the VOD view. The Detail host
     * re-serializes the product first; the Main host uses productStr as it stands. The progress
     * poll always pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Logger.i("stackList size : " + stackList.size());
            if (stackList.size() > 0) {

                if( activity instanceof  MainActivity ) {
                    if (RPClientController.getInstance().getMainCurrentView() != null) {
                        if (RPClientController.getInstance().getMainCurrentView().getChangeView() == 4) {//VOD
                            RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
                        }
                    }
                } else if( activity instanceof DetailActivity ) {

                    if (RPClientController.getInstance().getDetailCurrentView() != null) {

                        if (RPClientController.getInstance().getDetailCurrentView().getChangeView() == 4) {//VOD

                            Gson gson = new Gson();
                            productStr = gson.toJson(product);

                            RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
                        }
                    }

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Handles adapter item clicks. A related item replaces the current product in place: the old
     * product is pushed for back, detail and the downloadable flag are reset, the page reloads and
     * the poll restarts. A trailer item opens a player or the still gallery.
     */
    @Override
    public void onClick(View view, int viewId, int position) {

        if( viewId == R.id.also_like_listview) {

            if( alsoList != null ){

                try {
                    imageLoadingView.setVisibility(View.VISIBLE);
                    Product productItem = alsoList.get(position);

                    Gson gson = new Gson();

                    productStr = gson.toJson(productItem);

                    // The product pushed here is the one preProductView restores when back is
                    // pressed.
                    stackList.add(product);
                    product = productItem;
                    detail = null;
                    cannotDownloadable = false;

                    startView();

                    // Removing pending callbacks before reposting keeps only one poll chain
                    // running.
                    detailScroll.removeCallbacks(onEverySecond);
                    isPaused = false;
                    detailScroll.postDelayed(onEverySecond, 500);
                } catch(Exception e) {
                    e.printStackTrace();
                }



            }
        } else if(viewId == R.id.trailer_list) {
            Intent intent;

            //동영상
            if( position == 0 && trailerList.get(position).getUrl() != null ) {

                // An "mpd" anywhere in the URL sends the trailer to the DRM player; any other URL
                // uses the plain trailer player.
                if( trailerList.get(position).getUrl().indexOf("mpd") > -1 ) {
                    intent = new Intent(activity, DRMPlayerActivity.class);
                } else {
                    intent = new Intent(activity, TrailerPlayerActivity.class);
                }
                intent.putExtra("productStr", productStr);
                intent.putExtra("productId", product.getProductId());
                intent.putExtra("playMod", "TRAILER_PLAY");
                intent.putExtra("trailerPosition", position);
                Gson gson = new Gson();
                // Reads the parsed trailer at the same index, so trailerLists must already be
                // filled by getVodUrl.
                String trailerStr = gson.toJson(trailerLists[position]);
                intent.putExtra("trailer", trailerStr);
            } else {//스틸컷
                // Any position other than a first item with a URL opens the still gallery with
                // every thumbnail URL and the tapped index.
                intent = new Intent(activity, StillActivity.class);

                String[] stills = new String[trailerList.size()];

                for(int i=0; i<trailerList.size(); i++ ){
                    stills[i] = trailerList.get(i).getImg();
                }

                intent.putExtra( "stills",stills );
                intent.putExtra("position", position);
            }
            startActivity(intent);
        }
    }

    /**
     * Finishes through DetailActivity with the top-to-bottom exit animation; the cast means this
     * only works when that activity hosts the fragment.
     */
    public void animationFinish() {
        Logger.i("------------ DetailActivity finish" );
        ((DetailActivity)activity).finishActivityResult();
        activity.overridePendingTransition(0,R.animator.top_to_bottom);
    }

    @Override
    public void onTopButtonEvent( int btnId ) {

        switch( btnId ) {
            case R.id.top_back_btn:
                backButton();
                break;
            case R.id.top_close_btn:
                animationFinish();
                break;
            case R.id. detail_title_top:
                detailScroll.smoothScrollTo(0, 0);
                break;
        }
    }

    /**
     * Restores the most recently pushed product, re-serializes it and reloads the page, then pops
     * it, so each back press goes one product back.
     */
    public void preProductView() {
        if( stackList.size() > 0 ) {

            product = stackList.getLast();
            productStr = new Gson().toJson(product);

            startView();

            stackList.removeLast();
        }
    }

    /**
     * Back goes through the product history first. With no history, in MainActivity it switches to
     * the VOD list and shows the bottom bar; in DetailActivity it restores the package event view
     * when preViewType is 6 and then finishes.
     */
    public void backAction() {

        if( stackList.size() > 0 ) {
            preProductView();
        } else {
            if( getActivity()  instanceof MainActivity ) {
                BusProvider.getInstance().post(new FragmentChangeEvent(1,"VOD") );
                BusProvider.getInstance().post(new BottomVisibleEvent(true));
            } else if( getActivity() instanceof DetailActivity ) {
                Logger.i("preViewType = "+preViewType);
                if( preViewType == 6 ) { //event view 에서 detail로 온 경우는  event fragment가 사라진다.
                    FragmentChangeEvent fragment = RPClientController.getInstance().getPackageEventView();
                    if( fragment != null ) {
                        RPClientController.getInstance().setDetailCurrentView(fragment);
                    }
                }
                animationFinish();
            }
        }
    }

    /**
     * Toggles the favorite based on detail's current flag. On success it updates the icon and the
     * flag; code "305" means a session error and leads to login, and other codes show an error
     * popup. It does nothing until detail has loaded.
     */
    public void selectWish() {
        if( detail == null ){
            return;
        }

        if( detail.getIsFavorite() == 0 ) {
            RPClientController.getInstance().getRpClient().addFavorite(product.getProductId(), RPClientController.getInstance().getUserProfileId())
                    .enqueue(new retrofit2.Callback<DefaultResult>() {

                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                            DefaultResult result = response.body();
                            if( result != null ) {
                                if( result.getResultCode() != null ) {
                                    if( result.getResultCode().equalsIgnoreCase("100")) {
                                        drawableWish(1);
                                        if( detail != null ) {
                                            detail.setIsFavorite(1);
                                        }

                                    } else if( result.getResultCode().equalsIgnoreCase("305") ){//session error
                                        goLogin();
                                    } else {
                                        createPopupHandler();
                                        if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)+"["+response.body().getResultCode()+"]"));
                                    }
                                } else {
                                    createPopupHandler();
                                    if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)));
                                }
                            } else {
                                createPopupHandler();
                                if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)));
                            }

                        }

                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {
                            createPopupHandler();
                            if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.network_error)));
                        }
                    });
        } else {
            RPClientController.getInstance().getRpClient().deleteFavorite(product.getProductId(),  RPClientController.getInstance().getUserProfileId()).
                    enqueue(new retrofit2.Callback<DefaultResult>() {

                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                            DefaultResult result = response.body();
                            if( result != null ) {
                                if( result.getResultCode() != null ) {
                                    if( result.getResultCode().equalsIgnoreCase("100")) {
                                        if( detail != null ) {
                                            detail.setIsFavorite(0);
                                        }
                                        drawableWish(0);
                                    } else if( result.getResultCode().equalsIgnoreCase("305") ){//session error
                                        goLogin();
                                    } else {
                                        createPopupHandler();
                                        if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)+"["+response.body().getResultCode()+"]"));
                                    }
                                } else {
                                    createPopupHandler();
                                    if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)));
                                }
                            } else {
                                createPopupHandler();
                                if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.system_error)));
                            }

                        }

                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {
                            createPopupHandler();
                            if( isAdded()) popupHandler.showPopup(new DialogAddEvent(107,activity.getResources().getString(R.string.network_error)));
                        }
                    });
        }

    }

    /**
     * Matches by containment: it returns true when any configured package entry contains
     * packageName, so a partial name such as "com.example.app" matches an entry
     * "com.example.app.lite".
     */
    public boolean checkPackage(String packageName ) {
        for( int i=0; i<Constants.sharePackage.length; i++ ) {
            if( Constants.sharePackage[i].contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares a plain-text link carrying the product id through the system chooser.
     */
    public void shareAction(){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String text = "https://gift.vodshop.example/share?productId="+product.getProductId();
        sendIntent.putExtra(Intent.EXTRA_TEXT,text);
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Shares a plain-text gift link carrying the purchase trade id through the system chooser;
     * onPurchaseResult calls it after a gift purchase.
     */
    public void shareGift(String tradeId){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String text = "https://gift.vodshop.example/giftProduct?tradeId="+tradeId;
        sendIntent.putExtra(Intent.EXTRA_TEXT,text);
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Opening needs detail. Bundles go to the plan screen instead, and an empty top price shows an
     * "unavailable" popup (a null price falls through). Otherwise it shows the sheet with the
     * shared submit drawable and event id, hides both bottom bars and freezes scrolling. Closing
     * restores scrolling and shows the offer bar only when adjustable and not yet adjusted.
     */
    public void setVisiblePurchaseLayout(boolean isVisible, int eventId) {
        if( isVisible ) {
            if (detail == null) {
                return;
            }

            if( product.getIsBundle() == 1 ) {
                goPurchase();
                return;
            }

            String topPrice = TopPrice.instance.getTopPriceStr(product.getPriceList());
            if( topPrice != null ) {
                if(topPrice.length() == 0 ) { //not price
                    createPopupHandler();
                    popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.product_temporarily_unavailable)) );
                    return;
                }
            }

            purchaseLayoutBack.setVisibility(View.VISIBLE);
            purchaseLayout.setBackDrawable(submitDrawable);
            purchaseLayout.setPurchaseEventId(eventId);
            BusProvider.getInstance().post(new BottomVisibleEvent(false));
            bottomLayout.setVisibility(View.GONE);

            ScaleAnimation anim = new ScaleAnimation(1.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f);
            anim.setDuration(100);
            anim.start();
            detailScroll.setScrollingEnabled(false);
        } else {
            purchaseLayoutBack.setVisibility(View.GONE);
            if( !adjustable || isAdjust ) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ScaleAnimation anim = new ScaleAnimation(1.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(100);
            anim.start();
            detailScroll.setScrollingEnabled(true);
        }
    }

    /**
     * Without a session it opens login. Otherwise it stamps the user id on the product and starts
     * the DRM player in VOD mode. If a download for this product is in state 3, it also passes the
     * local manifest, DRM configuration, resume offset, download id and folder, so playback uses
     * local files.
     */
    public void goPlay() {

        if( RPClientController.getInstance().getSessionId() != null ) {

            Intent intent = new Intent(activity,  DRMPlayerActivity.class);

            Gson gson = new Gson();

            product.setDownloadUserId(RPClientController.getInstance().getUserId());
            String productStr = gson.toJson(product);

            intent.putExtra("productStr" ,productStr);

            intent.putExtra("productId",product.getProductId());
            intent.putExtra("playMod", "VOD_PLAY");
            intent.putExtra("viewType",4);
            // The player's static flag is cleared before each launch.
            DRMPlayerActivity.oneMore = false;

            Download download = DownloadManager.getInstance().getDownload(product.getProductId());
            if (download != null && download.getState() == 3 ) {

                DRMPlayerActivity.oneMore = false;

                String liveId = download.getId();
                String folderPath = DownloadUtil.getDownloadFolder(liveId);

                intent.putExtra("INTENT_URL", download.getLocalManifestUrl());
                intent.putExtra("INTENT_DRM_CONFIGURATION", download.getDrmConfiguration());
                intent.putExtra("INTENT_POSITION_TO_PLAY", DownloadManager.getInstance().getDownloadOffset(download.getId()));
                intent.putExtra("INTENT_DOWNLOAD_ID", download.getId());
                intent.putExtra("INTENT_DOWNLOAD_FOLDER", folderPath);
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(activity, LoginActivityNew.class));
        }

    }

    /**
     * Purchase, play, download and gift taps all go through checkWatchable with their view id, so
     * the server's answer decides what happens. Close mirrors the no-history path of backAction.
     * Tapping the description toggles between 3 lines and unlimited lines.
     */
    @Override
    public void onClick(View view) {

        if( view.getId() == R.id.purchase_btn) {
            checkWatchable(view.getId());
        } else if( view.getId() == R.id.play_btn ) {
            checkWatchable(view.getId());
        } else if( view.getId() == R.id.download_btn_background|| view.getId() == R.id.tv_download) {
            checkWatchable(view.getId());
        } else if( view.getId() == R.id.back_btn) {
            backButton();
        } else if( view.getId() == R.id.close_btn) {
                if( preViewType == 6 ) {

                    FragmentChangeEvent fragment = RPClientController.getInstance().getPackageEventView();
                    if( fragment != null ) {
                        RPClientController.getInstance().setDetailCurrentView(fragment);
                    }
                }
                animationFinish();
        } else if( view.getId() == R.id.gift_icon ) {
            checkWatchable(view.getId());

        } else if( view.getId() == R.id.share_icon ) {
            shareAction();
        } else if( view.getId() == R.id.purchase_layout_back ) {
            setVisiblePurchaseLayout(false,-1);
        } else if(view.getId() == R.id.detail_text ) {

            if( detailText.getMaxLines() == 3 ) {
                detailText.setMaxLines(Integer.MAX_VALUE);
            } else {
                detailText.setMaxLines(3);
            }
        } else if( view.getId() == R.id.detailBottomLayout) {
            startActivity(new Intent(activity,PurchasePlanActivity.class));
        } else if( view.getId() ==  R.id.trailer_image) {
            Intent intent = null;

            if( trailerList.size() == 0 ) return;

            //동영상
            if( trailerList.get(0).getUrl() != null  ) {

                // The header trailer plays only the first item, with the same "mpd" rule as the
                // trailer list; without a URL the tap does nothing.
                if (trailerList.get(0).getUrl().indexOf("mpd") > -1) {
                    intent = new Intent(activity, DRMPlayerActivity.class);
                } else {
                    intent = new Intent(activity, TrailerPlayerActivity.class);
                }
                intent.putExtra("productStr", productStr);
                intent.putExtra("productId", product.getProductId());
                intent.putExtra("playMod", "TRAILER_PLAY");
                intent.putExtra("trailerPosition", 0);
                Gson gson = new Gson();
                String trailerStr = gson.toJson(trailerLists[0]);
                intent.putExtra("trailer", trailerStr);
                startActivity(intent);
            }

        }
    }

    /**
     * For an existing download, states 2 and 4 show a popup with the stored download product,
     * state 1 pauses it, and other states do nothing. For a new download it sets the period and
     * expiry dates and the user type, logs VOD use, checks the Wi-Fi-only setting, shows a start
     * message, asks for permissions and creates the download asset.
     */
    public void makeDownload(String expireDate){
        Download download  = DownloadManager.getInstance().getDownload( product.getProductId() );

        if( download != null ) {

            if(download.getState() == 2 || download.getState() == 4) {
                Product downProduct = (Product) RPClientController.getInstance().getDownloadProduct(download.getId());
                createPopupHandler();
                popupHandler.showPopup( new DialogAddEvent( 136,downProduct) );
            } else if( download.getState() == 1 ) {
                DownloadManager.getInstance().pauseDownload(product.getProductId());
            }
        } else {
            if( product.getPriceList() != null ){
                if( product.getPriceList().length > 0 ) {
                    product.setPeriod(product.getPriceList()[0].getPeriod());
                }
            }

            // A blank expiry from the server is replaced with a date one month ahead, used for
            // both the delete date and the online expiry.
            if( DateUtil.getInstnance().isBlankDate(expireDate) ) {
                expireDate = DateUtil.getInstnance().getAfterMonth();
            }

            product.setDownloadDeleteDate(expireDate);
            product.setDownloadOnlineExpireDate(expireDate);
            product.setIsWatched(false);
            product.setUserType("VD");

            if( RPClientController.getInstance().getActiveSubscriptionList() != null ) {
                for (ActiveSubscription temp : RPClientController.getInstance().getActiveSubscriptionList()) {

                    // Each active "VT" subscription overwrites the dates and type, so the last
                    // matching one in the list wins.
                    if (temp.getType() != null && temp.getType().equalsIgnoreCase("VT")) {//SVOD
                        product.setDownloadDeleteDate(temp.getExpireDt());
                        product.setDownloadOnlineExpireDate(temp.getExpireDt());
                        product.setUserType("VT");
                    }
                }
            }
            if( product.getUserType().equalsIgnoreCase("VD") ) {
                RPClientController.getInstance().getVodLog();
            }

            // In Wi-Fi-only mode (0), any access type other than "W" shows the cellular prompt and
            // no download starts.
            if( RPClientController.getInstance().getWifiMod() == 0 ) { //wifi Mod
                String accessType = DeviceInfo.getInstance().getAccessNetworkType();
                if( !accessType.equalsIgnoreCase("W")) {
                    createPopupHandler();
                    if( isAdded() ) popupHandler.showPopup( new DialogAddEvent( 108,activity.getResources().getString(R.string.allowcell)) );
                    return;
                }
            }

            int period = product.getPeriod();
            // A period of 0 becomes 72 before it is stored and placed in the start message, so the
            // message never shows 0.
            if( period == 0 ) {
                period = 72;
            }
            product.setPeriod(period);

            createPopupHandler();

            String goal = activity.getResources().getString(R.string.download_started_1)+" \n " +activity.getResources().getString(R.string.download_started_2)+" "+period+" ";
            if( RPClientController.getInstance().getActiveSubscriptionList() != null && RPClientController.getInstance().getActiveSubscriptionList().size() > 0 ) {
                goal += activity.getResources().getString(R.string.download_started_3);
            } else{
                goal += activity.getResources().getString(R.string.download_started_non_sub);
            }
            popupHandler.showPopup( new DialogAddEvent( 108,goal,"" ) );

            DownloadUtil.checkAndAskPermissions(activity);
            DownloadManager.getInstance().makeDownloadAsset(product);
        }
    }

    /**
     * Picks the filled or outline wish icon in black or white, following the field isLight set by
     * setDetailColor.
     */
    public void drawableWish(int isFavorite) {

        try {
            if( isFavorite == 0 ) {
                if( isLight ) {
                    wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_nor_black));
                } else {
                    wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_nor_white));
                }

            } else {
                if( isLight ){
                    wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_selected_black));
                } else {
                    wishIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.movie_wish_selected_white));
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the given dialog and re-enables purchase, play and download. It runs on every
     * availability response, success or failure.
     */
    public void pauseDialog(CookieProgressDialog dialog){
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            if( purchaseButtonLayout != null ) purchaseButtonLayout.setEnabled(true);
            if( playButton != null ) playButton.setEnabled(true);
            if( downloadButton != null ) downloadButton.setEnabled(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, restarting it if it is already up, and asks the server whether
     * the current profile may watch. View id -1 is a passive check after loading or re-login; any
     * other id is the button the user pressed, which is acted on when the product is watchable.
     */
    public void checkWatchable(final int viewId) {

        try {
            if (dialog == null) {
                dialog = new CookieProgressDialog(activity);
            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        if( product == null ) {
            createPopupHandler();
            popupHandler.showPopup( new DialogAddEvent( 107,R.string.initial_error ) );
            return;
        }

        // On code "100" it stores offset, watchable and favorite first, so every branch below sees
        // up-to-date product state.
        RPClientController.getInstance().getRpClient().productCheckWatchable(RPClientController.getInstance().getPlatformId(),product.getProductId(),
                RPClientController.getInstance().getUserProfileId()).
                enqueue(new retrofit2.Callback<CheckWatchableResult>() {

                    @Override
                    public void onResponse(Call<CheckWatchableResult> call, Response<CheckWatchableResult> response) {
                        pauseDialog(dialog);
                        CheckWatchableResult result = (CheckWatchableResult) response.body();

                        if( result != null ) {

                            if (result.getResultCode() != null) {
                                if (result.getResultCode().equalsIgnoreCase("100")) {
                                    product.setOffset(result.getOffset());
                                    product.setWatchable(result.getWatchable());

                                    if( detail != null ) {
                                        detail.setIsFavorite(result.getIsFavorite());
                                    }

                                    drawableWish(result.getIsFavorite());

                                    // Watchable 1 shows play controls and then performs the
                                    // pressed action; 2 shows the tier-2 label; any other value
                                    // leads to the purchase paths.
                                    if( result.getWatchable() == 1 ) {
                                        setPlayButtonLayout(1);

                                        if( viewId == R.id.play_btn ) {
                                            goPlay();
                                        } else if( viewId == R.id.tv_download|| viewId == R.id.download_btn_background) {

                                            makeDownload(result.getExpireDt());

                                        } else if( viewId == R.id.gift_icon ) {
                                            setVisiblePurchaseLayout(true,R.id.gift_icon);
                                        }
                                    } else if( result.getWatchable() == 2 ) {
                                        setPlayButtonLayout(2);

                                    } else {

                                        Logger.i("-----------purchaseBtnAdjust : , "+ adjustable+", "+isAdjust);

                                        // A purchase tap with an unapplied adjustment on a
                                        // non-premiere product offers the free-watch popup; a
                                        // digital premiere shows its discount message; everything
                                        // else goes to watchableOffed.
                                        if( viewId == R.id.purchase_btn && adjustable && !isAdjust && !isDigitalPremier){
                                            createPopupHandler();
                                            popupHandler.showPopup( new DialogAddEvent( 156, getResources().getString(R.string.want_vod_free),viewId ) );
                                        } else if( viewId == R.id.purchase_btn && isDigitalPremier ) {
                                            createPopupHandler();
                                            popupHandler.showPopup( new DialogAddEvent( 156,reduceMessage,viewId ) );
                                        } else {
                                            watchableOffed(viewId);
                                        }
                                    }

                                } else if (result.getResultCode().equalsIgnoreCase("305")) {
                                    // A session error on a passive check shows purchase buttons
                                    // when there is no session and tries login when one exists; a
                                    // user tap always goes to login.
                                    if (viewId == -1) {
                                        if( RPClientController.getInstance().getSessionId() != null ) {
                                            goLogin();
                                        } else {
                                            setPlayButtonLayout(0);
                                        }
                                    } else {
                                        goLogin();
                                    }
                                } else {
                                    createPopupHandler();
                                    popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.product_temporarily_unavailable)) );
                                }
                            } else {
                                createPopupHandler();
                                if( isAdded()) popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error)) );
                            }
                        } else {
                            createPopupHandler();
                            if( isAdded()) popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error)));
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckWatchableResult> call, Throwable t) {
                        Logger.i("network error : "+t.getMessage()+" / " );
                        t.printStackTrace();
                        pauseDialog(dialog);
                        createPopupHandler();
                        if( isAdded()) popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.network_error)) );
                    }
                });
    }

    /**
     * A passive check (-1) only shows purchase buttons. A user tap goes to the plan screen for
     * subscription-priced or bundle products, and otherwise opens the in-app purchase sheet with
     * the tapped id as its event id.
     */
    public void watchableOffed(int viewId){
        if( viewId != -1 ) {
            if( TopPrice.instance.isSvod(product.getPriceList()) ) {
                goPurchase();
            } else {
                if( product.getIsBundle() == 1 ) {
                    goPurchase();
                } else {
                    setVisiblePurchaseLayout(true, viewId);
                }
            }

        } else {
            setPlayButtonLayout(0);
        }
    }

    public void goPurchase(){
        Intent intent = new Intent(activity,PurchasePlanActivity.class);
        activity.startActivity(intent);
    }

    /**
     * true shows only the play button; false shows play together with the download button,
     * background, ring and image.
     */
    public void arrangeButton(boolean isPlay){
        if( isPlay ) {
            downloadButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            downloadButtonBackground.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            iconDownload.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            downloadButtonBackground.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches put the wish icon at the same scalable position (815, 948, 100 by 100) and
     * show wish and share; only true also hides the gift icon.
     */
    public void arrangeGiftImage(boolean etc) {
        if( etc ) {
            detailTopLayout.moveChildView(wishIcon,815,948,100,100);
            giftIcon.setVisibility(View.GONE);
            wishIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            detailTopLayout.moveChildView(wishIcon,815,948,100,100);
            wishIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the action area for mode 1 (play), 0 (purchase) or 2 (tier-2). A non-empty coming-soon
     * date overrides every mode. Mode 1 chooses play-only or play-plus-download from the download
     * record. Mode 0 fills the price label and starts the price-adjust lookup. The end enables
     * play and download. Exceptions, including a null coming-soon date, are caught and logged.
     */
    public void setPlayButtonLayout(int play) {

        Download download = DownloadManager.getInstance().getDownload( product.getProductId() );
        Product downProduct = null;

        if( download != null) {
            iconDownload.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
            downProduct = (Product) RPClientController.getInstance().getDownloadProduct(download.getId());
        }

        try {

            boolean isSvod = false;
            isSvod = TopPrice.instance.isSvod(product.getPriceList());

            String topPrice = TopPrice.instance.getTopPriceStr(product.getPriceList());

            if( detail != null ) {
                if( detail.getDownloadable() == 0 ) {
                    cannotDownloadable = true;
                } else {
                    cannotDownloadable = false;
                }
            }

            // A priced product hides the gift icon only when subscription-priced. An unpriced,
            // non-downloadable product hides it and treats non-bundles as subscription items.
            // Unpriced products always hide the offer bar.
            if (product.getPriceList() != null && topPrice.length() != 0 ) {
                arrangeGiftImage(isSvod);
            } else {

                if( cannotDownloadable ) {
                    arrangeGiftImage(true);
                    if( product.getIsBundle() == 0 ) {
                        isSvod = true;
                    }
                }
                bottomLayout.setVisibility(View.GONE);
            }

            // A coming-soon product shows its date in place of the price, with no click action,
            // and returns before the enabling at the end of this method.
            if (product.getComingSoonDate().length() > 0 ) {
                buttonLayout.setVisibility(View.VISIBLE);
                visibleRentNowBtn(true);
                buttonLayout.setVisibility(View.VISIBLE);
                priceEtcSvod.setText(product.getComingSoonDate());
                priceView.setVisibility(View.GONE);
                priceEtc.setVisibility(View.GONE);
                cookieImg.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                priceEtcSvod.setVisibility(View.VISIBLE);
                priceEtcSvod.setOnClickListener(null);
                return;
            } else if (play == 1 )  { //play button
                BusProvider.getInstance().post(new BottomVisibleEvent(false));
                bottomLayout.setVisibility(View.GONE);
                purchaseButtonLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                if( cannotDownloadable ) {
                    arrangeButton(true);
                } else {
                    if( download != null ) {
                        // A finished download (state 3) with its stored product gives play-only.
                        // If the stored product is missing, the download record is deleted and the
                        // buttons are left as they were. Any other state shows both controls.
                        if( download.getState() == 3 ) {

                            if( downProduct != null ) {
                                arrangeButton(true);
                            } else {
                                DownloadManager.getInstance().deleteDownload(download.getId());
                            }
                        } else {
                            arrangeButton(false);
                        }
                    } else {
                        arrangeButton(false);
                        if( isAdded() )  downloadButton.setText(activity.getResources().getString(R.string.download));
                        downloadProgress.setProgress(0);
                    }
                }
            }  else if( play == 0 ) {//구매버튼

                // Purchase buttons stay hidden for an unpriced or empty-priced product unless it
                // is a bundle.
                if (product.getPriceList() == null && product.getIsBundle() == 0 ) {
                    buttonLayout.setVisibility(View.GONE);
                    return;
                }

                if( topPrice.length() == 0 && product.getIsBundle() == 0) {
                    buttonLayout.setVisibility(View.GONE);
                    return;
                }

                // The adjusted or default price text arrives asynchronously from this lookup.
                setProductPriceAdjust();

                Logger.i("---------  purchase button ");

                visibleRentNowBtn(true);
                // The label has three forms: subscription products show the plan text alone,
                // bundles show the bundle name highlighted through an HTML font tag, and other
                // products show price, icon, divider and the rental text.
                if( isSvod ) {
                    Logger.i("--------- svod purchase button ");
                    priceEtcSvod.setText(activity.getResources().getString(R.string.svod_plan));
                    priceView.setVisibility(View.GONE);
                    priceEtc.setVisibility(View.GONE);
                    cookieImg.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    priceEtcSvod.setVisibility(View.VISIBLE);
                } else if( product.getIsBundle() == 1 ) {

                    String bundleName = TopPrice.instance.getBundleName(product);
                    String bundleStr = (activity.getResources().getString(R.string.bundle_btn1)+" <font color=\"#ffa650\">"+bundleName+"</font> "+activity.getResources().getString(R.string.bundle_btn2));
                    Logger.i("bundles : "+bundleStr );
                    priceEtcSvod.setText(Html.fromHtml(bundleStr));
                    priceEtcSvod.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.GONE);
                    priceEtc.setVisibility(View.GONE);
                    cookieImg.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);

                } else {
                    Logger.i("--------- tvod purchase button ");
                    priceEtc.setText(activity.getResources().getString(R.string.tvod_plan));
                    priceEtc.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.VISIBLE);
                    cookieImg.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    priceEtcSvod.setVisibility(View.GONE);
                }
                playLayout.setVisibility(View.GONE);

            } else if(play == 2) {//Tier2 Content
                priceEtcSvod.setText(getString(R.string.free_for_tier2_subscribers_only));
                priceView.setVisibility(View.GONE);
                priceEtc.setVisibility(View.GONE);
                cookieImg.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                priceEtcSvod.setVisibility(View.VISIBLE);
            }

            // Every mode that reaches here makes the button area visible and enables play and
            // download.
            buttonLayout.setVisibility(View.VISIBLE);
            playButton.setEnabled(true);
            downloadButton.setEnabled(true);
            downloadProgress.setEnabled(true);


        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the license type of the second price entry when there is more than one, otherwise the
     * first, and fetches all price adjustments. A first pass marks the product adjustable when any
     * adjustment matches that type and prepares premiere texts. A second pass looks for the lowest
     * adjusted price among the user's active subscriptions.
     */
    public void setProductPriceAdjust() {
        asList = RPClientController.getInstance().getActiveSubscriptionList();

        int lastIndex = 0;
        // With two price entries, index 1 is used; with one, index 0 is used.
        if( product.getPriceList().length > 1 ) {
            lastIndex = 1;
        }
        PriceList priceList = product.getPriceList()[lastIndex];

        RPClientController.getInstance().getRpClient().productPriceAdjust(RPClientController.getInstance().getPlatformId())
        .enqueue(new retrofit2.Callback<ProductPriceAdjustResult>() {

                    @Override
                    public void onResponse(Call<ProductPriceAdjustResult> call, Response<ProductPriceAdjustResult> response) {
                        try {
                            ppaList = (List<ProductPriceAdjustList>)response.body().getList();

                            if( response.body().getResultCode().equalsIgnoreCase("100") ) {//is success
                                if( ppaList != null ) {

                                    for( int i=0; i < ppaList.size(); i++ ) {
                                        adjustList = ppaList.get(i).getPriceAdjust();

                                        for( int j=0; j< adjustList.size(); j++ ){

                                            if( adjustList.get(j).getLicenseType().equalsIgnoreCase(priceList.getLicenseType()) ) {
                                                adjustable = true;
                                                licenseType = priceList.getLicenseType();

                                                Logger.i("------------priceadjustable adjust licensetype, product licensetype : "+adjustList.get(j).getLicenseType() +", "+priceList.getLicenseType() );

                                                // Both spellings of the premiere license type are
                                                // accepted.
                                                if( licenseType.equalsIgnoreCase("DIGITAL_PREMIERE") || licenseType.equalsIgnoreCase("DIGITAL_PREMIER")) {
                                                    isDigitalPremier = true;
                                                    if( adjustList.get(j).getPrice() == 0 ) { //free

                                                        if( RPClientController.getInstance().getLang().equalsIgnoreCase("my") ){
                                                            bottomLayout.setInnerText( getResources().getString(R.string.want_vod_free) );
                                                        } else {
                                                            bottomLayout.setInnerText( getResources().getString(R.string.want_vod_free) );
                                                        }
                                                    } else {

                                                        if( RPClientController.getInstance().getLang().equalsIgnoreCase("my") ){
                                                            // In "my" the message includes the amount between
                                                            // two fixed strings, such as reduce1 + " 500 " +
                                                            // reduce2; other languages use a fixed English text.
                                                            reduceMessage =  getResources().getString(R.string.want_vod_reduce1) +" "+adjustList.get(j).getPrice()+" "+getResources().getString(R.string.want_vod_reduce2);
                                                        } else {
                                                            reduceMessage = getResources().getString(R.string.want_vod_reduce_en);
                                                        }

                                                        bottomLayout.setInnerText( reduceMessage );
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                if (RPClientController.getInstance().getSessionId() != null && asList != null && ppaList != null ) {

                                    // 1000000 marks that no adjusted price was found
                                    int pricePoint = 1000000;

                                    // A subscription counts only when its product id equals an
                                    // adjustment group's combined product id; that group's entries
                                    // for licenseType are then compared.
                                    if(asList.size() > 0 && adjustable ) {//서브스크립션 있고 어뎁터블 가능할 경우

                                        for (int i = 0; i < asList.size(); i++) {

                                            for( int j=0; j<ppaList.size(); j++ ) {

                                                if (asList.get(i).getProductId().equalsIgnoreCase(ppaList.get(j).getCombinedProduct().getProductId())) {

                                                    for( int k=0; k<ppaList.get(j).getPriceAdjust().size(); k++  ){

                                                        if( licenseType.equalsIgnoreCase( ppaList.get(j).getPriceAdjust().get(k).getLicenseType() )) {

                                                            PriceAdjust adjust = ppaList.get(j).getPriceAdjust().get(k);

                                                            // Strict comparison keeps the lowest price. Prices
                                                            // 300 and then 0 apply 300 first, then replace it
                                                            // with 0 shown as "free" with the price icon hidden;
                                                            // equal prices keep the first one found.
                                                            if( adjust.getPrice() < pricePoint ) {
                                                                String price = Integer.toString( adjust.getPrice() );

                                                                if( adjust.getPrice() == 0 ) {//free
                                                                    price = getResources().getString(R.string.free);
                                                                    cookieImg.setVisibility(View.GONE);
                                                                }

                                                                priceView.setText(price);
                                                                purchaseLayout.setData(getActivity(),product,adjust,ppaList.get(j).getId() );

                                                                bottomLayout.setVisibility(View.GONE);
                                                                isAdjust = true;
                                                                pricePoint = ppaList.get(j).getPriceAdjust().get(k).getPrice();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    //no price adjust applies
                                    if( pricePoint == 1000000 ) {
                                        // No subscription price was applied, so the default top
                                        // price and unadjusted purchase data are used.
                                        isAdjust = false;
                                        //default Price button
                                        priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                                        purchaseLayout.setData(getActivity(),product,null,null );
                                    }
                                } else {
                                    priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                                }

                                Logger.i("-------------priceadjustable : "+adjustable+", "+isAdjust);

                                // The offer bar appears only when an adjustment exists but no
                                // subscription price was applied.
                                if( adjustable && !isAdjust ) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // On a result code other than "100" the default price is shown,
                                // and purchase data is set only with a session.
                                priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                                if (RPClientController.getInstance().getSessionId() != null ) {
                                    purchaseLayout.setData(getActivity(),product,null,null );
                                }
                            }
                        } catch(Exception e ){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductPriceAdjustResult> call, Throwable t ){
                        // On a network failure the default price is shown, and purchase data is
                        // set only with a session.
                        Logger.i("-------------productpriceadjust fail : "+t.getMessage() );
                        priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
                        if( RPClientController.getInstance().getSessionId() != null ) {
                            purchaseLayout.setData(getActivity(), product, null, null);
                        }
                    }
        });
    }

    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {}

    @Override
    public void onTouchPosition(View v,int action, int x, int y) {}

    @Override
    public void onLongClick(View v, int resId, int position) {}

    /**
     * Handles only result code "100". It closes the sheet. For a non-gift it switches to play
     * controls, joins the product's first event when that event is enabled, shows the completion
     * popup and issues each post-purchase voucher. For a gift it shares the trade id.
     */
    @Override
    public void onPurchaseResult(PayResult result) {
        if( result.getResultCode().equalsIgnoreCase("100") ) {

            setVisiblePurchaseLayout(false,-1);

            if( !result.isGift() ) {
                setPlayButtonLayout(1);

                createPopupHandler();

                //Event
                if( detail.getEvents() != null && detail.getEvents().size() > 0 ) {
                    // Only the first event in the detail is considered.
                    Event event = (Event) detail.getEvents().get(0);
                    if( event.isEnabled() ) {
                        RequestEvent requestEvent = new RequestEvent();
                        requestEvent.setEventId(event.getId());
                        Gson gson= new Gson();
                        String obj = gson.toJson(requestEvent);

                        RPClientController.getInstance().getRpClient().eventJoin(
                                "application/json",requestEvent
                        ).enqueue(new retrofit2.Callback<DefaultResult>() {

                            @Override
                            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                                DefaultResult result = response.body();
                                if( result != null ) {

                                    if( result.getResultCode() != null ) {
                                        if( result.getResultCode().equalsIgnoreCase("100")) {
                                            createPopupHandler();
                                            popupHandler.showPopup( new DialogAddEvent( 108, activity.getResources().getString(R.string.purchase_is_completed)+"\n"+activity.getResources().getString(R.string.completed_event)) );
                                        } else {
                                            createPopupHandler();
                                            popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error)) );
                                        }
                                    } else {
                                        createPopupHandler();
                                        popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error)) );
                                    }
                                } else {
                                    createPopupHandler();
                                    popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.system_error)) );
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResult> call, Throwable t)
                            {
                                createPopupHandler();
                                popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.network_error)) );
                            }
                        });
                    } else {
                        // The popup handler already exists here because createPopupHandler ran
                        // before the event check.
                        popupHandler.showPopup( new DialogAddEvent( 108, activity.getResources().getString(R.string.purchase_is_completed)) );
                    }
                } else {
                    popupHandler.showPopup( new DialogAddEvent( 108, activity.getResources().getString(R.string.purchase_is_completed)) );
                }

                List<VoucherItem> vouchers = result.getPostVoucher();

                if( vouchers != null ) {

                    // Each voucher is issued with its own request; every success shows a toast
                    // with its title, and every failure shows a popup.
                    for( VoucherItem voucherItem : vouchers) {

                        RPClientController.getInstance().getRpClient().voucherIssue(RPClientController.getInstance().getPlatformId(),voucherItem.getId()).enqueue(new retrofit2.Callback<DefaultResult>() {

                            @Override
                            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                                DefaultResult result = response.body();

                                if( result != null ) {

                                    if( result.getResultCode() != null ) {

                                        if( response.body().getResultCode().equalsIgnoreCase("100")) {
                                            Toast.makeText(getActivity(), voucherItem.getTitle() + " Voucher Issued", Toast.LENGTH_LONG).show();
                                        } else {
                                            createPopupHandler();
                                            popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.voucher_issue_error)) );
                                        }
                                    } else {
                                        createPopupHandler();
                                        popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.voucher_issue_error)) );
                                    }
                                } else {
                                    createPopupHandler();
                                    popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.voucher_issue_error)) );
                                }

                            }

                            @Override
                            public void onFailure(Call<DefaultResult> call, Throwable t) {
                                createPopupHandler();
                                popupHandler.showPopup( new DialogAddEvent( 107,activity.getResources().getString(R.string.voucher_issue_error)) );
                            }
                        });
                    }
                }
            } else {
                shareGift(result.getTradeId());
            }
        }
    }



    /**
     * With a stored session id it opens the login screen. Otherwise it tries an automatic
     * re-login, restarting the progress dialog to show during the retry.
     */
    public void goLogin(){
        Logger.i("---- ");
        if( RPClientController.getInstance().isExistJsessionId()) {

            startActivity(new Intent(activity, LoginActivityNew.class));
        } else {
            try {
                AutoCheckingUser checkUser = new AutoCheckingUser(activity);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.show();
                }
                checkUser.retryLogon(dialog);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches stream details. On code "100" it attaches trailer URLs to the thumbnails by index,
     * refreshes the list and puts the first thumbnail into the header image. It hides the trailer
     * section when no trailer or thumbnail is available, then fills subtitles and codec. On
     * failure the codec row stays as startView left it, hidden.
     */
    public void getVodUrl() {

        RPClientController.getInstance().getRpClient().productVodUrl(RPClientController.getInstance().getPlatformId(),product.getProductId(),
                RPClientController.getInstance().getUserProfileId()).enqueue(new retrofit2.Callback<VODUrlResult> () {

            @Override
            public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                Gson gson = new Gson();
                VODUrlResult result = response.body();

                if( result != null ) {
                    if (result.getResultCode() != null) {
                        if (result.getResultCode().equalsIgnoreCase("100")) {
                            if (result.getTrailerList() != null) {
                                trailerLists = TypeUrl.getTrailerList(result);
                                // Only indexes present in both lists are matched. For example,
                                // three trailer URLs and two thumbnails give URLs to the first two
                                // thumbnails.
                                if( trailerLists != null && trailerLists.length > 0 && trailerList.size() > 0 ){
                                    for( int i=0; i<trailerLists.length; i++ ){
                                        if( trailerList.size() > i ) {
                                            trailerList.get(i).setUrl(trailerLists[i].getUrl());
                                        }
                                    }
                                    trailerAdapter.setData(trailerList);
                                    trailerAdapter.notifyDataSetChanged();
                                    Picasso.get().load(trailerList.get(0).getImg()).into(trailerImage);
                                } else {
                                    trailerLayout.setVisibility(View.GONE);
                                }
                            }

                            setSubtitleLayout(result.getSubtitleList());
                            setCodecLayout(result);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VODUrlResult> call, Throwable t){
                Logger.i(t.getMessage());
                setCodecLayout(null);
            }
        });
    }

    public void setCodecLayout(VODUrlResult result) {

        if( result == null ) return;
        // "h264, hevc" when the HEVC stream list has entries, "h264" when it is empty, and an
        // empty label when it is null.
        String codec = result != null ?result.getHevcStreamList() != null?  result.getHevcStreamList().length > 0?  "h264, hevc": "h264": "" : "";
                codecText.setText(codec);
                codecLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the row for a null or empty list. Otherwise it joins the labels for the known codes,
     * so ["zg", "en"] gives "Zawgyi, English"; other codes add no label.
     */
    public void setSubtitleLayout(List<Subtitle> list) {

        if( list == null ) {
            subtitleLayout.setVisibility(View.GONE);
            return;
        }

        if( list.size() == 0 ) {
            subtitleLayout.setVisibility(View.GONE);
            return;
        }
        String subtitleStr = "";
        for( int i=0; i<list.size(); i++ ) {
            String language = list.get(i).getLanguage();

            if(  language.equalsIgnoreCase("zg")) {
                subtitleStr += "Zawgyi";
            } else if( language.equalsIgnoreCase("mt")) {
                subtitleStr += "Unicode";
            } else if( language.equalsIgnoreCase("en")) {
                subtitleStr += "English";
            }

            if( i < list.size() - 1 ) {
                subtitleStr += ", ";
            }
        }
        subtitle.setTextColor(titleTextColor);
        subtitle.setText(subtitleStr);
        subtitleLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the first stream whose type matches, ignoring case, or null when none does.
     */
    public UrlList getStreamList(VODUrlResult result,String type){
        UrlList[] urls = result.getStreamList();
        for( UrlList url : urls ) {
            if( url.getType().equalsIgnoreCase(type)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Back first closes an open purchase sheet; only when none is open does it navigate.
     */
    public void backButton(){
        Logger.i("------- stackList size : "+ stackList.size());
        if( purchaseLayoutBack.getVisibility() == View.VISIBLE ) {
            setVisiblePurchaseLayout(false, -1);
        } else {
            Logger.i("DETAIL ACTION --- detail Back Action call");
            backAction();
        }
    }

    @Override
    public void sessionCheckFragment(int viewId ) {
        checkWatchable( -1  );
    }

    @Override
    public void billTry(PurchaseInfo info){
        if( purchaseLayout !=null ) {
            purchaseLayout.billTry(info);
        }
    }

    /**
     * Logs a "PRODUCT_DETAIL" app event with the price as its value and the id, name and currency
     * "USD" as parameters.
     */
    public void logPRODUCT_DETAILEvent(String productId,String name, double productPrice) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle parameters = new Bundle();
        parameters.putString("PRODUCT_ID", productId);
        parameters.putString("PRODUCT_NAME", name);
        parameters.putString("CURRENCY", "USD");
        logger.logEvent( "PRODUCT_DETAIL", productPrice, parameters);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Opens the video at the path (with an empty header map on API 14 and later) and takes the
     * frame closest to 3,000,000 microseconds, which is 3 seconds. ThumbnailUtils crops and scales
     * it to 300 by 168. Any exception is rethrown as a Throwable with its message, and the
     * retriever is always released in finally.
     */
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath)
            throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = ThumbnailUtils.extractThumbnail(mediaMetadataRetriever.getFrameAtTime(3000000, MediaMetadataRetriever.OPTION_CLOSEST), 300, 168);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());
        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Shows or hides the button area together with the purchase button.
     */
    public void visibleRentNowBtn(boolean visible ) {
        if( visible ) {
            buttonLayout.setVisibility(View.VISIBLE);
            purchaseButtonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            purchaseButtonLayout.setVisibility(View.GONE);
        }
    }
}
