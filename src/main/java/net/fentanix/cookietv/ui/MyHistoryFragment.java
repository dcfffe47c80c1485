/*
 * Shows the user's cookie balances and a paged, filterable list of their cookie trades.
 * `onCreateView` wires the views and calls `getUserCookie(0)`; when the balance reply succeeds, it
 * calls `getHistory`, which appends one page of trades to `tradeList` and rebinds the adapter.
 * Scrolling to the bottom asks for the next page while the server's full count is larger than the
 * pages already loaded. Tapping a balance label resets paging, clears the list and reloads with a
 * new filter. `page`, `tradeResult`, `filter` and `tradeList` are shared by the scroll listener,
 * the click handlers and the network callbacks, and `historyRequestId` lets only the newest
 * history reply change them.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.MyHistoryTopButtonLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.TradeResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.Trade;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleHistoryAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, top-bar listener and list item listener, so every user action
 * lands in one of the handlers below.
 */
public class MyHistoryFragment extends ParentFragment implements View.OnClickListener, TopButtonListener,  ItemClickListener {

    private View                                view;
    private Activity                            activity;
    private PopupHandler                        popupHandler;
    /**
     * page is 1-based, and page * pageSize is the number of rows asked for so far; for example,
     * page 2 with pageSize 15 covers 30 rows.
     */
    private int                                 page=1, pageSize=15;
    private List<Trade>                         tradeList = new ArrayList<>();
    private TradeResult                         tradeResult;
    /**
     * Passed unchanged to tradeList as the server-side filter: an empty string for all trades,
     * "FREE" or "PAYED"; onCreateView overwrites it from the arguments, and it can become null
     * there.
     */
    private String                              filter = "";
    private RecyclerView                        historyListView;
    private RecycleHistoryAdapter               historyAdapter;
    private TextView                            totalCookieBack;
    private GSTextView                          myCookieJar;
    private GMTextView                          fillBtn, goldCookie,bonusCookie;
    private GRTextView                          payedCookieText, bonusCookieText;
    private GMTextView                          myHistoryTitle;
    private ImageView                           closeBtn;
    private MyHistoryTopButtonLayout            myHistoryTopButtonLayout;
    private ProgressBar                         loading;
    private NestedScrollView                    scrollView;
    /**
     * Created lazily by getUserCookie and then reused, so dialogDissmiss and the auto-login retry
     * act on the same dialog.
     */
    private CookieProgressDialog                dialog = null;
    private FrameLayout                         rootView;

    private boolean                             goLoginBool = false;
    /**
     * Each history request increments this counter, and a callback applies its result only if the
     * counter still holds the value it captured.
     */
    private int                                 historyRequestId = 0;

