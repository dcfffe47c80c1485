/*
 * Shows a category's banners in a ViewPager2 in which neighbouring pages peek in, and reacts to
 * banner taps. setData requests the banner list, appends the results to banners and binds the
 * adapter to the pager. A page callback keeps pagerPosition current so the page transformer can
 * place the last page differently. A tap first requires a session and sends a watch log. It then
 * either fetches a trailer URL and starts a player, for the image view, or fetches the banner
 * detail and posts a navigation event. Popups go through a PopupHandler created on first use from
 * the hosting Activity.
 */
package net.fentanix.cookietv.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.adapter.ComingSoonAdapter;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.TrailerPlayerActivity;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.BannerResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComingSoonLayout extends LinearLayout implements ItemClickListener{

    private View view;
    private RecyclerView listView;
    private ViewPager2 pager;
    private ComingSoonAdapter adapter;

    private GRTextView title;
    private BannerResult bannerResult;
    /**
     * The category from the last setData call, kept so the reload button can repeat the request.
     */
    private Category bannerCategory;
    /**
     * Every banner received so far; responses append to it, and tap positions index into it.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Only the two-argument constructor assigns this before init reads it, so only that
     * constructor replaces the layout's title text.
     */
    private String description = "";
    private PopupHandler popupHandler;
    private FontAwesomeView reload;

    /**
     * Index of the selected pager page, written by the page callback and read by the page
     * transformer.
     */
    private int pagerPosition;

    public ComingSoonLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The assignment comes before init() because init checks description to decide whether to set
     * the title.
     */
    public ComingSoonLayout(Context context, String description) {
        super(context);
        this.description = description;
        init();
    }

    public ComingSoonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComingSoonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ComingSoonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.coming_soon_layout, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // This list gets a horizontal manager and the adapter; setData later attaches the same
        // adapter to the pager.
        listView = view.findViewById(R.id.banner_list);

        reload = view.findViewById(R.id.reload_banner);
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request with the stored category, so it depends on setData having
                // run once.
                setData(bannerCategory);
                reload.setVisibility(GONE);
            }
        });

        listView.setLayoutManager(layoutManager);
        adapter = new ComingSoonAdapter(getContext(), null);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        title = view.findViewById(R.id.category_name);
        if (description.length() > 0) {
            title.setText(description);
        }

        pager = (ViewPager2)view.findViewById(R.id.coming_soon_viewpager);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pagerPosition = position;
            }
        });

    }

    public void hidden() {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void setData(Category comingsoonCategory) {
        this.bannerCategory = comingsoonCategory;
        // Requests the banners of the category with the argument "A". Every response path other
        // than code "100" with a non-empty list hides the row, while a network failure shows the
        // reload button.
        RPClientController.getInstance().getRpClient().getBannerList(comingsoonCategory.getId(), "A")
                .enqueue(new Callback<BannerResult>() {
                    @Override
                    public void onResponse(Call<BannerResult> call, Response<BannerResult> response) {
                        if (response.body() != null) {
                            if (response.body().getResultCode() != null) {
                                if (response.body().getResultCode().equalsIgnoreCase("100")) {
                                    bannerResult = response.body();
                                    if (bannerResult.getList() != null) {
                                        if (bannerResult.getList().size() > 0) {
                                            final List<Banner> bannerList = bannerResult.getList();
                                            for (Banner banner : bannerList) {
                                                // Results are appended to banners, not swapped in,
                                                // and the adapter is then given the whole list.
                                                banners.add(banner);
                                            }
                                            pager.setAdapter(adapter);
                                            adapter.setData(banners);
                                            adapter.notifyDataSetChanged();

                                            // Keeping two pages on each side laid out lets the
                                            // neighbouring banners stay visible while they are
                                            // shifted.
                                            pager.setOffscreenPageLimit(2);

                                            // Shift neighbouring pages so they peek in; the last page is aligned to the end
                                            pager.setPageTransformer(new ViewPager2.PageTransformer() {
                                                @Override
                                                public void transformPage(@NonNull View page, float position) {
                                                    // pageMargin is the screen width minus the page
                                                    // width minus comingsoon_pageMargin. With a 1080 px
                                                    // screen, an 800 px page and a 40 px margin,
                                                    // pageMargin is 240.
                                                    int pageWidth = getResources().getDisplayMetrics().widthPixels;
                                                    int pageMargin = pageWidth - getResources().getDimensionPixelOffset(R.dimen.comingsoon_width) - getResources().getDimensionPixelOffset(R.dimen.comingsoon_pageMargin);
                                                    // Each page is moved by -position*pageMargin. In the
                                                    // example, the page at position 1 moves 240 px left
                                                    // and the current page at 0 does not move.
                                                    float myOffset = position*-pageMargin;
                                                    // When the selected page is the last banner, every
                                                    // page gets pageMargin minus
                                                    // comingsoon_pageMargin_last added. With a 100 px
                                                    // last margin, the current page then sits at 0 + 240
                                                    // - 100 = 140 px.
                                                    if (pagerPosition >= bannerList.size()-1) {
                                                        myOffset = myOffset + pageMargin - getResources().getDimensionPixelOffset(R.dimen.comingsoon_pageMargin_last);
                                                    }

                                                    Logger.i("----------------page position : " + page.getTranslationX() + ", " + position + ", " + pageMargin + ", " + myOffset);

                                                    page.setTranslationX(myOffset);
                                                }
                                            });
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
                            } else {
                                hidden();
                            }
                        } else {
                            hidden();
                        }
                    }

                    @Override
                    public void onFailure(Call<BannerResult> call, Throwable t) {
                        // pager is found in init, so a failure always hides the pager and shows
                        // the reload button.
                        if (pager != null) {
                            pager.setVisibility(GONE);
                            reload.setVisibility(VISIBLE);
                        }
                    }
                });

    }

    /**
     * Creates the handler once. It casts the context to Activity, so the cast throws when the view
     * lives in any other context.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler((Activity) getContext());
        }
    }

    @Override
    public void onClick(View view, int position, int customPosition) {

        // Without a session a 207 popup is shown and nothing else happens.
        if (RPClientController.getInstance().getSessionId() == null) {
            createPopupHandler();
            popupHandler.generatePopup(new DialogAddEvent(207, null));
        } else {
            // customPosition indexes banners directly.
            final Banner banner = banners.get(customPosition);
            Gson gson = new Gson();

            // The watch log is sent without waiting and its result is ignored. It goes out before
            // either branch, so it is logged even when the image branch returns early.
            RPClientController.getInstance().getRpClient().pageWatchLog("COMING_SOON",
                    banner.getId(),
                    RPClientController.getInstance().getUserId())
                    .enqueue(new Callback<DefaultResult>() {
                        @Override
                        public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                        }

                        @Override
                        public void onFailure(Call<DefaultResult> call, Throwable t) {

                        }
                    });

            // An image tap plays the trailer of the banner's first VOD; a banner with no VODs does
            // nothing.
            if (view.getId() == R.id.coming_soon_image) {
                if (banner.getBannerVods() == null || banner.getBannerVods().size() == 0) return;

                RPClientController rpClientController = RPClientController.getInstance();
                rpClientController.getRpClient().productVodUrl(rpClientController.getPlatformId(), banner.getBannerVods().get(0).getProductId(), rpClientController.getUserProfileId())
                        .enqueue(new Callback<VODUrlResult>() {
                            @Override
                            public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                                // A null body, a code other than "100" or an empty trailer list
                                // ends here; only the first trailer is used.
                                if (response.body() != null && response.body().getResultCode().equalsIgnoreCase("100")) {
                                    if (response.body().getTrailerList().length == 0) return;
                                    TrailerList trailer = response.body().getTrailerList()[0];
                                    if (trailer != null) {
                                        Intent intent;
                                        // A URL containing "mpd" anywhere opens DRMPlayerActivity;
                                        // any other URL opens TrailerPlayerActivity.
                                        if (trailer.getUrl().indexOf("mpd") > -1) {
                                            intent = new Intent(getContext(), DRMPlayerActivity.class);

                                        } else {
                                            intent = new Intent(getContext(), TrailerPlayerActivity.class);
                                        }

                                        intent.putExtra("productName", banner.getBannerVods().get(0).getName());
                                        intent.putExtra("productId", banner.getBannerVods().get(0).getProductId());

                                        intent.putExtra("playMod", "TRAILER_PLAY");
                                        // trailerPosition carries the banner's index in banners,
                                        // not a position within the trailer list.
                                        intent.putExtra("trailerPosition", customPosition);
                                        intent.putExtra("trailer", gson.toJson(trailer));

                                        getContext().startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<VODUrlResult> call, Throwable t) {

                            }
                        });
            } else {
                if (banners != null) {
                    // Other taps act only on banners of type "VOD" and fetch the banner detail
                    // before navigating.
                    if (banner.getType().equalsIgnoreCase("VOD")) {
                        RPClientController.getInstance().getRpClient().getBannerDetail(banner.getId())
                                .enqueue(new Callback<BannerDetailResult>() {
                                    @Override
                                    public void onResponse(Call<BannerDetailResult> call, Response<BannerDetailResult> response) {
                                        BannerDetailResult bannerDetailResult = response.body();
                                        if (bannerDetailResult != null && bannerDetailResult.getResultCode().equalsIgnoreCase("100")) {
                                            Gson gson = new Gson();
                                            if (bannerDetailResult.getType().equalsIgnoreCase("VOD") && bannerDetailResult.getBannerVods().size() > 0) {
                                                Product product = bannerDetailResult.getBannerVods().get(0);

                                                // The detail screen gets the banner's description
                                                // text as the product's coming-soon date.
                                                product.setComingSoonDate(banner.getDescription());

                                                String productjson = gson.toJson(product);

                                                // Uses the same mapping as the category row: single
                                                // goes to VOD_DETAIL (4), package without series to
                                                // PACKAGE (6), series to SERIES (7).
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
                                        } else {
                                            // A null body or a code other than "100" shows a
                                            // system-error popup with code 107.
                                            createPopupHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<BannerDetailResult> call, Throwable t) {
                                        createPopupHandler();
                                        // A network failure shows the same 107 popup with the
                                        // network-error text.
                                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                                    }
                                });
                    }
                }
            }



        }
    }

    @Override
    public void onLongClick(View view, int position, int customPosition) {

    }

    @Override
    public void onTouchPosition(View view, int direction, int replaceStartPostion, int position) {

    }

    public int getType() {
        return 19;
    }
}
