/*
 * Shows a horizontal "continue watching" row of products that are fetched from the server page by
 * page, and lets the user start playback from it. setData asks RPClientController's client for the
 * current page through continuePlay. Its asynchronous callback appends the products to
 * productList, which the RecycleContinueWatchingAdapter displays. The scroll listener calls
 * setData again with the next page once the last item is on screen. The page, isLoading and
 * productListresult fields are shared by the scroll listener and the callbacks, so that only one
 * request runs at a time and the row knows when the list is complete. Nothing is fetched until a
 * caller invokes setData or resetData after construction.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CategoryLayoutListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.ui.adapter.RecycleContinueWatchingAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's ItemClickListener, where keyCode is the tapped item's position, and as the
 * click handler for the see-all and reload views.
 */
public class ContinueLayout extends LinearLayout implements ItemClickListener, View.OnClickListener {
    private LinearLayout rootCategoryLayout;
    private GRTextView show_button;
    private ImageView arrow;

    private GRTextView categoryName;
    private FontAwesomeView reload;
    private RecyclerView listView;
    private RecycleContinueWatchingAdapter listAdapter;
    /**
     * Latest response body; the scroll listener reads getFullListSize from it to decide whether
     * another page exists.
     */
    private ProductListResult productListresult;
    private ProgressBar categoryLoading;
    /**
     * Accumulates items across every loaded page; the adapter is handed this same list object on
     * each successful page.
     */
    private List<Product> productList = new ArrayList<>();

    /**
     * Page numbers start at 1 and the page size is fixed at 10. isLoading is true from the moment
     * a request is sent until its response or failure arrives.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean isLoading = false;
    private CategoryLayoutListener categoryLayoutListener;
    private View v;

    public void setCategoryLayoutListener(CategoryLayoutListener categoryLayoutListener) {
        this.categoryLayoutListener = categoryLayoutListener;
    }

    public ContinueLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Returns the list's horizontal scroll offset, or 0 when listView is null.
     */
    public int getListPosition() {
        if(listView != null)
            return listView.getScrollX();
        return 0;
    }

    public ContinueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContinueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContinueLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. The adapter starts with a null list, so the row stays empty
     * until setData gets a page.
     */
    public void init() {
        // With this layout as root, inflate attaches the content and returns the root itself, so v
        // is this layout and hiding v hides the whole row.
        v = inflate(getContext(), R.layout.category_layout_new, this);
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);

