/*
 * Shows a category's banners in a ViewPager2 carousel. setData fetches the list through the shared
 * RP client, then picks an adapter by count: a width-filling one for a single banner, or a
 * narrower-page one with a custom page transformer for any other count. An empty or non-success
 * reply hides the whole layout, while a network failure swaps the pager for a reload icon that
 * repeats the request for the stored category. A page-change callback records the selected
 * position in pagerPosition, which the transformer reads on every scroll frame to choose how far
 * pages shift. Tapping a banner posts a deep-link event and logs the view.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DeepLinkBannerEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.adapter.RecycleBigBannerAdapter;
import net.fentanix.cookietv.layout.adapter.RecycleBigBannerMatchWidthAdapter;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.dao.BannerResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BigBannerLayout extends LinearLayout implements ItemClickListener {
    private View view;
    private ViewPager2 pager;
    private RecycleBigBannerAdapter adapter;
    private RecycleBigBannerMatchWidthAdapter fullSizeAdapter;
    private Category bannerCategory;
    private List<Banner> banners = new ArrayList<>();
    private BannerResult bannerResult;
    private PopupHandler popupHandler;
    private FontAwesomeView reload;
    private PagerSnapHelper helper;
    private GRTextView title;
    /**
     * Stays empty unless the description constructor sets it; field initializers run before that
     * constructor's body, so its assignment is not overwritten before init reads it.
     */
    private String description = "";
    /**
     * Index of the selected page, updated by the page-change callback registered in init and read
     * by the transformer built in setData.
     */
    private int pagerPosition;
    private ViewPager2.PageTransformer transformer = new ViewPager2.PageTransformer() {
        @Override
        public void transformPage(@NonNull View view, float v) {
            view.setTranslationX(v * -(getResources().getDisplayMetrics().widthPixels
                    - getResources().getDimensionPixelOffset(R.dimen.big_banner_width)
                    - getResources().getDimensionPixelOffset(R.dimen.big_banner_pageMargin)));
        }
    };

    /**
     * Finds the tapped banner by childPosition in the shared list, which both adapters receive.
     * Posts a DeepLinkBannerEvent with its id, then logs the view under "BIG_BANNER" with the
     * current user id, ignoring the log reply.
     */
    @Override
    public void onClick(View view, int groupPosition, int childPosition) {
        if (banners != null) {
            Banner item =  banners.get(childPosition);
            Gson gson = new Gson();
            String json = gson.toJson(item);
            BusProvider.getInstance().post(new DeepLinkBannerEvent(item.getId()));

            RPClientController.getInstance().getRpClient().pageWatchLog("BIG_BANNER", item.getId(), RPClientController.getInstance().getUserId()).enqueue(new Callback<DefaultResult>() {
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

    public BigBannerLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the description before init so that init writes it into the title view.
     */
    public BigBannerLayout(Context context, String desc) {
        super(context);
        description = desc;
        init();
    }

    public BigBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BigBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.big_banner_layout, this);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pager = view.findViewById(R.id.big_banner_viewpager);

        // Keeps pagerPosition in step with the selected page so the transformer can tell whether
        // the last page is current.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pagerPosition = position;
            }
        });
        reload = (FontAwesomeView) view.findViewById(R.id.reload_banner);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData(bannerCategory);
                reload.setVisibility(GONE);
            }
        });
        // Both adapters get this layout as click listener, so taps reach onClick whichever adapter
        // setData installs.
        adapter = new RecycleBigBannerAdapter(getContext(), null, R.id.banner_list);
        adapter.setClickListener(this);
        helper = new PagerSnapHelper();
        fullSizeAdapter = new RecycleBigBannerMatchWidthAdapter(getContext(), null, R.id.banner_list);
        fullSizeAdapter.setClickListener(this);
        title = view.findViewById(R.id.category_name);
        // With an empty description the title keeps whatever text the inflated layout gives it.
        if (description.length() > 0)
        title.setText(description);
    }

    public void hidden() {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void setData(Category category) {
        bannerCategory = category;
        // Stores the category for the reload icon, then enqueues the request; Retrofit on Android
        // delivers the callbacks on the main thread, so they touch views directly.
        RPClientController.getInstance().getRpClient().getBannerList(category.getId(), "A").enqueue(new Callback<BannerResult>() {
            @Override
            public void onResponse(Call<BannerResult> call, Response<BannerResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode() != null) {
                        // Success needs a body whose result code equals "100", ignoring case, and
                        // whose list is non-null and non-empty; every other outcome calls
                        // hidden().
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            bannerResult = response.body();
                            if (bannerResult.getList() != null) {
                                if (bannerResult.getList().size() > 0) {
                                    List<Banner> bigBanner = bannerResult.getList();
                                    for (Banner item : bigBanner) {
                                        banners.add(item);
                                    }

                                    int bannerSize = banners.size();
                                    // The adapter is chosen from the size of the accumulated list.
                                    // Exactly one banner uses the full-width adapter with no
                                    // transformer; any other count uses the narrower pages and the
                                    // offset transformer.
                                    if (bannerSize != 1) {
                                        pager.setAdapter(adapter);
                                        adapter.setData(banners);
                                        adapter.notifyDataSetChanged();
                                        // Keeps up to two pages on each side of the current one
                                        // laid out, so neighbours shifted in by the transformer
                                        // have views to draw.
                                        pager.setOffscreenPageLimit(2);
                                        ViewPager2.PageTransformer pageTransformer = new ViewPager2.PageTransformer() {
                                            @Override
                                            public void transformPage(@NonNull View view, float v) {
                                                int outWidth = getResources().getDisplayMetrics().widthPixels;
                                                int width = getResources().getDimensionPixelOffset(R.dimen.big_banner_width);
                                                int offset = getResources().getDimensionPixelOffset(R.dimen.vod_item_margin);
                                                // space is the screen width left after one banner
                                                // and one margin; for example, a 1080 px screen, a
                                                // 900 px banner and a 20 px margin give space = 160.
                                                int space = outWidth - width - offset;
                                                float next;
                                                // Before the last page each view moves by -space * v
                                                // - 1, so with space 160 the next page (v = 1) moves
                                                // 161 px left. On the last page the shift is -space
                                                // * v + space - offset + 1, so the current page (v =
                                                // 0) moves 141 px right and the previous one (v =
                                                // -1) moves 301 px right.
                                                if (pagerPosition < bigBanner.size() - 1) {
                                                    next = -space * v - 1;
                                                } else {
                                                    next = -space * v + space - offset + 1;
                                                }
                                                Logger.i("----------------page position : " +view.getTranslationX() + ", " + v + ", " + space + ", " + next);
                                                view.setTranslationX(next);
                                            }
                                        };
                                        // Set after the multi-banner adapter is installed, so the
                                        // transformer applies to its pages; the single-banner
                                        // branch sets none.
                                        pager.setPageTransformer(pageTransformer);

                                    } else {
                                        pager.setAdapter(fullSizeAdapter);
                                        fullSizeAdapter.setData(banners);
                                        fullSizeAdapter.notifyDataSetChanged();
                                    }


                                    pager.setVisibility(VISIBLE);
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
                // Failure leaves the layout visible but replaces the pager with the reload icon.
                if (pager != null) {
                    pager.setVisibility(GONE);
                    reload.setVisibility(VISIBLE);
                }
            }

        });
    }

    /**
     * Created lazily and at most once; the cast needs an Activity context, otherwise it throws
     * ClassCastException.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler((Activity) getContext());
        }
    }

    public int getType() {
        return 19;
    }
}
