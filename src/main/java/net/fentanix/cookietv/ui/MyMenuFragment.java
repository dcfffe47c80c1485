/*
 * Builds and drives a slide-down menu screen with a collapsible channel grid, a collapsible genre
 * list, cookie balances, the current plan and links to account, library, help, settings and login
 * pages. onAttach stores the host activity, onCreateView wires every view to the single onClick
 * dispatcher, and onResume rebuilds the user-dependent parts through setViewForUser. That method
 * branches on whether the controller holds a session id, then cancels any pending genre request,
 * clears genreList and refills it via getGenre. Network results arrive in Retrofit callbacks that
 * write back into the views, into genreList and into shared controller state. popupHandler is
 * created lazily, dropped in onPause and re-created before each use.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GBTextView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.MyGridView;
import net.fentanix.cookietv.layout.MyListView;
import net.fentanix.cookietv.layout.MyMenuTopButtonLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.MyLibraryActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.main.ProfilesActivity;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.main.adapter.GenreAdapter;
import net.fentanix.cookietv.main.adapter.GridAdapter;
import net.fentanix.cookietv.model.dao.ActiveSubscriptionResult;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.GenreResult;
import net.fentanix.cookietv.model.dao.NotReadResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Genre;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.RootCategory;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;

/**
 * Serves as the click listener for every menu view and as the listener for the floating top bar's
 * buttons; the session-check and billing callbacks of the parent type are also handled here.
 */
public class MyMenuFragment extends ParentFragment implements View.OnClickListener, TopButtonListener {
    /**
     * Holds the most recent child category whose sale type matched SVOD while getCategory walked
     * the category tree.
     */
    Category svodCategory = null;
    /**
     * Backing list for the genre list view: getGenre hands this same list to genreAdapter, so a
     * clicked row position indexes straight into it. It is appended to by getCategory and getGenre
     * and cleared by setViewForUser and getCategory.
     */
    List<Genre> genreList = new ArrayList<Genre>();

    /**
     * Set in onAttach and used for resources, intents, window flags and popups; it must be set
     * before onCreateView runs.
     */
    private Activity activity;
    private View view;
    /**
     * Channels parsed with Gson from the JSON string the controller returns, shown in
     * channelGridView.
     */
    private Channel[] channels;
    private ArrayList<Channel> fullChannelList;
    private MyGridView channelGridView;
    private MyListView genreListView;
    private GenreAdapter genreAdapter;
    private GRTextView plan, planExpiredDt, userName;

    private GSTextView myCookieJar;
    private CircleImageView profileImg;
    private ScalableLayout myLibraryBtn, tvChannelBtn, movieBtn, myAccountBtn, settingBtn, helpBtn, logOutBtn,
            cookieValueView, cookieChargerView, referAndEarnBtn, regalBtn, eventBtn, couponBtn;

    private GMTextView payedCookieValue, bonusCookie, loginOutTextView, giftBtn, facebookLoginButton;

    private GBTextView fillBtn;
    private GRTextView payedCookieText, bonusCookieText;

    /**
     * Progress dialog created on the first getUserCookie call and reused afterwards; retryLogin
     * shows it only if it already exists.
     */
    private CookieProgressDialog dialog = null;
    private ScalableLayout subscriptionList;
    private MyMenuTopButtonLayout myMenuTopLayout;

    private LinearLayout loggedInView, loggedOutViewContainer;
    private ScalableLayout loggedOutView;

    private ImageView tvChannelArrow, backBtn, notiBtn;
    private TextView totalCookieBack;
    private ImageView movieArrow;
    private NestedScrollView scrollView;
    private FrameLayout rootView;
    private boolean goLoginBool = false;
    /**
     * Created on demand by createPopupHandler and set to null in onPause, so every user of it
     * calls createPopupHandler first.
     */
    private PopupHandler popupHandler;
    /**
     * Latest genre request, kept so setViewForUser can cancel it before issuing a new one;
     * getGenre's onFailure returns early for cancelled calls, so a cancel shows no popup.
     */
    private retrofit2.Call<GenreResult> genreCall;