        rootCategoryLayout = (LinearLayout)v.findViewById(R.id.root_category);
        categoryName = (GRTextView) v.findViewById(R.id.category_name);
        listView = (RecyclerView) v.findViewById(R.id.category_list);
        categoryLoading = (ProgressBar)v.findViewById(R.id.category_progress);
        reload = (FontAwesomeView)v.findViewById(R.id.reload);
        reload.setOnClickListener(this);
        show_button = (GRTextView)v.findViewById(R.id.see_all);
        show_button.setOnClickListener(this);
        arrow = (ImageView) v.findViewById(R.id.see_all_arrow);
        // Nothing in this class makes the see-all text or its arrow visible again.
        show_button.setVisibility(GONE);
        arrow.setVisibility(GONE);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls toward the right (dx > 0) can trigger loading the next page.
                if (dx > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // The end is reached when first visible position plus visible count covers the
                    // total; for example 6 + 4 >= 10. With fullListSize 23, page 1 asks for page 2
                    // (23 > 10), page 2 asks for page 3 (23 > 20), and page 3 stops (23 > 30 is
                    // false).
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // productListresult is null until the first response arrives, and stays
                        // null if the body was empty; no further page is asked for then.
                        if(productListresult != null && productListresult.getFullListSize() > page * pageSize && !isLoading) {
                            // The page is incremented before the request so that setData sends the
                            // new number; onFailure decrements it again for pages after the first.
                            page++;
                            setData();
                        }
                    }
                }
            }
        });

        listView.setLayoutManager(HorizontalLayout);
        listAdapter = new RecycleContinueWatchingAdapter(getContext(), null, R.id.category_list);
        listView.setAdapter(listAdapter);
        listAdapter.setClickListener(this);

        // Every item gets a right margin of vod_item_margin, and only position 0 also gets a left
        // margin, so the gap before the first card matches the gaps between cards.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.right = (int) getResources().getDimension(R.dimen.vod_item_margin);
                if (parent.getChildLayoutPosition(view) == 0) {

                    outRect.left = (int) getResources().getDimension(R.dimen.vod_item_margin);
                }
            }
        };
        listView.addItemDecoration(itemDecoration);
    }

    public void hidden() {
        if(v != null)
            v.setVisibility(GONE);
    }
    /**
     * Requests whatever page the page field holds now, sets the row title again, and shows the
     * spinner until a callback hides it.
     */
    public void setData() {
        categoryName.setText(getContext().getResources().getString(R.string.continue_watching));
        categoryLoading.setVisibility(View.VISIBLE);
        isLoading = true;
        // The arguments are, in order: platform id, page size, page number, user profile id and
        // true.
        Call<ProductListResult> categoryListResultCall = RPClientController.getInstance().getRpClient().continuePlay(
                RPClientController.getInstance().getPlatformId(),
                pageSize,
                page,
                RPClientController.getInstance().getUserProfileId(),
                true
        );

        categoryListResultCall.enqueue(new Callback<ProductListResult>() {
            @Override
            public void onResponse(Call<ProductListResult> call, Response<ProductListResult> response) {
                // Cleared first, so that a new request can start even if the body turns out to be
                // null or unusable.
                isLoading = false;
                productListresult = response.body();
                // The row is hidden while no items have been loaded and shown again only when a
                // page has items. A failed result code or an empty later page keeps loaded items.
                if (productList.isEmpty())
                    hidden();
                if(productListresult != null && productListresult.getResultCode() != null) {
                    // Items are appended only when the result code equals "100", ignoring case.
                    // Any other code sets RPClientController's update-continue-play flag to false
                    // and leaves the loaded list as it is.
                    if(productListresult.getResultCode().equalsIgnoreCase("100")) {
                        if(productListresult.getList() != null && productListresult.getList().length > 0) {
                            for(Product product : productListresult.getList()) {
                                productList.add(product);
                            }
                            // The adapter is given the same accumulated list each time, and
                            // notifyDataSetChanged redraws all of its items rather than only the
                            // appended ones.
                            listAdapter.setData(productList);
                            listAdapter.notifyDataSetChanged();
                            reload.setVisibility(GONE);
                            listView.setVisibility(VISIBLE);
                            // Undoes the earlier hidden() call for the first page, and keeps the
                            // row visible for later pages.
                            v.setVisibility(VISIBLE);
                        }
                    }else {
                        RPClientController.getInstance().setUpdateContinuePlay(false);
                    }
                }
                // The spinner is hidden on every response path, including a null body or null
                // result code.
                categoryLoading.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ProductListResult> call, Throwable t) {
                // A transport failure also sets the update-continue-play flag to false, the same
                // as a non-"100" result code.
                RPClientController.getInstance().setUpdateContinuePlay(false);
                isLoading = false;
                categoryLoading.setVisibility(View.GONE);
                // If the first page fails, the list is replaced by the reload button. If a later
                // page fails, the page number is rolled back; for example, a failed page 3 leaves
                // page at 2, so the next scroll to the end asks for page 3 again.
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    reload.setVisibility(View.VISIBLE);

                } else {
                    page--;
                }
            }
        });
    }

    /**
     * Empties the accumulated items and starts over from page 1; the adapter redraws once the new
     * response arrives.
     */
    public void resetData() {
        if(productList != null)
            productList.clear();

        page = 1;
        setData();
    }

    public void setTransparentColor() {
        rootCategoryLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public int getType() {
        return 20;
    }

    /**
     * Opens the player only when RPClientController has a session id; otherwise the tap does
     * nothing. The product is stamped with the current user id and then serialized with Gson, so
     * the JSON extra includes that id.
     */
    @Override
    public void onClick(View view, int id, int keyCode) {
        if(productList != null) {
            Product product = productList.get(keyCode);
            product.setDownloadUserId(RPClientController.getInstance().getUserId());
            Gson gson = new Gson();
            String json = gson.toJson(product);

            if (RPClientController.getInstance().getSessionId() != null) {
                Intent myIntent = new Intent(getContext(), DRMPlayerActivity.class);
                myIntent.putExtra("productStr", json);
                myIntent.putExtra("productId", product.getProductId());
                myIntent.putExtra("playMod", "VOD_PLAY");
                myIntent.putExtra("viewType", 1);
                // A static flag on DRMPlayerActivity is reset before every launch from this row.
                DRMPlayerActivity.oneMore = false;

                // When a download exists for this product and its state is 3, extras are added for
                // the local manifest URL, the DRM configuration, the saved play offset, the
                // download id and its folder. Otherwise the intent carries only the product
                // extras.
                Download download = DownloadManager.getInstance().getDownload(product.getProductId());
                if(download != null)
                    if (download.getState() == 3) {
                        DRMPlayerActivity.oneMore = false;
                        String downloadFolder = DownloadUtil.getDownloadFolder(download.getId());
                        myIntent.putExtra("INTENT_URL", download.getLocalManifestUrl());
                        myIntent.putExtra("INTENT_DRM_CONFIGURATION", download.getDrmConfiguration());
                        myIntent.putExtra("INTENT_POSITION_TO_PLAY", DownloadManager.getInstance().getDownloadOffset(download.getId()));
                        myIntent.putExtra("INTENT_DOWNLOAD_ID", download.getId());
                        myIntent.putExtra("INTENT_DOWNLOAD_FOLDER", downloadFolder);
                    }

                getContext().startActivity(myIntent);
            }
        }
    }

    @Override
    public void onTouchPosition(View view, int id, int keyCode, int viewType) {
    }

    @Override
    public void onLongClick(View view, int id, int keyCode) {
        Product product = productList.get(keyCode);

    }

    /**
     * See-all opens ProductActivity with api "CONTINUE", an empty category id and the row title as
     * keyword. Reload repeats the request for the current page, which is 1 after a first-page
     * failure.
     */
    @Override
    public void onClick(View view) {
        if( view.getId() == R.id.see_all) {
            Intent myIntent = new Intent(getContext(), ProductActivity.class);
            myIntent.putExtra("categoryId", "");
            myIntent.putExtra("api", "CONTINUE");
            myIntent.putExtra("keyword", getContext().getResources().getString(R.string.continue_watching));
            getContext().startActivity(myIntent);
        }else if(view.getId() == R.id.reload){
            setData();
            reload.setVisibility(View.GONE);
        }
    }
}
