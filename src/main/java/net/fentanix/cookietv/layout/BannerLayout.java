/*
 * A horizontal strip of banners for one category. setData fetches the category's banner list
 * through the shared RP client and fills a RecyclerView adapter when the reply succeeds. An empty
 * or non-success reply hides the whole layout, while a network failure swaps the list for a reload
 * icon that repeats the same request. Tapping a banner posts a deep-link event on the app bus and
 * sends a page watch log. Each constructor runs init, which must finish before setData because the
 * response callback writes into the list, adapter and reload views it looks up.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DeepLinkBannerEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.BannerResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleBannerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerLayout extends LinearLayout implements ItemClickListener {
    private View view;
    private RecyclerView listView;
    private RecycleBannerAdapter listAdapter;
    private Category bannerCategory;
    /**
     * Holds the banners given to the adapter; onClick indexes it by the tapped position, so the
     * two must stay in the same order.
     */
    private List<Banner> banners = new ArrayList<>();
    private BannerResult bannerResult;
    private PopupHandler popupHandler;
    private FontAwesomeView reload;

    /**
     * Finds the tapped banner by childPosition, posts a DeepLinkBannerEvent carrying its id, then
     * logs the view under the "BANNER" tag with the current user id; the log reply and any failure
     * are ignored, so logging never affects navigation.
     */
    @Override
    public void onClick(View view, int groupPosition, int childPosition) {
        if (banners != null) {
            Banner item =  banners.get(childPosition);
            Gson gson = new Gson();
            String json = gson.toJson(item);
            BusProvider.getInstance().post(new DeepLinkBannerEvent(item.getId()));
            RPClientController.getInstance().getRpClient().pageWatchLog("BANNER", item.getId(), RPClientController.getInstance().getUserId()).enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {

                }
            });

        }
    }

    @Override
    public void onLongClick(View view, int groupPosition, int childPosition) {
    }

    @Override
    public void onTouchPosition(View view,int groupPosition, int childPosition, int x) {
    }

    public BannerLayout(Context context) {
        super(context);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates banner_layout_new with this layout as root, so view refers to this layout itself
     * and hiding it hides the whole strip.
     */
    public void init() {
        view = inflate(getContext(), R.layout.banner_layout_new, this);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        listView = (RecyclerView) view.findViewById(R.id.banner_list);
        reload = (FontAwesomeView) view.findViewById(R.id.reload_banner);
        // Retries with the category saved by the last setData call and hides the icon until that
        // retry fails again.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData(bannerCategory);
                reload.setVisibility(GONE);
            }
        });
        listView.setLayoutManager(llm);
        listAdapter = new RecycleBannerAdapter(getContext(), null, R.id.banner_list);
        listView.setAdapter(listAdapter);
        listAdapter.setClickListener(this);
        // Every item gets a right margin of vod_item_margin, and only position 0 also gets the
        // same margin on its left, so the row starts with one margin and each gap equals one
        // margin.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration () {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = (int)getResources().getDimension(R.dimen.vod_item_margin);
                //first item margin setting
                int iCurrentPosition = parent.getChildLayoutPosition(view);
                if(iCurrentPosition == 0){
                    outRect.left = (int)getResources().getDimension(R.dimen.vod_item_margin);
                }
            }

        };
        listView.addItemDecoration(itemDecoration);
    }

    public void hidden() {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Stores the category for retries, then enqueues the request; Retrofit on Android runs the
     * callbacks on the main thread, so they update views directly.
     */
    public void setData(Category category) {
        bannerCategory = category;
        RPClientController.getInstance().getRpClient().getBannerList(category.getId(), "A").enqueue(new Callback<BannerResult>() {
            @Override
            public void onResponse(Call<BannerResult> call, Response<BannerResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode() != null) {
                        // Only a result code equal to "100", ignoring case, counts as success; any
                        // other code, a missing code, a missing body, a null list or an empty list
                        // all end in hidden().
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            bannerResult = response.body();
                            if (bannerResult.getList() != null) {
                                if (bannerResult.getList().size() > 0) {
                                    for (Banner item : bannerResult.getList()) {
                                        banners.add(item);
                                    }
                                    listAdapter.setData(banners);
                                    listAdapter.notifyDataSetChanged();
                                    listView.setVisibility(VISIBLE);
                                    reload.setVisibility(GONE);
                                } else {
                                    hidden();
                                }
                            } else {
                                hidden();
                            }
                        } else {
                            hidden();
                        }
                    }  else {
                        hidden();
                    }
                } else {
                    hidden();
                }
            }

            @Override
            public void onFailure(Call<BannerResult> call, Throwable t) {
                if (listView != null) {
                    listView.setVisibility(GONE);
                    reload.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Created lazily and at most once; the cast needs the layout to have been built with an
     * Activity context, otherwise it throws ClassCastException.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler((Activity) getContext());
        }
    }

    /**
     * Returns the fixed value 19, the same value BigBannerLayout returns.
     */
    public int getType() {
        return 19;
    }
}