    @Override
    public void onAttach(Activity activity) {
        // Keeps the host activity, which supplies resources, popup handlers and runOnUiThread for
        // the rest of the class.
        super.onAttach (activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view                                    = inflater.inflate(R.layout.my_history_fragment, container, false);
        closeBtn                                = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        loading = view.findViewById(R.id.history_loading);

        rootView = view.findViewById(R.id.root_view);

        scrollView                              = view.findViewById(R.id.scroll_view);
        // Starts the next page only when the scroll is moving down, has reached the bottom and no
        // load is in progress (the loading bar is GONE); the loading bar is shown again as soon as
        // getHistory begins, which keeps one scroll from firing two requests.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int x, int y, int oldx, int oldy) {
                if(view.getChildAt(view.getChildCount() - 1) != null) {
                    if(loading.getVisibility() == View.GONE) {
                        // The bottom is reached when y is at least content height minus viewport
                        // height; for example, content 2000 and viewport 800 trigger at y >= 1200.
                        if ((y >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight())) &&
                                y > oldy) {
                            // Stops once the loaded pages cover the server total; for example,
                            // with 40 trades, page 2 (30 rows) moves on to page 3, and page 3 (45
                            // rows) stops.
                            if (tradeResult != null && tradeResult.getFullListSize() > (page * pageSize)) {
                                page = page + 1;
                                getHistory();
                            }
                        }
                    }
                }
                // The top button bar follows isViewVisible on the close button, so it shows only
                // after the view has scrolled away from the very top.
                if (isViewVisible(closeBtn)) {
                    myHistoryTopButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    myHistoryTopButtonLayout.setVisibility(View.GONE);
                }
            }
        });
        scrollView.setSmoothScrollingEnabled(true);

        fillBtn                                 = view.findViewById(R.id.fill_your_cookie_jar);
        fillBtn.setOnClickListener(this);

        myHistoryTopButtonLayout                = view.findViewById(R.id.history_top);
        myHistoryTopButtonLayout.setListener(this);
        myHistoryTopButtonLayout.setOnClickListener(this);

        totalCookieBack                         = view.findViewById(R.id.total_cookie_back);
        totalCookieBack.setOnClickListener(this);
        myCookieJar                             = view.findViewById(R.id.my_cookie_jar);
        goldCookie                              = view.findViewById(R.id.cookie_value);
        bonusCookie                             = view.findViewById(R.id.bonus_value);

        myCookieJar.setOnClickListener(this);
        goldCookie.setOnClickListener(this);
        bonusCookie.setOnClickListener(this);

        payedCookieText                         = view.findViewById(R.id.cookie);
        payedCookieText.setOnClickListener(this);
        bonusCookieText                         = view.findViewById(R.id.bonus_cookie);
        bonusCookieText.setOnClickListener(this);

        myHistoryTitle                          = view.findViewById(R.id.my_history_title);

        Bundle bundle                           = getArguments();
        // Requires arguments to have been set; a missing "key" leaves filter null, so getHistory
        // skips the title update but still sends the request.
        filter                                  = bundle.getString("key");

        LinearLayoutManager manager             = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        historyListView                         = view.findViewById(R.id.history_list);
        historyListView.setLayoutManager(manager);
        // The adapter starts with no data and receives tradeList through setData after the first
        // page arrives.
        historyAdapter                          = new RecycleHistoryAdapter(activity.getApplicationContext(), null, R.id.history_list);
        historyListView.setAdapter(historyAdapter);
        historyListView.setHasFixedSize(false);
        historyAdapter.setClickListener(this);

        BlurView blurView                       = myHistoryTopButtonLayout.findViewById(R.id.bottomBlurView);
        float radius                            = 25f;
        activity.getWindow().getDecorView().getBackground();
            // Blurs the content of rootView behind the top button layout's blur view, with a fixed
            // radius of 25.
            blurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(activity))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        // Mode 0 makes a successful balance reply go on to load the first history page.
        getUserCookie( 0 );

        return view;
    }

    /**
     * Shows a type 108 popup: a null result means a network error, result code "100" shows the
     * cancel message, and any other code is appended in brackets to the error text.
     */
    public void showPopup(DefaultResult result) {
        createHandler();
        if(result == null) {
            popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.network_error)));
        } else if (result.getResultCode().equalsIgnoreCase("100")) {
            popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.gift_canceld )));
        } else {
            popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.gift_canceld_err) +" [ "+result.getResultCode()+ " ] "  ));
        }

    }

    /**
     * Compares the view's bottom edge with the scroll view's visible rectangle in scroll
     * coordinates; for example, visible top 300 and bottom 1100 with a view bottom of 120 returns
     * true, and any result at visible top 0 is false.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds                       = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        // 메뉴 영역의 위치를 구합니다. (상대적)
        if(view == null) {
            Logger.i("--- menu is null ");
            return false;
        }

        float top                               = view.getY();
        float bottom                            = top + view.getHeight();

        if ( scrollBounds.top > 0 && scrollBounds.bottom > bottom ) {
            return true;
        } else {
            return false;
        }
    }

    public void dialogDissmiss() {
        if(dialog != null)  dialog.dismiss();
    }


    /**
     * Shows the progress dialog and fetches the three balances; each reply path dismisses the
     * dialog first, and failures become type 107 popups, with the server code added when there is
     * one.
     */
    public void getUserCookie( int mode) {
        if(dialog == null) {
            dialog = new CookieProgressDialog(getActivity());
        }
        dialog.show();


        RPClientController.getInstance().getRpClient().getUserCookie(RPClientController.getInstance().getPlatformId(),RPClientController.getInstance().getVersion()).enqueue(new Callback<UserCookieResult>() {
            @Override
            public void onResponse(Call<UserCookieResult> call, Response<UserCookieResult> response) {
                dialogDissmiss();

                Logger.i ( String.valueOf(response.body()) );
                UserCookieResult userCookieResult = response.body();
                if ( userCookieResult != null ) {
                    if(userCookieResult.getResultCode() != null) {
                        // On "100", the total, paid and free amounts are formatted into the three
                        // labels; an exception while doing this shows a system error and skips the
                        // history load.
                        if(userCookieResult.getResultCode().equalsIgnoreCase("100")) {
                            try {
                                // 쿠키 SET
                                myCookieJar.setText(TopPrice.instance.decFormat(userCookieResult.getTotalAmount()));
                                goldCookie.setText(TopPrice.instance.decFormat(userCookieResult.getPayedAmount()));
                                bonusCookie.setText(TopPrice.instance.decFormat(userCookieResult.getFreeAmount()));

                                // mode 0 이면 히스토리 가져오기
                                if(mode==0) {
                                    getHistory();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                createPopupHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                            }
                        } else if(userCookieResult.getResultCode().equalsIgnoreCase("305")) {     // 자동로그인
                            AutoCheckingUser checkUser = new AutoCheckingUser(activity);
                            if(dialog != null)
                            dialog.show();
                            checkUser.retryLogon( dialog );
                        } else {
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)+"\n"+userCookieResult.getResultCode() ));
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
            public void onFailure(Call<UserCookieResult> call, Throwable t) {
                dialogDissmiss();

                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Sets the title from the filter ("PAYED", "FREE" or anything else for the total), then shows
     * the loading bar and sends the request on the UI thread.
     */
    public void getHistory() {
        if ( filter != null ) {
            if ( filter.equalsIgnoreCase("PAYED") ) {
                myHistoryTitle.setText(activity.getString(R.string.cookies_history));
            } else if ( filter.equalsIgnoreCase("FREE") ) {
                myHistoryTitle.setText(activity.getString(R.string.bonus_cookies_history));
            } else {
                myHistoryTitle.setText(activity.getString(R.string.total_cookies_history));
            }
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loading.setVisibility(View.VISIBLE);
                // Captures the request id, the page and the last good result before sending, so
                // the callbacks can spot stale replies and roll back a failed page.
                final int requestId = ++historyRequestId;
                final int requestedPage = page;
                final TradeResult previousResult = tradeResult;
                try {
                    RPClientController.getInstance().getRpClient().tradeList(pageSize, page, filter).enqueue(new Callback<TradeResult>() {
                        @Override
                        public void onResponse(Call<TradeResult> call, Response<TradeResult> response) {
                            // Drops replies that are no longer current, for example when a filter
                            // tap started a newer request mid-flight, so old rows never land in
                            // the new list; the newer request hides the loading bar instead.
                            if (requestId != historyRequestId) {
                                return;
                            }
                            tradeResult                  = response.body();

                            if(tradeResult != null) {
                                if(tradeResult.getResultCode() != null) {
                                    if(tradeResult.getResultCode().equalsIgnoreCase("100")) {
                                        // Appends to whatever is already loaded; every path that
                                        // resets to page 1 clears tradeList first, so the pages
                                        // build up in order.
                                        for ( Trade trade : tradeResult.getList()) {
                                            tradeList.add(trade);
                                        }
                                        historyAdapter.setData(tradeList);

                                        historyAdapter.notifyDataSetChanged();
                                    } else {
                                        createHandler();
                                        popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.system_error)));
                                    }
                                } else {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.system_error)));
                                }

                            } else {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.system_error)));
                            }

                            // A later page that failed is undone so scrolling can retry it; for
                            // example, if page 3 returns code "500", page goes back to 2 and
                            // tradeResult returns to page 2's result, which keeps the fullListSize
                            // check valid.
                            if (requestedPage > 1 && (tradeResult == null || !"100".equalsIgnoreCase(tradeResult.getResultCode()))) {
                                page = requestedPage - 1;
                                tradeResult = previousResult;
                            }
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<TradeResult> call, Throwable t) {
                            if (requestId != historyRequestId) {
                                return;
                            }
                            // On a transport failure, only page needs rolling back, because
                            // tradeResult was never replaced.
                            if (requestedPage > 1) {
                                page = requestedPage - 1;
                            }
                            loading.setVisibility(View.GONE);
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.network_error)));
                        }
                    });
                } catch (Exception e ) {
                    e.printStackTrace();
                    // Hides the loading bar so the scroll listener can trigger a load again.
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates the popup handler lazily, the same way createPopupHandler does; both fill the same
     * field.
     */
    public void createHandler() {
        if(popupHandler == null) {
            popupHandler                        = new PopupHandler(this.activity);
        }
    }

    @Override
    public void onDestroy() {
        // Resets paging, clears the loaded trades and detaches the adapter from the list.
        super.onDestroy();
        page = 1;
        if(tradeList != null) {
            tradeList.clear();
        }
        historyListView.setAdapter(null);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void openGiftSendPopup() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(104, null, null));
    }

    public void openPaymentSelect() {
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(101, "COOKIE"));
    }

    public void createPopupHandler() {
        if(popupHandler == null) {
            popupHandler                        = new PopupHandler(this.activity);
        }
    }

    @Override
    public void onClick(View view) {

        // Each balance label maps to a filter and restarts the history at page 1 with a cleared
        // list; the balances themselves are not fetched again here.
        switch(view.getId()) {
            case R.id.close_btn:
                if(tradeList != null) {
                    tradeList.clear();
                }
                // Clears the list before asking, through the bus, to switch to the menu, so
                // reopening starts from an empty history.
                BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
                break;

            // There is no break after opening the gift popup, so execution continues into the
            // total-history case and the list also reloads unfiltered.
            case R.id.gift_cookie:
                openGiftSendPopup();
                // Page/Size 지정
            case R.id.my_cookie_jar:
            case R.id.total_cookie_back:
            case R.id.total_cookie:
                page = 1;
                tradeList.clear();

                filter = "";
                getHistory();
                break;
            case R.id.bonus_cookie:
            case R.id.bonus_value:
                page = 1;
                tradeList.clear();

                filter = "FREE";
                getHistory();
                break;
            case R.id.cookie:
            case R.id.cookie_value : {
                // Page/Size 지정
                page = 1;
                tradeList.clear();

                filter = "PAYED";
                getHistory();
                break;
            }
            // Builds a type 209 popup with the confirm and free-service texts and shows it through
            // generatePopup instead of showPopup.
            case R.id.fill_your_cookie_jar: {
                DialogAddEvent dialogEvent = new DialogAddEvent(209, null);
                PopupVO popupVO = new PopupVO(getResources().getString(R.string.confirm), "", "",getResources().getString(R.string.free_service));
                dialogEvent.setPopupVO(popupVO);
                createPopupHandler();
                popupHandler.generatePopup(dialogEvent);
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTopButtonEvent(int buttonId) {
        // close MyHistoryFragment
        if ( buttonId == R.id.top_close_btn) {
            BusProvider.getInstance().post(new FragmentChangeEvent(3, "MYMENU"));
        } // top
        else if(buttonId == R.id.layout) {
            scrollView.fullScroll(View.FOCUS_UP);
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void sessionCheckFragment(int mode) {
        if(tradeList == null){
            tradeList = new ArrayList<Trade>();
        }
        if(tradeList.size() == 0) {
            page = 1;
            getUserCookie( 0 );
        } else {
            // adapter Data Set
            if(historyAdapter != null) {
                historyAdapter.setData(tradeList);
                historyAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Resets paging and empties the list but keeps the current filter, so the next getHistory
     * fetches page 1 of the same category.
     */
    public void clearTradeList() {
        page = 1;
        pageSize = 15;
        if(tradeList != null) {
            tradeList.clear();
        }
    }

    public void initialPage() {
        clearTradeList();
    }

    @Override
    public void onClick(View view, int i, int id) {
        clearTradeList();
        getUserCookie(0);
    }

    @Override
    public void onLongClick(View view, int i, int id) {

    }

    @Override
    public void onTouchPosition(View view, int i, int x, int y) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public void onBottomScrolled(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {

    }
}
