/*
 * Shows one series and decides, through the server's watchable check, whether its episodes can be
 * played or downloaded or the series must be bought first. onCreateView reads the product from the
 * arguments and starts loading the episode list, and onActivityCreated runs the first check with
 * viewId -1. Every later button press runs the check again, and its callback routes the press to
 * goPlay, makeDownload, the plans popup or the purchase sheet. The episodes field, watchable and
 * selectedEpisode are the state those callbacks share, and selectedEpisode must be set before a
 * row's check starts. A purchase result from PurchaseLayout comes back through onPurchaseResult
 * and unlocks the episodes without asking the server again.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.PurchaseListener;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.PackageInfoResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.RecycleSeriesAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.SelectLanguage;
import net.fentanix.cookietv.util.TopPrice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A series' detail page (DetailActivity view 7). A series is a package product whose episodes are
 * its package contents: they are listed with RecycleSeriesAdapter, and each plays or downloads
 * once the series is watchable. Otherwise the series is bought as a whole, like a package: its
 * listed price on the purchase sheet, after the plans popup 156.
 */
public class VODSeriesFragment extends ParentFragment implements View.OnClickListener, ItemClickListener, PurchaseListener {

    private Activity activity;
    private Product product;
    /**
     * Type of the screen this series was opened from, or -1 when the argument is absent;
     * backAction only acts on 6.
     */
    private int preViewType;
    /**
     * Starts empty so the adapter has a list before getEpisodes answers; the callback replaces
     * this reference instead of filling it.
     */
    private List<Product> episodes = new ArrayList<>();
    /** The server's answer for the series: 1 when the user may watch it. */
    private int watchable = 0;
    /** The episode whose play or download waits for the watchable check. */
    private int selectedEpisode = -1;

    private RecycleSeriesAdapter seriesAdapter;
    private FrameLayout purchaseButtonLayout;
    private TextView priceView;
    private FrameLayout purchaseLayoutBack;
    private PurchaseLayout purchaseLayout;
    private PopupHandler popupHandler;
    private CookieProgressDialog dialog;

