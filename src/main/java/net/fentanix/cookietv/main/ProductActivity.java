/*
 * Shows a paged three-column grid of products from the server. The "api" intent extra decides
 * which request getData sends: genre, actor, director, studio, search, purchased, category,
 * related, TVOD or continue-watching. onCreate reads the extras, wires the views and fires the
 * first request. Each response appends to productList, which is handed to the grid adapter.
 * Scrolling to the bottom moves to the next page and fetches again while the server's full list
 * size exceeds page * pageSize. Otto bus events, received only between onResume and onPause, carry
 * popup results back into the list.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.agent.ViewType;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CustomNestedScrollView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GenreTitleLayout;
import net.fentanix.cookietv.layout.ProductTopButtonLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleMyItemGridAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DataChecker;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductActivity extends CookieBaseActivity implements View.OnClickListener, TopButtonListener, ItemClickListener {
    private String mode = "";
    private String keyword = "";
    /**
     * Selects the request in getData and whether the sort controls are shown; compared
     * case-insensitively, and the launching intent must supply it because onCreate calls
     * equalsIgnoreCase on it directly.
     */
    private String api = "";
    private String productId = "";
    private String categoryId = "";
    /**
     * When the intent carries this extra, it replaces keyword as the displayed title and also
     * enables reading the isNotAdultProduct extra.
     */
    private String youMayAlsoLike = "";
    private PopupHandler popupHandler;
    private RecycleMyItemGridAdapter gridAdapter;
    private GMTextView title;
    /**
     * Passed unchanged to the actor, director and search requests; defaults to 0 when the extra is
     * absent.
     */
    private int matched = 0;
    private ProgressBar mainProgress;

    /**
     * One-based page index sent with every request; the scroll listener raises it and onFailure
     * lowers it again, so it always names the page last asked for.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Accumulates every loaded page and is the list handed to the adapter, so item positions from
     * the adapter index straight into it.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * Sort keys sent to the server; their indexes match changeLayout's 0 (popular), 1 (A to Z) and
     * 2 (release year).
     */
    private String[] order = new String[]{"WATCH_COUNT", "ALPHABET", "RELEASE_YEAR"};
    private String selectedOrder = order[0];
    private RelativeLayout orderLayout;
    private TextView popularSelected, releaseSelected, atozSelected;
    private GRTextView popular, release, atoz, noData;

    private ProductTopButtonLayout blurTopLayout;

    private ImageView backBtn, closeBtn;
    private GMTextView libraryTopTitle;

    private GenreTitleLayout genreTitleLayout;

    private RecyclerView productGridView;

    /**
     * Only the RELATED request uses this; it stays true unless the you-may-also-like path supplies
     * the extra.
     */
    private boolean isNotAdultProduct = true;

    /**
     * Latest response body; the scroll listener reads its full list size to decide whether more
     * pages exist, and while it is null (before the first reply or after an empty body) no further
     * page is requested.
     */
    private ProductListResult result;
    private CustomNestedScrollView scrollView;

    private FrameLayout rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);

        // The session and language are restored from the saved state before applyLanguage runs, so
        // strings and requests after a process restart use the saved values.
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(ProductActivity.this);
        if (savedInstanceState != null) {
            RPClientController.LANGUAGE = savedInstanceState.getString("LOCALE");
            RPClientController.getInstance().updateLang(RPClientController.LANGUAGE);
            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
        }

        applyLanguage();

        rootView = findViewById(R.id.root_view);

        noData = findViewById(R.id.no_data);

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        popular = findViewById(R.id.popular);
        popularSelected = findViewById(R.id.popular_selected);
        atoz = findViewById(R.id.atoz_btn);
        atozSelected = findViewById(R.id.atoz_selected);

        release = findViewById(R.id.release_btn);
        releaseSelected = findViewById(R.id.release_selected);

        popular.setOnClickListener(this);
        atoz.setOnClickListener(this);
        release.setOnClickListener(this);

        orderLayout = findViewById(R.id.order_layout);
        mainProgress = (ProgressBar) findViewById(R.id.main_progress);

        scrollView.setScrollingEnabled(true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                // Guards against an empty scroll view before measuring its last child, which holds
                // the whole scrolling content.
                if (v.getChildAt(v.getChildCount() - 1) != null) {

                    // load the next page when scrolled down to the bottom
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {

                        // Only downward scrolls at the bottom get here. With a full size of 40 and
                        // pageSize 15, at page 2 the test is 40 > 30, so page 3 is fetched; at
                        // page 3 it is 40 > 45, so paging stops.
                        if (result != null && result.getFullListSize() > page * pageSize) {
                            page++;
                            getData(selectedOrder);
                        }
                    }
                }

                // The blurred top bar appears once the in-page title is no longer fully inside the
                // visible scroll area and hides again when the title comes back into view.
                if (isViewVisible(title)) {
                    blurTopLayout.setVisibility(View.GONE);
                } else {
                    blurTopLayout.setVisibility(View.VISIBLE);

                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        productGridView = (RecyclerView) findViewById(R.id.grid_list);
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        productGridView.setLayoutManager(manager);

        productGridView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 10dp above and below, so neighbouring rows end up 20dp apart.
                outRect.bottom = (int) DimensionUtils.getInstance(ProductActivity.this).dpToPx(10);  // item bottom
                outRect.top = (int) DimensionUtils.getInstance(ProductActivity.this).dpToPx(10);  // item top
            }

        });


        // The adapter starts with no data; setData fills it after each successful response.
        gridAdapter = new RecycleMyItemGridAdapter(this, null, R.id.grid_list);


        productGridView.setAdapter(gridAdapter);
        gridAdapter.setClickListener(ProductActivity.this);
        gridAdapter.setColor(Color.WHITE, Color.WHITE);
        // Nested scrolling is turned off so the outer scroll view does all the scrolling and its
        // listener can detect the bottom for paging.
        productGridView.setNestedScrollingEnabled(false);

        title = findViewById(R.id.product_title);
        title.setOnClickListener(this);

        backBtn = findViewById(R.id.back_btn);
        closeBtn = findViewById(R.id.close_btn);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        blurTopLayout = findViewById(R.id.blur_top_library_layout);
        blurTopLayout.setListener(this);

        BlurView topBlurView = blurTopLayout.findViewById(R.id.topBlurView);

        float radius = 25f;
        View decorView = getWindow().getDecorView();
        Drawable windowBackground = decorView.getBackground();

        // The top bar blurs whatever rootView draws beneath it, using a radius of 25.
        topBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);


        libraryTopTitle = (GMTextView) findViewById(R.id.product_title);

        Intent intent = getIntent();

        mode = intent.getStringExtra("mode");
        api = intent.getStringExtra("api");
        keyword = intent.getStringExtra("keyword");
        productId = intent.getStringExtra("productId");
        categoryId = intent.getStringExtra("categoryId");
        matched = intent.getIntExtra("matched", 0);
        // The you-may-also-like label wins over keyword for all three title views.
        if (intent.getStringExtra("youMayAlsoLike") != null) {
            Logger.i("you may also like : " + intent.getStringExtra("youMayAlsoLike"));
            youMayAlsoLike = intent.getStringExtra("youMayAlsoLike");
            title.setText(youMayAlsoLike);
            blurTopLayout.setTitle(youMayAlsoLike);
            libraryTopTitle.setText(youMayAlsoLike);
            isNotAdultProduct = intent.getBooleanExtra("isNotAdultProduct", true);
        } else {
            title.setText(keyword);
            blurTopLayout.setTitle(keyword);
            libraryTopTitle.setText(keyword);
        }

        RPClientController.getInstance().setLibraryCurrentView(new FragmentChangeEvent(9, "PRODUCT"));

        // Only the genre, category and TVOD requests take a sort order, so the sort controls
        // appear only for them.
        if (api.equalsIgnoreCase("genre") || api.equalsIgnoreCase("CATEGORY") || api.equalsIgnoreCase(Constants.TVOD)) {
            orderLayout.setVisibility(View.VISIBLE);
            blurTopLayout.visibleTopOrder(1);
        } else {
            orderLayout.setVisibility(View.GONE);
            blurTopLayout.visibleTopOrder(0);
        }

        genreTitleLayout = findViewById(R.id.title_by_genre);
        genreTitleLayout.setGenreName(keyword);
        genreTitleLayout.setOnClickListener(this);

        // Resets paging before the first load. The genre title stays hidden here, and getData
        // reveals it only when api is genre.
        if (productList != null) {
            productList.clear();
        }
        page = 1;
        pageSize = 15;
        blurTopLayout.setModeIsGenre(false);
        genreTitleLayout.setVisibility(View.GONE);

        // The first request uses popular order, which is order[0].
        getData(selectedOrder);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the language and session id that onCreate reads back when the activity is
        // recreated.
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());

        super.onSaveInstanceState(outState);
    }


    /**
     * Builds a Locale from the client's language code, makes it the process default and pushes it
     * into the resources. It runs in onCreate and onResume so a language changed on another screen
     * applies on return.
     */
    public void applyLanguage() {
        String languageToLoad = RPClientController.getInstance().getLang();
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

    }


    /**
     * Posts its work to the UI thread because it toggles views. The page, pageSize and order in
     * effect at that moment go into the request.
     */
    public void getData(String _order) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainProgress.setVisibility(View.VISIBLE);

                Call<ProductListResult> getResult = null;
                // The parental-control flag is sent as the adult filter on most requests.
                boolean isAdult = RPClientController.getInstance().isParentalControl();


                if (api.equalsIgnoreCase("genre")) {
                    // The genre request also swaps the plain title for the genre title layout and
                    // puts the top bar into genre mode, on every page load.
                    getResult = RPClientController.getInstance().getRpClient().getListByGenre(RPClientController.getInstance().getPlatformId(), "", keyword, _order, pageSize, page, isAdult);
                    title.setVisibility(View.GONE);
                    blurTopLayout.setModeIsGenre(true);
                    genreTitleLayout.setVisibility(View.VISIBLE);
                } else if (api.equalsIgnoreCase("by_actor")) {
                    // The actor and director requests are identical, passing 0 where the BY_SEARCH
                    // branch passes 1.
                    getResult = RPClientController.getInstance().getRpClient().getSearchList(RPClientController.getInstance().getPlatformId(), keyword, 0, "A", pageSize, page, matched, isAdult);
                } else if (api.equalsIgnoreCase("by_director")) {
                    getResult = RPClientController.getInstance().getRpClient().getSearchList(RPClientController.getInstance().getPlatformId(), keyword, 0, "A", pageSize, page, matched, isAdult);
                } else if (api.equalsIgnoreCase("by_studio")) {
                    getResult = RPClientController.getInstance().getRpClient().getRelatedByStudio(RPClientController.getInstance().getPlatformId(), productId, pageSize, page, isAdult);
                } else if (api.equalsIgnoreCase("BY_SEARCH")) {
                    getResult = RPClientController.getInstance().getRpClient().getSearchList(RPClientController.getInstance().getPlatformId(), keyword, 1, "A", pageSize, page, matched, isAdult);
                    // Each BY_SEARCH page load, including later pages, logs a searched app event
                    // with the keyword.
                    logSearchedEvent("product", keyword, keyword, keyword, true);
                } else if (api.equalsIgnoreCase("PURCHASED")) {
                    getResult = RPClientController.getInstance().getRpClient().getPurchaseList(RPClientController.getInstance().getPlatformId(), pageSize, page, "A", RPClientController.getInstance().getTimezone());
                } else if (api.equalsIgnoreCase("CATEGORY")) {
                    getResult = RPClientController.getInstance().getRpClient().productList(RPClientController.getInstance().getPlatformId(), categoryId, "", _order, pageSize, page, isAdult);
                } else if (api.equalsIgnoreCase("RELATED")) {
                    getResult = RPClientController.getInstance().getRpClient().getRelatedProductList(RPClientController.getInstance().getPlatformId(), productId, pageSize, page, isNotAdultProduct);
                } else if (api.equalsIgnoreCase(Constants.TVOD)) {
                    getResult = RPClientController.getInstance().getRpClient().allTvodList(RPClientController.getInstance().getPlatformId(), "TVOD", "", _order, pageSize, page, isAdult);
                } else if (api.equalsIgnoreCase("CONTINUE")) {
                    getResult = RPClientController.getInstance().getRpClient().continuePlay(RPClientController.getInstance().getPlatformId(), pageSize, page, RPClientController.getInstance().getUserProfileId(), true);
                    // Continue-watching items use adapter type 20.
                    gridAdapter.setType(20);
                }


                if (getResult != null) {
                    // Retrofit on Android calls the callback on the main thread, so the views
                    // below can be changed directly.
                    getResult.enqueue(new Callback<ProductListResult>() {
                        @Override
                        public void onResponse(@NonNull Call<ProductListResult> call, @NonNull Response<ProductListResult> response) {
                            result = response.body();

                            if (result != null) {

                                if (result.getResultCode() != null) {
                                    // Result code "100" is treated as success; "305" starts a
                                    // re-login, and any other code shows a system error popup.
                                    if (result.getResultCode().equalsIgnoreCase("100")) {

                                        Product[] products = response.body().getList();

                                        if (products != null) {
                                            if (products.length > 0) {
                                                noData.setVisibility(View.GONE);
                                                productGridView.setVisibility(View.VISIBLE);
                                                // Each product is appended to the shared list. Adult
                                                // items are kept only while parental control is off,
                                                // so a page of 15 with 2 adult items adds 13 when it
                                                // is on.
                                                for (Product product : products) {
                                                    Logger.i("Product name : " + product.getName());
                                                    if (!product.isAdultContent()) {
                                                        productList.add(product);
                                                    } else {
                                                        if (!RPClientController.getInstance().isParentalControl())
                                                            productList.add(product);
                                                    }

                                                }

                                                // The whole accumulated list is handed over again
                                                // and fully redrawn, not only the new page.
                                                gridAdapter.setData(productList);
                                                gridAdapter.notifyDataSetChanged();
                                            } else {
                                                // An empty or missing list hides the grid and shows
                                                // the no-data label instead.
                                                productGridView.setVisibility(View.GONE);
                                                noData.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            productGridView.setVisibility(View.GONE);
                                            noData.setVisibility(View.VISIBLE);
                                        }

                                    } else if (response.body().getResultCode().equalsIgnoreCase("305")) {

                                        retryLogin();
                                    } else {
                                        createPopupHandler();
                                        // The popup text gets the server code appended in brackets
                                        // after the system error string.
                                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + "[ " + result.getResultCode() + "]"));

                                    }
                                    // The progress bar is hidden here only when a result code was
                                    // present.
                                    mainProgress.setVisibility(View.GONE);
                                } else {
                                    createPopupHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                }
                            } else {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<ProductListResult> call, @NonNull Throwable t) {
                            // Rolls back the page the scroll listener advanced, so the next scroll
                            // to the bottom asks for the same page again; page 3 failing returns
                            // page to 2, and page 1 stays 1.
                            if (page > 1) page--;
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));

                            mainProgress.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Reached when api matches none of the branches, so no request is sent.
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));

                }
            }
        });

    }

    /**
     * Packs the content type, content, id and search string into a bundle, with success sent as 1
     * or 0, and logs them as a standard searched event.
     */
    public void logSearchedEvent(String contentType, String contentData, String contentId, String searchString, boolean success) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);

    }


    /**
     * Re-login is delegated to AutoCheckingUser with no callback.
     */
    public void retryLogin() {
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(ProductActivity.this);
        autoCheckingUser.retryLogon(null);
    }

    /**
     * Creates the popup handler lazily, one per activity, and every popup call site calls this
     * first so popupHandler is never null when used.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(this);
        }
    }


    /**
     * Hides every fragment found under the tags in ViewType.MY_VIEW_TAG. commitAllowingStateLoss
     * avoids an exception if this runs after the state has been saved.
     */
    public void hideFragment() {

        for (int i = 0; i < ViewType.MY_VIEW_TAG.length; i++) {
            if (getSupportFragmentManager().findFragmentByTag(ViewType.MY_VIEW_TAG[i]) != null) {
                getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag(ViewType.MY_VIEW_TAG[i])).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Reapplies the language, locks portrait and subscribes to the bus, then refreshView drops
     * adult items if parental control was switched on while away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BusProvider.getInstance().register(this);
        refreshView();
    }


    @Override
    protected void onStart() {
        super.onStart();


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
     * Pairs with the registration in onResume, so bus events reach this screen only while it is in
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Compares the view's y position with the scroll view's drawing rectangle, using strict
     * bounds. With a visible range of 0 to 1000, a view at y 50 with height 100 counts as visible;
     * after scrolling 60 the top is 60 > 50, so it does not.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);
        if (view == null) {
            return false;
        }
        float top = view.getY();
        float bottom = top + view.getHeight();
        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Handles the in-page buttons; the matching top-bar buttons arrive through onTopButtonEvent.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.back_btn || i == R.id.close_btn) {
            animationFinish();

        } else if (i == R.id.popular || i == R.id.atoz_btn || i == R.id.release_btn) {
            orderData(v.getId());

        } else if (i == R.id.title_by_genre) {
            openGenreListView();
        }
    }


    /**
     * Shows popup 148 seeded with the current keyword; the chosen genre comes back through
     * dialogBackEvent.
     */
    public void openGenreListView() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(148, keyword, ""));

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animationFinish();

    }

    /**
     * Finishes with no enter animation and the top_to_bottom exit animation.
     */
    public void animationFinish() {
        finish();
        overridePendingTransition(0, R.animator.top_to_bottom);
    }


    /**
     * Looks up the framework bool config_showNavigationBar by name; if the lookup returns id 0, it
     * reports false.
     */
    public boolean hasNavKey() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * Maps both the in-page and the top-bar ids to a sort key; any other id falls through to
     * release year. Paging then restarts from page 1 with an empty list.
     */
    public void orderData(int viewId) {

        if (viewId == R.id.popular || viewId == R.id.top_popular) {
            selectedOrder = order[0];
            changeLayout(0);
        } else if (viewId == R.id.atoz_btn || viewId == R.id.top_atoz_btn) {
            selectedOrder = order[1];
            changeLayout(1);

        } else {

            selectedOrder = order[2];
            changeLayout(2);
        }

        page = 1;
        productList.clear();
        getData(selectedOrder);
    }

    /**
     * Scrolls to the top first, so the fresh first page is shown from its start.
     */
    public void changeLayout(int index) {

        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);

        // All three buttons are reset to grey with no marker before the chosen one is highlighted,
        // so exactly one stays marked for indexes 0 to 2.
        popularSelected.setVisibility(View.INVISIBLE);
        atozSelected.setVisibility(View.INVISIBLE);
        releaseSelected.setVisibility(View.INVISIBLE);

        popular.setTextColor(getResources().getColor(R.color.bcbcbc));
        atoz.setTextColor(getResources().getColor(R.color.bcbcbc));
        release.setTextColor(getResources().getColor(R.color.bcbcbc));
        if (index == 0) {
            popular.setTextColor(Color.WHITE);
            popularSelected.setVisibility(View.VISIBLE);

        } else if (index == 1) {
            atoz.setTextColor(Color.WHITE);

            atozSelected.setVisibility(View.VISIBLE);


        } else if (index == 2) {

            release.setTextColor(Color.WHITE);
            releaseSelected.setVisibility(View.VISIBLE);

        }

        // Mirrors the same selection in the blurred top bar.
        blurTopLayout.changeLayout(index);
    }

    @Override
    public void onTopButtonEvent(int viewId) {
        // Top-bar buttons go through the same finish, sort and genre handlers as the in-page
        // buttons.
        switch (viewId) {
            case R.id.top_back_btn:
            case R.id.top_close_btn:
                animationFinish();
                break;
            case R.id.top_atoz_btn:
            case R.id.top_popular:
            case R.id.top_release_btn:
                orderData(viewId);
                break;
            case R.id.top_title_by_genre:
                openGenreListView();
                break;
        }
    }


    /**
     * childPosition indexes productList, which is the list the adapter shows.
     */
    @Override
    public void onClick(View view, int groupPosition, int childPosition) {

        try {
            Gson gson = new Gson();
            Product product = productList.get(childPosition);

            // The product travels to the detail screen as a Gson JSON string.
            String productStr = gson.toJson(productList.get(childPosition));

            // Without a session, popup 207 is shown and nothing opens; adult content additionally
            // needs a verified adult preference, otherwise popup 208 is shown.
            if (RPClientController.getInstance().getSessionId() == null) {
                createPopupHandler();
                popupHandler.generatePopup(new DialogAddEvent(207, null));
                return;
            } else {


                if (product.isAdultContent()) {
                    if (!RPClientController.getInstance().getUserPreference().isVerifiedAdult()) {
                        createPopupHandler();
                        popupHandler.generatePopup(new DialogAddEvent(208, null));
                        return;
                    }
                }
            }


            // A single product sets the VOD detail view; a package sets the package or series view
            // depending on its series value. Other types set no view but still open
            // DetailActivity.
            if (product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)) {
                if (RPClientController.getInstance().getSessionId() == null) {
                    createPopupHandler();
                    popupHandler.generatePopup(new DialogAddEvent(207, null));
                    return;
                }


                RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));



            } else if (product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)) {


                if (product.getSeries() == Constants.PACKAGE_NO_SERIES) {
                    RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));
                } else if (product.getSeries() == Constants.PACKAGE_SERIES) {
                    RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(7, "SERIES", productStr));
                }
            }

            Intent intent = new Intent(ProductActivity.this, DetailActivity.class);
            intent.putExtra("productStr", productStr);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards a popup request posted on the bus to this screen's popup handler.
     */
    @Subscribe
    public void setPopupEvent(SetPopupEvent event) {
        Logger.i("----------adultVerify setpopup");
        createPopupHandler();
        popupHandler.generatePopup(new DialogAddEvent(event.getViewType(), event.getData()));
    }

    /**
     * Only acts while parental control is on. It builds a list without adult items and returns
     * early if nothing was removed. Otherwise it replaces productList with that new list and hands
     * it to the adapter, so 15 items with 2 adult ones become 13.
     */
    public void refreshView() {

        if (RPClientController.getInstance().isParentalControl()) {

            List<Product> newData = new ArrayList<>();
            for (Product product : productList) {

                if (!product.isAdultContent()) {
                    newData.add(product);
                }
            }
            Logger.i("-------------productListSize : " + productList.size() + ", " + newData.size());
            if (productList.size() == newData.size()) {
                return;
            } else {
                productList = newData;
                Logger.i("-------------productListSize : " + productList.size());
                gridAdapter.setData(this.productList);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLongClick(View view, int groupPosition, int childPosition) {

    }

    @Override
    public void onTouchPosition(View view, int entityType, int position, int event) {

    }

    @Subscribe
    public void dialogBackEvent(DialogBackEvent event) {

        // Popup 125 closes every open popup.
        if (event.getViewType() == 125) {
            createPopupHandler();
            popupHandler.dismissAllPopup();
        } else if (event.getViewType() == 148) {

            // Picking a genre from popup 148 restarts the list with the new keyword in popular
            // order, from page 1.
            keyword = event.getData().toString();
            page = 1;
            if (DataChecker.getInstance().isNotListEmpty(productList)) {
                productList.clear();
            }
            scrollView.fullScroll(View.FOCUS_UP);
            selectedOrder = order[0];
            getData(selectedOrder);
            blurTopLayout.setTitle(keyword);
            genreTitleLayout.setGenreName(keyword);
        } else if (event.getViewType() == 155) {
            // Opens the login screen and finishes this one.
            Intent intent2 = new Intent(this, LoginActivityNew.class);

            startActivity(intent2);
            finish();

        } else if (event.getViewType() == 119) {

            // Results from popup 208 close all popups only when the action mode is non-zero.
            if (event.getActionViewType() == 208) {

                if (event.getActionMod() != 0) {
                    createPopupHandler();
                    popupHandler.dismissAllPopup();
                }
            }
        } else if (event.getViewType() == 209) {

            if (event.getActionViewType() == 208) {
                // Here the event data must be a Boolean; true closes all popups.
                if ((Boolean) event.getData()) {
                    createPopupHandler();
                    popupHandler.dismissAllPopup();

                }
            }
        }
    }

    public void finishCheck(int resultCode) {

    }
}