    /**
     * Keeps the host activity so later lifecycle methods and callbacks can reach its window,
     * resources and startActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.my_menu_fragment, container, false);

        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        myMenuTopLayout = (MyMenuTopButtonLayout) view.findViewById(R.id.my_menu_top_btn);
        // Routes the top bar's own back and notification buttons to onTopButtonEvent.
        myMenuTopLayout.setListener(this);

        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);

        // Shows the floating top bar only once isViewVisible reports true for backBtn, which needs
        // the list scrolled away from the top; at scroll offset 0 the bar is always hidden.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isViewVisible(backBtn)) {
                    myMenuTopLayout.setVisibility(View.VISIBLE);
                } else {
                    myMenuTopLayout.setVisibility(View.GONE);
                }
            }
        });

        // The Facebook login button is looked up only when the language is "my"; otherwise
        // facebookLoginButton stays null.
        if (RPClientController.LANGUAGE.equalsIgnoreCase("my")) {
            facebookLoginButton = (GMTextView) view.findViewById(R.id.my_menu_facebook_login_button);
        }

        myLibraryBtn = (ScalableLayout) view.findViewById(R.id.my_library_btn);
        tvChannelBtn = (ScalableLayout) view.findViewById(R.id.tv_channel_btn);
        movieBtn = (ScalableLayout) view.findViewById(R.id.movie_btn);
        myAccountBtn = (ScalableLayout) view.findViewById(R.id.my_account_btn);
        myAccountBtn.setOnClickListener(this);
        settingBtn = (ScalableLayout) view.findViewById(R.id.settings_btn);
        helpBtn = (ScalableLayout) view.findViewById(R.id.help_btn);
        logOutBtn = (ScalableLayout) view.findViewById(R.id.logout_btn);
        loginOutTextView = (GMTextView) view.findViewById(R.id.logout_text);
        cookieValueView = (ScalableLayout) view.findViewById(R.id.cookie_value_view);
        cookieChargerView = (ScalableLayout) view.findViewById(R.id.cookie_charger_view);

        regalBtn = (ScalableLayout) view.findViewById(R.id.regal_btn);
        regalBtn.setOnClickListener(this);
        referAndEarnBtn = (ScalableLayout) view.findViewById(R.id.refer_and_earn);
        referAndEarnBtn.setOnClickListener(this);
        eventBtn = (ScalableLayout) view.findViewById(R.id.event_btn);
        eventBtn.setOnClickListener(this);

        backBtn = (ImageView) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        totalCookieBack = (TextView) view.findViewById(R.id.total_cookie_back);
        totalCookieBack.setOnClickListener(this);

        loggedInView = (LinearLayout) view.findViewById(R.id.logged_in_view);
        loggedOutView = (ScalableLayout) view.findViewById(R.id.logged_out_view);
        loggedOutViewContainer = (LinearLayout) view.findViewById(R.id.logged_out_view_container);

        subscriptionList = (ScalableLayout) view.findViewById(R.id.subscription_list);

        loggedInView.setOnClickListener(this);
        loggedOutView.setOnClickListener(this);
        loggedOutViewContainer.setOnClickListener(this);

        myCookieJar = (GSTextView) view.findViewById(R.id.my_cookie_jar);
        ((TextView) view.findViewById(R.id.cookie)).setOnClickListener(this);
        myCookieJar.setOnClickListener(this);
        plan = (GRTextView) view.findViewById(R.id.plan);
        planExpiredDt = (GRTextView) view.findViewById(R.id.plan_expire_dt);
        planExpiredDt.setOnClickListener(this);
        plan.setOnClickListener(this);
        notiBtn = (ImageView) view.findViewById(R.id.noti_btn);

        userName = (GRTextView) view.findViewById(R.id.username);
        userName.setOnClickListener(this);
        profileImg = (CircleImageView) view.findViewById(R.id.profile_image);
        profileImg.setOnClickListener(this);

        tvChannelArrow = (ImageView) view.findViewById(R.id.tv_channel_arrow);
        movieArrow = (ImageView) view.findViewById(R.id.genre_arrow);

        fillBtn = (GBTextView) view.findViewById(R.id.fill_your_cookie_jar);
        fillBtn.setOnClickListener(this);

        couponBtn = (ScalableLayout) view.findViewById(R.id.coupon);
        couponBtn.setOnClickListener(this);

        channelGridView = (MyGridView) view.findViewById(R.id.channel_grid_view);
        genreListView = (MyListView) view.findViewById(R.id.genreList);

        myLibraryBtn.setOnClickListener(this);
        tvChannelBtn.setOnClickListener(this);
        movieBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        logOutBtn.setOnClickListener(this);
        notiBtn.setOnClickListener(this);

        // *********************************************************************************************
        // CHANNEL INITIAL SETTING
        // ********************************************************************************************
        Gson gson = new Gson();
        // Channel data comes from a JSON string the controller already holds, so no network
        // request is made to fill the grid.
        channels = gson.fromJson(RPClientController.getInstance().getChannel(), Channel[].class);
        final GridAdapter gridAdapter = new GridAdapter(activity, -1);
        gridAdapter.setData(channels);
        channelGridView.setAdapter(gridAdapter);

        // Resolves the tapped channel from the adapter by position and hands it to
        // selectionChannel, which decides between playing and logging in.
        channelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Channel channel = (Channel) gridAdapter.getItem(position);
                selectionChannel(channel);

            }
        });

        // Genre taps read genreList by position; this relies on genreList being the same list
        // given to genreAdapter in getGenre.
        genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (genreList != null) {
                    Genre genre = genreList.get(position);
                    //AGE 18 Adult only check
                    if (genre.isRequiresAdultVerification()) {
                        if (RPClientController.getInstance().getSessionId() == null) {
                            createPopupHandler();
                            popupHandler.generatePopup(new DialogAddEvent(207, null));
                            return;
                        } else {
                            if (!RPClientController.getInstance().getUserPreference().isVerifiedAdult()) {
                                popupHandler.generatePopup(new DialogAddEvent(208, null));
                                return;
                            }
                        }
                    }
                    // Entries of type "CA" are the SVOD categories added by getCategory and open a
                    // category screen; the synthetic TVOD_ALL entry from getGenre opens the full
                    // TVOD listing; every other genre opens a keyword search by its name.
                    if (genre.getType().equalsIgnoreCase("CA")) {
                        goCategory(genre.getCategoryId(), genre.getName());
                    } else if (genre.getName().equalsIgnoreCase(Constants.TVOD_ALL)) {
                        goAllTvod(Constants.TVOD_ALL);
                    } else {
                        goLibrary("genre", genre.getName());
                    }


                }


            }
        });

        // The adapter is created here but attached only after getGenre receives a successful
        // response.
        genreAdapter = new GenreAdapter(activity, -1);

        payedCookieValue = (GMTextView) view.findViewById(R.id.cookie_value);
        payedCookieText = (GRTextView) view.findViewById(R.id.cookie);
        payedCookieValue.setOnClickListener(this);
        payedCookieText.setOnClickListener(this);
        bonusCookie = (GMTextView) view.findViewById(R.id.bonus_value);
        bonusCookieText = (GRTextView) view.findViewById(R.id.bonus_cookie);
        bonusCookie.setOnClickListener(this);
        bonusCookieText.setOnClickListener(this);


        // The top bar's BlurView blurs whatever rootView draws beneath it, using radius 25 and a
        // fixed transformation matrix.
        BlurView bottomBlurView = (BlurView) myMenuTopLayout.findViewById(R.id.bottomBlurView);
        final float radius = 25f;
        activity.getWindow().getDecorView().getBackground();
        bottomBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        // Tapping the top bar itself hits the my_menu_top_btn case in onClick, which scrolls back
        // to the top.
        myMenuTopLayout.setOnClickListener(this);


        return view;
    }


    /**
     * Requests the category tree for the controller's root category and platform with the argument
     * "A". On result code "100" it walks the children of the first root; each child whose sale
     * type equals SVOD is stored in svodCategory, turned into a Genre of type "CA" and appended,
     * and getGenre is then called for that child. With a missing body or a missing result code it
     * goes straight to getGenre; with any other code or an empty root list nothing further is
     * loaded. Example: children [SVOD pack, TVOD pack] give genreList [SVOD pack] and one getGenre
     * call.
     */
    public void getCategory() {

        RPClientController.getInstance().getRpClient().categoryList(RPClientController.getInstance().getRootCategory(),
                RPClientController.getInstance().getPlatformId(), "A").enqueue(new retrofit2.Callback<CategoryResult>() {
            @Override
            public void onResponse(retrofit2.Call<CategoryResult> call, retrofit2.Response<CategoryResult> response) {

                CategoryResult result = response.body();
                // The list is cleared before any branch so entries from an earlier load never stay
                // in front of the new ones.
                genreList.clear();
                if (result != null) {
                    if (result.getResultCode() != null) {
                        if (result.getResultCode().equalsIgnoreCase("100")) {
                            List<RootCategory> list = response.body().getList();
                            if (list.size() > 0) {
                                List<Category> categoryList = list.get(0).getChildren();
                                for (Category mCCategory : categoryList) {
                                    if (mCCategory.getSale_type().equalsIgnoreCase(Constants.SVOD)) {
                                        svodCategory = mCCategory;
                                        Genre m_Category = new Genre();
                                        m_Category.setCategoryId(svodCategory.getId());
                                        // In English the sub name is shown; every other language
                                        // uses the main name.
                                        if (RPClientController.LANGUAGE.equalsIgnoreCase("en"))
                                            m_Category.setName(svodCategory.getSubName());
                                        else
                                            m_Category.setName(svodCategory.getName());

                                        m_Category.setType("CA");

                                        genreList.add(m_Category);
                                        getGenre();
                                    }
                                }

                            }
                        }
                    } else {
                        getGenre();
                    }
                } else {
                    getGenre();
                }


            }

            // Network failure shows popup event 107 with the system error text and leaves the list
            // empty.
            @Override
            public void onFailure(retrofit2.Call<CategoryResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));


            }
        });

    }


    /**
     * Fetches genres for the platform and timezone and appends them after whatever genreList
     * already holds; callers clear the list first. On "100" it appends a synthetic TVOD_ALL entry,
     * then each server genre tagged "genre", skipping adult-verification genres while parental
     * control is on. Example: list [SVOD], server [Drama, Adult(adult only)], parental control on
     * → [SVOD, TVOD_ALL, Drama]. Any other result code leaves the adapter detached.
     */
    public void getGenre() {
        // Detaching the adapter first keeps the list view from drawing genreList while it is being
        // changed by the response.
        genreListView.setAdapter(null);
        genreCall = RPClientController.getInstance().getRpClient().getGenre(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getTimezone(), 20);
        genreCall.enqueue(new retrofit2.Callback<GenreResult>() {
            @Override
            public void onResponse(retrofit2.Call<GenreResult> call, retrofit2.Response<GenreResult> response) {
                GenreResult result = response.body();
                if (result != null) {
                    if (result.getResultCode() != null) {
                        if (response.body().getResultCode().equalsIgnoreCase("100")) {
                            Genre m_Category = new Genre();
                            m_Category.setType("genre");
                            m_Category.setName(Constants.TVOD_ALL);
                            m_Category.setCategoryId(Constants.TVOD);
                            genreList.add(m_Category);
                            // Every server genre gets type "genre" so the click handler never
                            // takes the "CA" category branch for it.
                            for (int i = 0; i < response.body().getList().size(); i++) {
                                Genre genre = response.body().getList().get(i);
                                genre.setType("genre");
                                if (genre.isRequiresAdultVerification()) {
                                    if (!RPClientController.getInstance().isParentalControl())
                                        genreList.add(genre);
                                } else {
                                    genreList.add(genre);
                                }

                            }
                            // The same genreList instance is handed to the adapter, which keeps
                            // click positions and displayed rows in step.
                            genreAdapter.setData(genreList);
                            genreListView.setAdapter(genreAdapter);
                            genreAdapter.notifyDataSetChanged();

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
            public void onFailure(retrofit2.Call<GenreResult> call, Throwable t) {
                // setViewForUser cancels pending genre calls before starting a new one, and such
                // cancellations end here without a popup.
                if (call.isCanceled()) return;
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));

            }
        });
    }


    /**
     * Reports true only when the scroll view is scrolled down (visible top above 0) and the given
     * view's bottom edge lies above the visible bottom. Example: visible rect top 40, bottom 840,
     * backBtn y 20, height 60 → bottom edge 80 < 840 → true; at scroll offset 0 the result is
     * false whatever the view's position.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);
        // A null view, for example before the views are found, is reported as not visible and
        // logged.
        if (view == null) {
            Logger.i("--- menu is null ");
            return false;
        }
        float top = view.getY() + view.getHeight();
        if (scrollBounds.top > 0)
            if (scrollBounds.bottom > top) {
                return true;
            } else {
                return false;
            }
        else {
            return false;
        }

    }

    public void onDestroy() {
        super.onDestroy();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();


    }

    /**
     * popupHandler was dropped in onPause, so it is rebuilt here before setViewForUser or
     * refreshView may need it. The window is reset to non-fullscreen on every resume, and the
     * subscription list is re-fetched only while Constants.ACTIVE_SUBSCRIPTION_REFRESH is 1;
     * refreshView sets it back to 0 on success.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.i("----- MY MENU FRAGMENT ONRESUME");
        createPopupHandler();
        setViewForUser();
        setNoFullScreen();
        if (Constants.ACTIVE_SUBSCRIPTION_REFRESH == 1) {
            refreshView();
        }


    }

    /**
     * Clears the fullscreen and translucent-status flags and resets system UI visibility so the
     * status bar is shown, then colors it.
     */
    public void setNoFullScreen() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBar();
    }

    /**
     * The status bar color can only be set on Lollipop and later; on KitKat the block does
     * nothing.
     */
    public void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();

            // change the status bar color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(activity.getResources().getColor(R.color.color_151515));
            }
        }
    }

    /**
     * Type 0 means no active plan: the plan label gets the "find your plan" text and the expiry
     * line is hidden. Any other value shows both lines with whatever text they already hold.
     * onClick later compares the plan label against the "find your plan" strings to choose between
     * the purchase screen and the plan popup.
     */
    public void adjustProfile(int type) {

        if (type == 0) {
            plan.setText(activity.getResources().getString(R.string.find_your_plan_mymenu));
            planExpiredDt.setVisibility(View.GONE);
        } else {
            plan.setVisibility(View.VISIBLE);
            planExpiredDt.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the menu for the current session. With a session id, account sections are shown,
     * the profile image and nickname are loaded, the plan comes from the first active subscription
     * and getUserCookie refreshes balances. Without one those sections are hidden and a default
     * image is shown. Either way the genre list is reloaded through getGenre alone, so category
     * entries added by getCategory are not restored here. Any exception is printed and stops the
     * rest of the update.
     */
    public void setViewForUser() {


        try {
            if (RPClientController.getInstance().getSessionId() != null) {

                loginOutTextView.setText(activity.getResources().getString(R.string.logout));
                logOutBtn.setVisibility(View.VISIBLE);
                myLibraryBtn.setVisibility(View.VISIBLE);
                myAccountBtn.setVisibility(View.VISIBLE);
                Picasso.get().load(RPClientController.getInstance().getProfileImageUrl()).into(profileImg);
                userName.setText(RPClientController.getInstance().getNickName());
                loggedInView.setVisibility(View.VISIBLE);
                subscriptionList.setVisibility(View.VISIBLE);
                cookieChargerView.setVisibility(View.VISIBLE);
                cookieValueView.setVisibility(View.VISIBLE);
                couponBtn.setVisibility(View.VISIBLE);
                referAndEarnBtn.setVisibility(View.VISIBLE);

                notiBtn.setVisibility(View.VISIBLE);


                loggedOutViewContainer.setVisibility(View.GONE);
                List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();
                if (activeSubscriptionList != null) {
                    if (activeSubscriptionList.size() > 0) {
                        // Only the first active subscription is shown; its name is localized and
                        // its expiry date formatted with an "Exp. " prefix.
                        ActiveSubscription activeSubscription = activeSubscriptionList.get(0);
                        plan.setText(SelectLanguage.getInstance().getActiveSubscriptionName(activeSubscription));
                        String exp = DateUtil.getInstnance().getExpireDate(activeSubscription.getExpireDt());
                        planExpiredDt.setText("Exp. " + exp);
                        adjustProfile(1);
                    } else {
                        adjustProfile(0);
                    }
                } else {
                    adjustProfile(0);
                }

                getUserCookie();

            } else {
                loginOutTextView.setText(activity.getResources().getString(R.string.login));
                logOutBtn.setVisibility(View.GONE);
                myLibraryBtn.setVisibility(View.GONE);
                myAccountBtn.setVisibility(View.GONE);
                notiBtn.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.img_profile_b).into(profileImg);
                couponBtn.setVisibility(View.GONE);
                subscriptionList.setVisibility(View.GONE);
                loggedInView.setVisibility(View.GONE);
                cookieChargerView.setVisibility(View.GONE);
                cookieValueView.setVisibility(View.GONE);
                loggedOutViewContainer.setVisibility(View.VISIBLE);
                referAndEarnBtn.setVisibility(View.GONE);
                userName.setText("");

            }
            // A pending genre request is cancelled before the list is cleared, so an older
            // response cannot append into the fresh list.
            if (genreCall != null) genreCall.cancel();
            genreList.clear();
            getGenre();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the progress spinner via setPause; any exception from the dialog is printed and
     * ignored.
     */
    public void dialogDissmiss() {
        try {
            if (dialog != null)
                dialog.setPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both notification icons, in the menu and in the top bar, to the normal image; the
     * null checks allow calls before the views exist.
     */
    public void changeNotiEvent() {
        if (notiBtn != null) {
            notiBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_notification_nor));
        }
        if (myMenuTopLayout != null) {
            myMenuTopLayout.changeNotiImage(false);
        }
    }

    /**
     * Asks the server for the unread notification count: a count above 0 switches both icons to
     * the "new" image, and 0 or less resets them through changeNotiEvent. A null body or a network
     * failure leaves the icons as they were.
     */
    public void notiNotRead() {
        RPClientController.getInstance().getRpClient().notReadCount().enqueue(new retrofit2.Callback<NotReadResult>() {
            @Override
            public void onResponse(retrofit2.Call<NotReadResult> call, retrofit2.Response<NotReadResult> response) {
                NotReadResult notReadResult = response.body();
                if (notReadResult != null) {
                    int result = notReadResult.getNotReadCount();

                    if (result > 0) {
                        notiBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_notification_new));
                        myMenuTopLayout.changeNotiImage(true);
                    } else {
                        changeNotiEvent();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NotReadResult> call, Throwable t) {
            }
        });
    }


    /**
     * Shows the progress dialog, creating it once, then requests the user's cookie balances. Both
     * callbacks dismiss the dialog first. On "100" the unread count is fetched and the total, paid
     * and free amounts are written formatted by TopPrice; "305" triggers retryLogin; any other
     * code shows popup event 107 with the code appended.
     */
    public void getUserCookie() {
        try {
            if (dialog == null) {
                dialog = new CookieProgressDialog(getActivity());

            }
            // Failures while creating or showing the dialog are swallowed so the balance request
            // is still sent.
            dialog.show();
        } catch (Exception e) {
        }
        RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getVersion()).enqueue(new retrofit2.Callback<UserCookieResult>() {
            @Override
            public void onResponse(retrofit2.Call<UserCookieResult> call, retrofit2.Response<UserCookieResult> response) {
                dialogDissmiss();
                UserCookieResult result = response.body();
                if (result != null) {
                    if (result.getResultCode() != null) {
                        if (result.getResultCode().equalsIgnoreCase("100")) {
                            notiNotRead();
                            try {

                                myCookieJar.setText(TopPrice.instance.decFormat(response.body().getTotalAmount()));
                                payedCookieValue.setText(TopPrice.instance.decFormat(response.body().getPayedAmount()));
                                bonusCookie.setText(TopPrice.instance.decFormat(response.body().getFreeAmount()));
                            } catch (Exception e) {
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));

                            }
                        } else if (result.getResultCode().equalsIgnoreCase("305")) {
                            retryLogin();

                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error) + "\n" + response.body().getResultCode()));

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
            public void onFailure(retrofit2.Call<UserCookieResult> call, Throwable t) {
                dialogDissmiss();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));

            }
        });
    }


    /**
     * Dropping popupHandler makes the next createPopupHandler call build a fresh one for the
     * resumed activity.
     */
    public void onPause() {
        super.onPause();

        popupHandler = null;

    }

    @Override
    public void onStart() {
        super.onStart();


    }


    /**
     * Opens the product screen with both mode and api set to the TVOD constant and the given
     * keyword.
     */
    public void goAllTvod(String keyword) {

        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("mode", Constants.TVOD);
        intent.putExtra("api", Constants.TVOD);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }

    /**
     * Opens the product screen as a keyword search against the genre API, with the genre name as
     * keyword.
     */
    public void goLibrary(String mode, String name) {

        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("mode", "KEYWORD");
        intent.putExtra("api", "genre");
        intent.putExtra("keyword", name);
        activity.startActivity(intent);
    }


    /**
     * Opens the product screen for one category id, labelled with the given name.
     */
    public void goCategory(String id, String name) {
        Intent intent = new Intent(getContext(), ProductActivity.class);
        intent.putExtra("categoryId", id);
        intent.putExtra("api", "CATEGORY");
        intent.putExtra("keyword", name);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every clickable view registered in onCreateView; some cases return
        // instead of break, which ends the method the same way.
        switch (v.getId()) {
            case R.id.back_btn:
                animationFinish();
                break;
            case R.id.my_menu_top_btn:
                scrollView.smoothScrollTo(0, 0);
                break;

            case R.id.fill_your_cookie_jar:
                // Popup event 209 carries a PopupVO holding the confirm text and the free-service
                // message.
                DialogAddEvent dialogAddEvent = new DialogAddEvent(209, null);
                dialogAddEvent.setPopupVO(new PopupVO(getResources().getString(R.string.confirm), "", "", getResources().getString(R.string.free_service)));
                createPopupHandler();
                popupHandler.generatePopup(dialogAddEvent);
                break;

            case R.id.coupon:
                openCouponPopup();
                break;

            case R.id.regal_btn:
                // The terms page link depends on the language: the "my" link for "my", the English
                // link otherwise; it opens in an external viewer.
                String tncLink = null;
                RPClientController.getInstance();
                if (RPClientController.LANGUAGE.equalsIgnoreCase("my")) {
                    tncLink = Constants.tncMy;
                } else {
                    tncLink = Constants.tncEn;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tncLink));
                startActivity(browserIntent);
                break;

            case R.id.refer_and_earn:
                // A non-empty user code shows popup event 138; a null or empty code triggers
                // retryLogin instead.
                if (RPClientController.getInstance().getUserCode() != null) {
                    if (RPClientController.getInstance().getUserCode().length() > 0) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(138, "", ""));
                        return;
                    }
                }
                retryLogin();
                return;

            case R.id.event_btn:
                BusProvider.getInstance().post(new FragmentChangeEvent(23, "PROMOTION"));
                return;


            // Both plan lines behave the same: if the label still shows either language variant of
            // the "find your plan" text, the purchase screen opens; otherwise openPlan shows the
            // active subscriptions.
            case R.id.plan:
            case R.id.plan_expire_dt:
                String planText = "";
                if (plan != null) {
                    planText = plan.getText().toString();
                }
                if (planText.equalsIgnoreCase(activity.getResources().getString(R.string.find_your_plan_mymenu_my)) || planText.equalsIgnoreCase(activity.getResources().getString(R.string.find_your_plan_mymenu_en))) {
                    goPurhase();
                    return;
                } else {
                    openPlan();
                    return;
                }

            case R.id.help_btn:
                String helpLink = null;
                RPClientController.getInstance();
                if (RPClientController.LANGUAGE.equalsIgnoreCase("my")) {
                    helpLink = Constants.helpPageMy;
                } else {
                    helpLink = Constants.helpPageEn;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(helpLink));
                startActivity(i);
                break;

            case R.id.logout_btn:
                // With a session this button is the logout button and asks for confirmation
                // through popup event 125; without one its label reads login and it opens the
                // login screen.
                if (RPClientController.getInstance().getSessionId()
                        != null) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(125, activity.getResources().getString(R.string.logout_mesg2)));

                } else {
                    Intent loginIntent = new Intent(activity, LoginActivityNew.class);
                    startActivity(loginIntent);
                }
                break;


            // Library access needs a session; the controller is first told to show the DOWNLOAD
            // view so MyLibraryActivity opens there.
            case R.id.my_library_btn:
                if (RPClientController.getInstance().getSessionId() != null) {
                    RPClientController.getInstance().setLibraryCurrentView(new FragmentChangeEvent(18, "DOWNLOAD"));
                    Intent intent = new Intent(activity, MyLibraryActivity.class);
                    intent.putExtra("mode", "MYLIBRARY");
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(activity, LoginActivityNew.class);
                    startActivity(loginIntent);
                }

                break;

            case R.id.noti_btn:
                BusProvider.getInstance().post(new FragmentChangeEvent(14, "NOTI"));

                break;

            case R.id.my_account_btn:
                BusProvider.getInstance().post(new FragmentChangeEvent(22, "MYACCOUNT"));
                break;

            case R.id.settings_btn:
                BusProvider.getInstance().post(new FragmentChangeEvent(12, "SETTING"));

                break;

            // Username, the logged-in header and the profile image all fall through to the profile
            // screen; request code 10 is matched in onActivityResult.
            case R.id.username:
            case R.id.logged_in_view:

            case R.id.profile_image:
                Intent intent = new Intent(activity, ProfilesActivity.class);
                startActivityForResult(intent, 10);
                break;

            // The paid-cookie labels open history filtered to "PAYED", the bonus labels to "FREE",
            // and the total-cookie labels with an empty filter.
            case R.id.cookie:
            case R.id.cookie_value:
                BusProvider.getInstance().post(new FragmentChangeEvent(11, "MYHISTORY", "PAYED"));
                break;

            case R.id.gift_cookie:
                openGiftSendPopup();
                break;

            case R.id.bonus_value:
            case R.id.bonus_cookie:
                BusProvider.getInstance().post(new FragmentChangeEvent(11, "MYHISTORY", "FREE"));
                break;

            case R.id.logged_out_view:

            case R.id.logged_out_view_container:
                Intent loginIntent = new Intent(activity, LoginActivityNew.class);
                startActivity(loginIntent);
                break;

            // Toggles the genre list; the arrow shows the "open" image while the list is collapsed
            // and the "close" image while it is expanded.
            case R.id.movie_btn:
                if (genreListView.getVisibility() == View.VISIBLE) {
                    genreListView.setVisibility(View.GONE);
                    movieArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_list_open_press));
                } else {
                    genreListView.setVisibility(View.VISIBLE);
                    movieArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_list_close_press));
                }

                break;

            // Same toggle as the genre list, applied to the channel grid and its arrow.
            case R.id.tv_channel_btn:
                if (channelGridView.getVisibility() == View.VISIBLE) {
                    channelGridView.setVisibility(View.GONE);
                    tvChannelArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_list_open_press));
                } else {
                    channelGridView.setVisibility(View.VISIBLE);
                    tvChannelArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_list_close_press));
                }
                break;

            case R.id.total_cookie:
            case R.id.total_cookie_back:
            case R.id.my_cookie_jar:
                BusProvider.getInstance().post(new FragmentChangeEvent(11, "MYHISTORY", ""));
                return;


        }


    }

    /**
     * Fetches the active subscriptions. On "100" the refresh flag is reset to 0, the list is
     * stored in the controller and setViewForUser redraws the plan; "305" triggers retryLogin;
     * other codes, a null body or a null result code show popup event 107 with a literal error
     * message.
     */
    public void refreshView() {

        RPClientController.getInstance().getRpClient().activeSubscriptionList(RPClientController.getInstance().getPlatformId()).enqueue(new retrofit2.Callback<ActiveSubscriptionResult>() {
            @Override
            public void onResponse(retrofit2.Call<ActiveSubscriptionResult> call, retrofit2.Response<ActiveSubscriptionResult> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getResultCode() != null) {
                            if (response.body().getResultCode().equalsIgnoreCase("100")) {
                                Constants.ACTIVE_SUBSCRIPTION_REFRESH = 0;
                                RPClientController.getInstance().setActiveSubscriptionList(response.body().getList());
                                setViewForUser();
                            } else if (response.body().getResultCode().equalsIgnoreCase("305")) {
                                retryLogin();

                            } else {

                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, "System Error [ " + response.body().getResultCode() + " ]"));

                            }
                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, "System Error"));

                        }
                    } else {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "System Error"));

                    }
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, "System Error"));

                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActiveSubscriptionResult> call, Throwable t) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, "Network Error"));

            }
        });
    }

    /**
     * Re-runs login through AutoCheckingUser; the progress dialog is shown only if getUserCookie
     * already created it.
     */
    public void retryLogin() {
        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(activity);
        if (dialog != null)
            dialog.show();
        autoCheckingUser.retryLogon(null);
    }

    /**
     * Shows popup event 137 with the active subscription list only when that list is non-null and
     * non-empty; otherwise the tap does nothing.
     */
    public void openPlan() {
        List<ActiveSubscription> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();
        if (activeSubscriptionList != null) {
            if (activeSubscriptionList.size() > 0) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(137, activeSubscriptionList));

            }
        }

    }

    /**
     * Creates the popup handler only when none exists; every popup path calls this first because
     * onPause clears the field.
     */
    public void createPopupHandler() {

        if (popupHandler == null) {
            popupHandler = new PopupHandler(activity);
        }

    }

    public void openGiftSendPopup() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(104, null, null));
    }

    public void openPaymentSelect() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(101, "COOKIE"));
    }

    public void openCouponPopup() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(103, null, null));
    }

    public void openMobileVerified() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(143, 1, Constants.MOBILE_VERIFIED));
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * With a session, the channel and a CHANNEL view event are stored in the controller and the
     * menu closes, leaving the screen underneath to show that channel. Without a session the login
     * screen opens and the menu stays.
     */
    public void selectionChannel(Channel item) {
        if (RPClientController.getInstance().getSessionId() != null) {
            Gson gson = new Gson();
            RPClientController.getInstance().setMyMenuSelectionChannel(item);
            RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
            animationFinish();
        } else {
            Intent loginIntent = new Intent(activity, LoginActivityNew.class);
            startActivity(loginIntent);
        }
    }

    /**
     * overridePendingTransition must follow finish so the exit slides top to bottom with no enter
     * animation.
     */
    public void animationFinish() {
        activity.finish();
        activity.overridePendingTransition(0, R.animator.top_to_bottom);
    }

    /**
     * Handles the floating top bar: its back button closes the menu and its notification button
     * posts the NOTI event, matching the in-page buttons.
     */
    @Override
    public void onTopButtonEvent(int buttonId) {
        if (buttonId == R.id.top_back_btn) {
            animationFinish();
        } else if (buttonId == R.id.top_noti_btn) {
            BusProvider.getInstance().post(new FragmentChangeEvent(14, "NOTI"));
        }

    }

    /**
     * Any session check result rebuilds the user-dependent views; the code value is not examined.
     */
    @Override
    public void sessionCheckFragment(int code) {
        setViewForUser();
    }


    public void goPurhase() {
        Intent intent = new Intent(activity, PurchasePlanActivity.class);
        activity.startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 10 && resultCode == -1) {
            // Make sure the request was successful
            setViewForUser();

        }
    }


    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }
}
