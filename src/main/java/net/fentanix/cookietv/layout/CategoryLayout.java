/*
 * Shows one category's products as a horizontal row, loaded page by page from the product-list
 * service. setCategory stores the category, sets the localized title and starts the first request
 * through setData. A scroll listener asks for the next page once the last item is visible and the
 * server's full list size is larger than what has been requested. Responses append into
 * productList, which is handed to the adapter; the shared page, isLoading and productListresult
 * fields link the scroll listener and the callbacks. Item taps post navigation events on the bus
 * according to product type, and the header buttons retry a failed load or open the whole
 * category.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.CategoryLayoutListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.ui.adapter.RecycleAdapter;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryLayout extends LinearLayout implements ItemClickListener, View.OnClickListener {

    private View view;
    private GRTextView categoryName;
    private RecyclerView listView;
    private LinearLayout rootCategoryLayout;
    private RecycleAdapter listAdapter;

    private Category category;

    private List<Product> productList = new ArrayList<>();
    private ProductListResult productListresult;

    /**
     * One-based page counter, so page*pageSize is the number of items requested so far. It is
     * raised before a next-page request and lowered again if that request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True from the moment setData sends a request until either callback runs; the scroll listener
     * checks it so repeated scroll events at the end don't request the same page twice.
     */
    private boolean isLoading = false;

    private ProgressBar categoryLoading;
    private FontAwesomeView reload;

    private GRTextView seeAll;

    /**
     * Set by setCategory from its view argument; nothing in this class reads it.
     */
    public int currentView = 1;

    private CategoryLayoutListener categoryLayoutListener;

    public void setCategoryLayoutListener(CategoryLayoutListener categoryLayoutListener) {
        this.categoryLayoutListener = categoryLayoutListener;
    }

    public CategoryLayout(Context context) {

        super(context);

        init();

    }

    public CategoryLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init();

    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        init();

    }

    /**
     * Returns the RecyclerView's horizontal scroll offset in pixels, or 0 while the list has not
     * been found yet.
     */
    public int getListPosition() {
        if (listView != null) {
            return listView.getScrollX();
        }
        return 0;
    }

    /**
     * Requires setCategory to have run first, since category starts out null.
     */
    public String getCategoryId() {
        return category.getId();
    }

    /**
     * Every constructor calls this. It inflates the row into this view, looks up the children and
     * routes both header buttons to onClick(View). It also sets up the horizontal list with its
     * spacing decoration and an adapter that holds no data until the first response arrives.
     */
    public void init() {

        view = inflate(getContext(), R.layout.category_layout_new, this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        rootCategoryLayout = (LinearLayout) view.findViewById(R.id.root_category);

        categoryName = (GRTextView) view.findViewById(R.id.category_name);

        listView = (RecyclerView) view.findViewById(R.id.category_list);
        categoryLoading = (ProgressBar) view.findViewById(R.id.category_progress);

        reload = (FontAwesomeView) view.findViewById(R.id.reload);
        reload.setOnClickListener(this);

        seeAll = (GRTextView)view.findViewById(R.id.see_all);
        seeAll.setOnClickListener(this);

        // Load the next page when the list is scrolled to its end
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a rightward scroll (dx > 0) can bring the end of a horizontal list into
                // view, so left scrolls and passes with dx 0 are skipped.
                if (dx > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)listView.getLayoutManager();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // The end is reached when the first visible position plus the visible child
                    // count covers the item count. For example, first visible 7 with 3 children
                    // and 10 items gives 7 + 3 >= 10.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // Checked against the last response. With page 2 and pageSize 10, a full
                        // size of 25 loads page 3, while a full size of 18 stops because 18 is not
                        // above 20.
                        if (productListresult != null && productListresult.getFullListSize() > page*pageSize) {
                            if (!isLoading) {
                                page++;
                                setData();
                            }
                        }
                    }
                }


            }
        });

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets vod_item_margin on its right, and the item at layout position 0
                // also gets it on its left. The row therefore starts with the same gap that
                // separates items.
                outRect.right = (int)getResources().getDimension(R.dimen.vod_item_margin);

                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = (int)getResources().getDimension(R.dimen.vod_item_margin);
                }
            }
        };

        listView.addItemDecoration(itemDecoration);

        listView.setLayoutManager(horizontalLayoutManager);
        listAdapter = new RecycleAdapter(getContext(), null, R.id.category_list);
        listView.setAdapter(listAdapter);
        listAdapter.setClickListener(this);

    }

    /**
     * productList is cleared only while page is still 1, so a first call starts from an empty
     * list. The view argument is stored after the request has already been sent.
     */
    public void setCategory(Category category, int view) {
        this.category = category;

        categoryName.setText(SelectLanguage.getInstance().getCategoryName(category));

        if (page == 1) {
            if (productList != null) {
                productList.clear();
            }
        }

        setData();

        currentView = view;

    }

    /**
     * Collapses the whole row only when no product has been loaded.
     */
    public void hidden() {
        if (view != null && productList.isEmpty()) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Shows the spinner, marks a load in progress, and asynchronously requests the current page of
     * pageSize products for the category. The call also passes the platform id, an empty string,
     * "DATE" and the parental-control flag. Requires category to be set.
     */
    public void setData() {
        categoryLoading.setVisibility(VISIBLE);
        isLoading = true;

        RPClientController.getInstance().getRpClient().productList(RPClientController.getInstance().getPlatformId(),
                                                category.getId(),
                                                "",
                                                "DATE",
                                                pageSize,
                                                    page,
                                                RPClientController.getInstance().isParentalControl())
                .enqueue(new Callback<ProductListResult>() {
                    @Override
                    public void onResponse(Call<ProductListResult> call, Response<ProductListResult> response) {
                        isLoading = false;
                        // The body is kept even when its result code is not "100", so the scroll
                        // listener's size check always uses the most recent response.
                        productListresult = response.body();
                        if (productListresult != null) {
                            if (productListresult.getResultCode() != null) {
                                // Only code "100" adds items. Any other non-null code changes
                                // nothing and does not call hidden(); only the spinner is turned
                                // off.
                                if (productListresult.getResultCode().equalsIgnoreCase("100")) {
                                    if (productListresult.getList() != null) {
                                        if (productListresult.getList().length > 0) {
                                            for (Product product : productListresult.getList()) {
                                                productList.add(product);
                                            }

                                            int totalCount = response.body().getFullListSize();

                                            // Gives the adapter the current page, page size and
                                            // server total before the accumulated list.
                                            listAdapter.setPageInfo(page, pageSize, totalCount);
                                            listAdapter.setData(productList);


                                            listAdapter.notifyDataSetChanged();
                                            reload.setVisibility(GONE);
                                            listView.setVisibility(VISIBLE);
                                        } else {
                                            // An empty first page hides the whole row, not
                                            // only the list; a later one keeps the loaded items.
                                            hidden();
                                        }
                                    } else {
                                        // A null list, a missing result code or a null body all go
                                        // through hidden(), which collapses the row only if
                                        // nothing was loaded before.
                                        hidden();
                                    }

                                }

                            } else {
                                hidden();
                            }
                        } else {
                            hidden();
                        }

                        // Reached on every onResponse path, so the spinner never stays visible
                        // after a response.
                        categoryLoading.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(Call<ProductListResult> call, Throwable t) {
                        isLoading = false;
                        categoryLoading.setVisibility(GONE);
                        // If the first page fails, the list is swapped for the reload button. If a
                        // later page fails, page is rolled back so the next scroll to the end asks
                        // for the same page again.
                        if (page == 1) {
                            listView.setVisibility(GONE);
                            reload.setVisibility(VISIBLE);
                        } else {
                            page--;
                        }
                    }
                });

    }

    public void setTransparentColor() {
        rootCategoryLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View view, int position, int customPosition) {

        // Without a session id, a DialogBackEvent is posted and the method returns before the
        // selection listener is told.
        if (RPClientController.getInstance().getSessionId() == null) {
            BusProvider.getInstance().post(new DialogBackEvent(0, 207));
            return;
        } else {
            if (productList != null) {
                // customPosition is used directly as an index into productList, so it must fall
                // within the loaded products.
                Product product = productList.get(customPosition);
                Gson gson = new Gson();
                String productjson = gson.toJson(product);

                // Adult products need a verified-adult preference. Otherwise a SetPopupEvent with
                // code 208 is posted and navigation stops.
                if (product.isAdultContent()) {
                    Logger.i("adultPreference : " + product.isAdultContent()+ ", " + RPClientController.getInstance().getUserPreference().isVerifiedAdult());
                    if (RPClientController.getInstance().getUserPreference().isVerifiedAdult() == false) {
                        BusProvider.getInstance().post(new SetPopupEvent(208, null));
                        return;
                    }
                }

                // The previous view is recorded before navigating. Single products open VOD_DETAIL
                // (4), package products open PACKAGE (6) or SERIES (7) according to their series
                // value, and any other type posts nothing. The product travels as Gson JSON.
                RPClientController.getInstance().setPreView(new FragmentChangeEvent(1, "VOD"));
                if (product.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE)) {
                    BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", productjson));

                } else if (product.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE)) {
                    if (product.getSeries() == Constants.PACKAGE_NO_SERIES) {
                        BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", productjson));
                    } else if (product.getSeries() == Constants.PACKAGE_SERIES) {
                        BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", productjson));
                    }
                }
            }
        }

        // Reached only when a session exists and the adult check did not return, including when
        // productList is null.
        if (categoryLayoutListener != null) {
            categoryLayoutListener.onSelection(view, position, customPosition);
        }
    }

    @Override
    public void onLongClick(View view, int position, int customPosition) {

    }

    @Override
    public void onTouchPosition(View view, int replaceStartPostion, int position, int direction) {

    }

    @Override
    public void onClick(View v) {
        // See-all opens ProductActivity with the category id, api "CATEGORY" and the localized
        // name as keyword. Reload repeats setData for the current page and hides its button.
        if (v.getId() == R.id.see_all) {
            Intent intent = new Intent(getContext(), ProductActivity.class);
            intent.putExtra("categoryId", category.getId());
            intent.putExtra("api", "CATEGORY");
            intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(category));
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.reload) {
            setData();
            reload.setVisibility(GONE);
        }
    }

    public int getType() {
        return 18;
    }
}