    /**
     * Tied to the main looper so the refresh runs on the UI thread and can touch the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Redraws the rows every second while shown, so download progress moves. */
    private final Runnable refreshDownloads = new Runnable() {
        @Override
        public void run() {
            // Only redraws the existing rows and does not reload them from the server.
            seriesAdapter.notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vod_series_fragment, container, false);
        // The product arrives as JSON under "productStr"; a missing argument would fail here
        // before any view is filled.
        product = new Gson().fromJson(getArguments().getString("productStr"), Product.class);
        preViewType = getArguments().getInt("preViewType", -1);

        String posterUrl = product.getPosterMainUrl();
        if (posterUrl != null && posterUrl.length() > 0) {
            ImageView poster = view.findViewById(R.id.poster);
            Picasso.get().load(posterUrl).into(poster);
            RPClientController.getInstance().addViewRecycle(poster);
        }
        ((TextView) view.findViewById(R.id.title_text)).setText(SelectLanguage.getInstance().getProductName(product));
        ((TextView) view.findViewById(R.id.package_detail)).setText(SelectLanguage.getInstance().getDescription(product));

        purchaseButtonLayout = view.findViewById(R.id.purchase_btn);
        priceView = view.findViewById(R.id.price);
        purchaseLayoutBack = view.findViewById(R.id.purchase_layout_back);
        purchaseLayout = view.findViewById(R.id.purchase_layout);
        purchaseLayout.setListener(this);
        // Both the back button and the dimmed area behind the sheet are sent to onClick, which
        // closes an open sheet before leaving.
        for (int id : new int[]{R.id.purchase_btn, R.id.back_btn, R.id.close_btn, R.id.purchase_layout_back}) {
            view.findViewById(id).setOnClickListener(this);
        }

        RecyclerView episodeList = view.findViewById(R.id.episode_list);
        episodeList.setLayoutManager(new LinearLayoutManager(activity));
        // Nested scrolling is off so the list scrolls with the page around it instead of on its
        // own.
        episodeList.setNestedScrollingEnabled(false);
        seriesAdapter = new RecycleSeriesAdapter(activity, episodes, R.id.episode_list);
        seriesAdapter.setColor(false, getResources().getColor(R.color.white), getResources().getColor(R.color.color60ffff));
        seriesAdapter.setClickListener(this);
        episodeList.setAdapter(seriesAdapter);

        getEpisodes();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs with -1 so the first check only sets the purchase button and starts neither
        // playback nor a purchase.
        checkWatchable(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume posts one chain and onPause removes it, so only one chain runs and none
        // runs while paused.
        handler.post(refreshDownloads);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the runnable would keep posting itself after the page leaves the screen.
        handler.removeCallbacks(refreshDownloads);
    }

    /** The series' episodes are the contents of its package. */
    public void getEpisodes() {
        RPClientController.getInstance().getRpClient().getPackageInfo(
                RPClientController.getInstance().getPlatformId(),
                product.getProductId(),
                RPClientController.getInstance().getTimezone()).enqueue(new Callback<PackageInfoResult>() {
            @Override
            public void onResponse(Call<PackageInfoResult> call, Response<PackageInfoResult> response) {
                PackageInfoResult result = response.body();
                if (result != null && "100".equalsIgnoreCase(result.getResultCode()) && result.getList() != null) {
                    // The adapter must get the new list as well, since it still holds the empty
                    // one from onCreateView.
                    episodes = result.getList();
                    seriesAdapter.setData(episodes);
                    seriesAdapter.notifyDataSetChanged();
                } else {
                    // A missing body, a code other than "100" or a null list all end here and
                    // leave the rows empty.
                    showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<PackageInfoResult> call, Throwable t) {
                showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Asks the server whether the series may be watched, then acts for viewId: -1 only lays out
     * the purchase button; an episode's play or download button plays or downloads it when
     * watchable; anything else offers the plans (156) before the purchase.
     */
    public void checkWatchable(final int viewId) {
        // One progress dialog is made lazily and reused; goLogin also hands it to retryLogon.
        if (dialog == null) {
            dialog = new CookieProgressDialog(getContext());
        }
        // Dismissing first means a second check started while one is pending does not stack a
        // second dialog.
        dialog.dismiss();
        dialog.show();

        RPClientController.getInstance().getRpClient().productCheckWatchable(
                RPClientController.getInstance().getPlatformId(),
                product.getProductId(),
                RPClientController.getInstance().getUserProfileId()).enqueue(new Callback<CheckWatchableResult>() {
            @Override
            public void onResponse(Call<CheckWatchableResult> call, Response<CheckWatchableResult> response) {
                dialog.setPause();
                CheckWatchableResult result = response.body();
                if (result == null || result.getResultCode() == null) {
                    showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                } else if (result.getResultCode().equalsIgnoreCase("100")) {
                    // Kept in the field and in the adapter so the rows and onPurchaseResult see
                    // the same answer.
                    watchable = result.getWatchable();
                    seriesAdapter.setWatchable(watchable);
                    if (watchable == 1) {
                        drawPurchaseLayout(1);
                        // A play or download press reads selectedEpisode, which the row's onClick
                        // stored before starting this check; a purchase_btn press on a watchable
                        // series only hides the button.
                        if (viewId == R.id.play_pause || viewId == R.id.snap) {
                            goPlay(episodes.get(selectedEpisode));
                        } else if (viewId == R.id.download_icon_image || viewId == R.id.download_icon_pause || viewId == R.id.circle_download) {
                            // The server's expiry date is passed through; makeDownload swaps a
                            // blank one for a month from now.
                            makeDownload(episodes.get(selectedEpisode), result.getExpireDt());
                        }
                    } else if (viewId == -1) {
                        // Only the automatic check lands here, so this only lays out the button;
                        // presses go to the plans popup below.
                        watchableOffed(viewId);
                    } else {
                        // Both an episode press and the purchase button lead to the popup with
                        // R.id.purchase_btn, so choosing to buy opens the sheet for the whole
                        // series, never for one episode.
                        showPopup(new DialogAddEvent(156, getResources().getString(R.string.want_vod_free), R.id.purchase_btn));
                    }
                } else if (result.getResultCode().equalsIgnoreCase("305")) {
                    // A session error on the automatic check only lays out the button for a guest.
                    if (viewId == -1 && RPClientController.getInstance().getSessionId() == null) {
                        // A guest's automatic check with a session error just shows the page
                        // without the button; a press or a logged-in user is sent to login
                        // instead.
                        drawPurchaseLayout(0);
                    } else {
                        goLogin();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckWatchableResult> call, Throwable t) {
                dialog.setPause();
                showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Lays out the purchase button; a real button press (viewId other than -1) also opens the
     * purchase sheet for it. DialogBackEvent 156 with "buy" comes back here.
     */
    public void watchableOffed(int viewId) {
        drawPurchaseLayout(0);
        if (viewId != -1) {
            setVisiblePurchaseLayout(true, viewId);
        }
    }

    /**
     * flag 1 means already watchable, so the purchase button is hidden; a guest never sees it.
     */
    public void drawPurchaseLayout(int flag) {
        // A null session id marks a guest, so guests get no button whatever flag is.
        if (RPClientController.getInstance().getSessionId() == null || flag == 1) {
            purchaseButtonLayout.setVisibility(View.GONE);
        } else {
            // The button shows the price that TopPrice picks from the series' price list.
            priceView.setText(TopPrice.instance.getTopPriceStr(product.getPriceList()));
            // Gives the sheet the series itself, so a purchase made there is for the series as a
            // whole.
            purchaseLayout.setData(activity, product, null, null);
            purchaseButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A series sold only in plans opens the plan screen instead of the sheet.
     */
    public void setVisiblePurchaseLayout(boolean isVisible, int eventId) {
        if (!isVisible) {
            purchaseLayoutBack.setVisibility(View.GONE);
        } else if (TopPrice.instance.isSvod(product.getPriceList()) && !TopPrice.instance.isTvod(product.getPriceList())) {
            startActivity(new Intent(activity, PurchasePlanActivity.class));
        } else {
            // The id of the pressed button goes to the sheet so the purchase it makes can be told
            // apart by event.
            purchaseLayout.setPurchaseEventId(eventId);
            purchaseLayoutBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays an episode; a finished download plays from the device.
     */
    public void goPlay(Product episode) {
        // Set before serializing so the user id travels inside productStr to the player.
        episode.setDownloadUserId(RPClientController.getInstance().getUserId());
        Intent intent = new Intent(activity, DRMPlayerActivity.class);
        intent.putExtra("productStr", new Gson().toJson(episode));
        intent.putExtra("productId", episode.getProductId());
        intent.putExtra("playMod", "VOD_PLAY");
        intent.putExtra("viewType", 7);
        // Cleared on the player's class before starting it, since this screen starts a fresh play.
        DRMPlayerActivity.oneMore = false;

        Download download = DownloadManager.getInstance().getDownload(episode.getProductId());
        // Only a finished download adds the local manifest, DRM setup, saved position and folder;
        // otherwise the player streams by productId.
        if (download != null && download.getState() == 3) {
            intent.putExtra("INTENT_URL", download.getLocalManifestUrl());
            intent.putExtra("INTENT_DRM_CONFIGURATION", download.getDrmConfiguration());
            intent.putExtra("INTENT_POSITION_TO_PLAY", DownloadManager.getInstance().getDownloadOffset(download.getId()));
            intent.putExtra("INTENT_DOWNLOAD_ID", download.getId());
            intent.putExtra("INTENT_DOWNLOAD_FOLDER", DownloadUtil.getDownloadFolder(download.getId()));
        }
        startActivity(intent);
    }

    /**
     * An episode's download button: a stopped download asks to resume or delete (136), a running
     * one pauses. A new download keeps the server's expiry date, or a month from now, unless an
     * active "VT" plan gives its own; DownloadManager then checks the Wi-Fi setting.
     */
    public void makeDownload(Product episode, String expireDate) {
        // An episode that already has a download never starts a second one; state 3 and other
        // states fall through to the return with no action.
        Download download = DownloadManager.getInstance().getDownload(episode.getProductId());
        if (download != null) {
            if (download.getState() == 2 || download.getState() == 4) {
                showPopup(new DialogAddEvent(136, RPClientController.getInstance().getDownloadProduct(download.getId())));
            } else if (download.getState() == 1) {
                DownloadManager.getInstance().pauseDownload(episode.getProductId());
            }
            return;
        }
        // Example: a blank expiry from the server becomes the date one month from now, and both
        // delete and online expiry dates get it.
        if (DateUtil.getInstnance().isBlankDate(expireDate)) {
            expireDate = DateUtil.getInstnance().getAfterMonth();
        }
        episode.setDownloadDeleteDate(expireDate);
        episode.setDownloadOnlineExpireDate(expireDate);
        episode.setIsWatched(false);
        episode.setUserType("VD");
        List<ActiveSubscription> subscriptions = RPClientController.getInstance().getActiveSubscriptionList();
        if (subscriptions != null) {
            for (ActiveSubscription subscription : subscriptions) {
                // Each "VT" plan overwrites the dates, so with several the last one in the list
                // wins and the user type becomes "VT".
                if ("VT".equalsIgnoreCase(subscription.getType())) {
                    episode.setDownloadDeleteDate(subscription.getExpireDt());
                    episode.setDownloadOnlineExpireDate(subscription.getExpireDt());
                    episode.setUserType("VT");
                }
            }
        }
        // The series' first price gives the rental period in hours, 72 when it has none.
        int period = product.getPriceList() != null && product.getPriceList().length > 0 ? product.getPriceList()[0].getPeriod() : 0;
        // Example: a first price with period 48 gives 48; an empty price list or a period of 0
        // gives 72. This is set before the message, which reads it back.
        episode.setPeriod(period == 0 ? 72 : period);

        // The third part depends on any active plan at all, not only a "VT" one.
        String message = activity.getResources().getString(R.string.download_started_1) + " \n "
                + activity.getResources().getString(R.string.download_started_2) + " " + episode.getPeriod() + " "
                + activity.getResources().getString(subscriptions != null && subscriptions.size() > 0
                        ? R.string.download_started_3 : R.string.download_started_non_sub);
        // The notice shows before the permission check, so it appears even if the download is then
        // held back.
        showPopup(new DialogAddEvent(108, message, ""));

        DownloadUtil.checkAndAskPermissions(activity);
        DownloadManager.getInstance().makeDownloadAsset(episode);
    }

    public void sendGift(Object obj) {
        // obj must be a PurchaseInfo (DialogBackEvent 134).
        purchaseLayout.sendGift((PurchaseInfo) obj);
    }

    public void goLogin() {
        if (RPClientController.getInstance().getSessionId() == null) {
            startActivity(new Intent(activity, LoginActivityNew.class));
        } else {
            // A logged-in user whose session failed is logged on again with the same progress
            // dialog.
            new AutoCheckingUser(activity).retryLogon(dialog);
        }
    }

    private void showPopup(DialogAddEvent event) {
        createPopupHandler();
        popupHandler.showPopup(event);
    }

    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(activity);
        }
    }

    /**
     * A guest is offered the plans and login (207) instead of watching or buying.
     */
    private boolean isGuest() {
        if (RPClientController.getInstance().getSessionId() != null) return false;
        createPopupHandler();
        // generatePopup is called directly, so this popup does not pass through showPopup.
        popupHandler.generatePopup(new DialogAddEvent(207, null));
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.purchase_btn) {
            if (!isGuest()) checkWatchable(id);
        } else if (id == R.id.purchase_layout_back) {
            setVisiblePurchaseLayout(false, -1);
        } else if (id == R.id.back_btn) {
            backButton();
        } else if (id == R.id.close_btn) {
            backAction();
        }
    }

    /**
     * An episode row: its poster or play button plays it, its download controls download it.
     */
    @Override
    public void onClick(View view, int resourceId, int position) {
        // Negative positions are ignored, and a guest gets the 207 popup instead of a check.
        if (position < 0 || isGuest()) return;
        // Stored before the asynchronous check because its callback indexes the episodes with it.
        selectedEpisode = position;
        checkWatchable(view.getId());
    }

    @Override
    public void onLongClick(View view, int position, int itemId) {
    }

    @Override
    public void onTouchPosition(View view, int viewId, int position, int touchAction) {
    }

    @Override
    public void onPurchaseResult(PayResult result) {
        // Any other result code leaves the sheet open and the state unchanged here.
        if ("100".equalsIgnoreCase(result.getResultCode())) {
            setVisiblePurchaseLayout(false, -1);
            // A gift does not make the series watchable for the giver.
            if (!result.isGift()) {
                // Marked watchable locally without a new server check, so episodes play on the
                // next press.
                watchable = 1;
                seriesAdapter.setWatchable(watchable);
                drawPurchaseLayout(1);
            }
            showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.purchased)));
        }
    }

    /**
     * Leaves the series. Opened from a package (preViewType 6), the package's view is restored so
     * that its screen shows it again.
     */
    public void backAction() {
        if (preViewType == 6) {
            FragmentChangeEvent packageView = RPClientController.getInstance().getPackageEventView();
            if (packageView != null) {
                RPClientController.getInstance().setDetailCurrentView(packageView);
            }
        }
        activity.finish();
    }

    /** Back closes an open purchase sheet first. */
    public void backButton() {
        if (purchaseLayoutBack.getVisibility() == View.VISIBLE) {
            setVisiblePurchaseLayout(false, -1);
        } else {
            backAction();
        }
    }

    @Override
    public void sessionCheckFragment(int resultCode) {
        // Whatever resultCode is, the automatic check runs again to redraw the button for the new
        // session.
        checkWatchable(-1);
    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {
        // Billing is done by the purchase sheet; the page only passes the call on.
        purchaseLayout.billTry(purchaseInfo);
    }

    @Override
    public void onBottomScrolled(NestedScrollView view, int sx, int sy, int oldsx, int oldsy) {
    }
}
