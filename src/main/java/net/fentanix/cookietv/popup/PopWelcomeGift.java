/*
 * Shows a full-screen, non-cancelable dialog in which a newly joined user browses welcome-gift
 * items in a horizontal pager and picks one. The constructor parses a JSON string into a
 * WelcomeGiftResult. onSaveInstanceState writes that result back to JSON, and onCreate restores
 * it, so a fragment recreated through the no-arg constructor can rebuild. onCreateView binds the
 * views and then calls welcomeGiftSetData, which clears the first-join flag, picks the item list,
 * fills the pager and jumps to page 1. Each page change refreshes the name, genre and description
 * and records the position; submit sends the item at that position to a confirmation popup, while
 * close shows an exit warning instead.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.TopBlurLayout;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.model.dao.WelcomeGiftResult;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.WelcomeGiftVO;
import net.fentanix.cookietv.popup.adapter.WelcomeGiftPagerAdapter;
import net.fentanix.cookietv.util.Logger;

public class PopWelcomeGift extends CookieDialogFragment
        implements View.OnClickListener, TopButtonListener {

    private ViewPager2 viewPager2;
    private WelcomeGiftPagerAdapter adapter;

    private LinearLayout container;
    /**
     * Pages shown by the pager, assigned in welcomeGiftSetData and read by onPageSelected and by
     * the submit click, so both depend on that method having run.
     */
    private List<WelcomeGiftVO> list;
    private ImageView closeBtn;

    private GSTextView submit;
    private GRTextView description;
    private GMTextView name;
    private GRTextView genre;
    private GRTextView detailDescription;
    /**
     * Index of the currently selected page, kept in step by onPageSelected through setPosition;
     * submit serializes list.get(position).
     */
    private int position;
    private TopBlurLayout topBlurLayout;

    private PopupHandler popupHandler;
    private int viewType;
    /**
     * Parsed gift response; it must be non-null by the time onCreateView runs, because
     * welcomeGiftSetData reads its type, lists and descriptions without a check.
     */
    private WelcomeGiftResult result;
    private NestedScrollView scrollView;
    private String welcomeGiftId;
    private Object data;

    /**
     * Used when the framework recreates the fragment; result then comes only from the bundle read
     * in onCreate.
     */
    public PopWelcomeGift() {
        super();
    }

    /**
     * data must be a JSON String, since it is cast before parsing; a value of any other type
     * throws ClassCastException here.
     */
    public PopWelcomeGift(int viewType, Object data) {
        super();
        this.viewType = viewType;
        result = new Gson().fromJson((String) data, WelcomeGiftResult.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pop_welcome_gift, container, false);
        this.container = (LinearLayout) rootView;
        viewPager2 = rootView.findViewById(R.id.welcome_gift_viewpager2);
        // setCurrentItem(1, false) at the end of welcomeGiftSetData changes the selected page, and
        // the resulting onPageSelected call is what first fills the name, genre and detail text.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }


            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                name.setText(list.get(position).getName());
                genre.setText(list.get(position).getGenre());
                // Language code "my" (any case) selects the Mm description; every other code falls
                // back to the En text.
                if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
                    detailDescription.setText(list.get(position).getDescriptionMm());
                } else {
                    detailDescription.setText(list.get(position).getDescriptionEn());
                }
                welcomeGiftId = list.get(position).getWelcomeGiftItemId();
                setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // These views are bound after the callback is registered but before welcomeGiftSetData
        // runs, and that method is what first triggers the callback, so the views are non-null
        // when onPageSelected writes to them.
        description = rootView.findViewById(R.id.welcome_gift_description);
        name = rootView.findViewById(R.id.welcome_gift_name);
        genre = rootView.findViewById(R.id.welcome_gift_genre);
        detailDescription = rootView.findViewById(R.id.welcome_gift_detail_description);

        closeBtn = rootView.findViewById(R.id.close_btn);
        submit = rootView.findViewById(R.id.submit_button);
        closeBtn.setOnClickListener(this);
        submit.setOnClickListener(this);

        topBlurLayout = rootView.findViewById(R.id.top_blur_layout);
        topBlurLayout.setLeftBtnVisible(false);
        topBlurLayout.setListener(this);
        // The blur bar is attached to the root layout, which is this dialog's own container, not
        // the activity's.
        topBlurLayout.setBlur(getActivity(), this.container);

        scrollView = rootView.findViewById(R.id.scroll_view);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                if (isViewVisible(closeBtn)) {
                    topBlurLayout.setVisibility(View.VISIBLE);
                } else {
                    topBlurLayout.setVisibility(View.GONE);
                }
            }
        });
        welcomeGiftSetData();
        // Back press and outside taps cannot close the dialog, so leaving it always goes through
        // the close or top-right button and the exit popup.
        setCancelable(false);
        return rootView;
    }


    /**
     * Runs on each view creation: it marks the user as no longer first-join in the
     * "loginInformation" preferences (apply writes asynchronously), then binds the data to the
     * pager.
     */
    public void welcomeGiftSetData() {
        SharedPreferences pref = getActivity().getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("isFirstJoin", 0);
        editor.apply();

        // A type of "VOD" (any case) shows the VOD list; any other type shows the combined product
        // list.
        if (result.getType().equalsIgnoreCase("VOD")) {
            list = result.getVodList();
        } else {
            list = result.getCombinedProductList();
        }

        if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
            description.setText(result.getDescriptionMm());
        } else {
            description.setText(result.getDescriptionEn());
        }
        adapter = new WelcomeGiftPagerAdapter(getActivity(), list);

        viewPager2.setAdapter(adapter);

        CompositePageTransformer transform = new CompositePageTransformer();
        // Shifts neighbouring pages into view and shrinks them toward 0.9 scale
        ViewPager2.PageTransformer pageTransformer = new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int pageWidth = getResources().getDisplayMetrics().widthPixels;
                int pagerWidth = getResources().getDimensionPixelOffset(R.dimen.welcomegift_pagerWidth);
                int pageMargin = getResources().getDimensionPixelOffset(R.dimen.welcomegift_pageMargin);
                // Pulls neighbours inward by (screen width − pager width − margin) per page
                // offset; for example, with a 1080 px screen, an 800 px pager and a 40 px margin,
                // the page at offset 1 moves 240 px left.
                float translateValue = position * -(pageWidth - pagerWidth - pageMargin);
                page.setTranslationX(translateValue);

                float pageLeft = page.getLeft();
                // Page left edge relative to the current scroll plus margin, expressed in pager
                // widths, so values between −1 and 1 mean the page overlaps the visible slot.
                float myOffsetPos = (pageLeft - (viewPager2.getScrollX() + (pageMargin))) / (pagerWidth);

                if (myOffsetPos < -1f) {
                    page.setScaleY(0.9f);
                } else if (myOffsetPos <= 1f) {
                    page.setScaleY(1f);
                    // Scale shrinks linearly with distance but stops at 0.9: offset 0.05 gives
                    // 0.95, while offset 0.5 or more gives 0.9.
                    float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));

                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else {
                    page.setScaleY(0.9f);
                }
            }
        };

        MarginPageTransformer marginPageTransformer = new MarginPageTransformer(40);
        transform.addTransformer(pageTransformer);
        transform.addTransformer(marginPageTransformer);

        // Keeps three pages laid out on each side of the current one, so the peeking neighbours
        // exist and get transformed.
        viewPager2.setOffscreenPageLimit(3);
        viewPager2.setPageTransformer(pageTransformer);

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        adapter.notifyDataSetChanged();


        // Opens on the second item without animation, and resets the outer scroll to the top so
        // the close button starts in view.
        viewPager2.setCurrentItem(1, false);
        scrollView.scrollTo(0, 0);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True only when the view is non-null, the scroll view has been scrolled down (drawing rect
     * top above 0) and the rect's bottom lies below the view's bottom; view.getY is relative to
     * the view's parent.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);
        if (view != null) {
            float top = view.getY();
            float bottom = top + view.getHeight();

            if (scrollBounds.top > 0) {
                if (scrollBounds.bottom > bottom) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            Logger.i("--- menu is null ");
            return false;
        }
    }

    /**
     * Dims the activity behind at 0.7 and stretches the dialog window to fill the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes((WindowManager.LayoutParams) params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state only when the saved result key exists; otherwise values set by the
        // constructor are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("welcomeGiftResult")) {
            viewType = savedInstanceState.getInt("viewType");
            result = new Gson().fromJson(savedInstanceState.getString("welcomeGiftResult"), WelcomeGiftResult.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("viewType", viewType);
        // The result is stored as JSON text and is skipped when null; onCreate then finds no key
        // and restores nothing.
        if (result != null) {
            outState.putString("welcomeGiftResult", new Gson().toJson(result));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes itself when there is no dialog or window to style; otherwise it clears the window
        // background so only the layout's own drawing shows.
        if (getDialog() == null) {
            dismiss();
            return;
        }

        if (getDialog().getWindow() == null) {
            dismiss();
            return;
        }

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(d);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Close opens the exit warning. Submit serializes the item at the current position to JSON
        // and hands it, with the codes shown, to a confirmation popup whose title is empty.
        switch (v.getId()) {
            case R.id.close_btn:
                showExitPopup();
                break;
            case R.id.submit_button:
                Gson gson1 = new Gson();
                String sendData = gson1.toJson(list.get(position));
                createPopupHandler();
                DialogAddEvent e = new DialogAddEvent(119, sendData, 204);
                e.setPopupVO(new PopupVO("", getResources().getString(R.string.pick_this_movie_confirm)));
                popupHandler.showPopup(e);
                break;
            default:

        }
    }


    /**
     * Creates the popup handler lazily and reuses it for both the exit and the confirm popups.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(getActivity());
        }
    }

    /**
     * Warns that the offer is one-time only, using the title and description strings, and passes
     * an empty payload.
     */
    public void showExitPopup() {
        createPopupHandler();
        DialogAddEvent e = new DialogAddEvent(119, "", 203);
        e.setPopupVO(new PopupVO(getResources().getString(R.string.one_time_offer_only_title), getResources().getString(R.string.one_time_offer_only_desc)));
        popupHandler.showPopup(e);
    }

    @Override
    public void onTopButtonEvent(int resourceId) {
        // The top-right bar button is routed through the close button's click, so it raises the
        // same exit warning.
        switch (resourceId) {
            case R.id.top_right_btn:
                onClick(closeBtn);
        }
    }
}
