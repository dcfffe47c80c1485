/*
 * Shows a full-screen weekly check-in dialog. It fetches this week's reward and history maps from
 * the RP client, draws seven day tiles in two rows, and lets the user check in for today. After a
 * check-in, today is marked in historyMap, the week is redrawn, and the history is requested; the
 * result and todayCookie then go in a bus event for the confirmation popup. Errors are reported by
 * posting SetPopupEvent on the bus, not by dialogs shown here. setWeek and callDailyCheck share
 * the callback-filled fields rewardMap, historyMap, todayNum and todayCookie, and todayNum is only
 * set by setWeek.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.layout.PromotionInfoTextLayout;
import net.fentanix.cookietv.layout.TopBlurLayout;
import net.fentanix.cookietv.layout.WeekItemLayout;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.model.dao.DailyCheckHistoryResult;
import net.fentanix.cookietv.model.dao.DailyCheckResult;
import net.fentanix.cookietv.model.vo.DailyCheckReward;
import net.fentanix.cookietv.model.vo.PopupVO;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopDailyCheck extends CookieDialogFragment implements View.OnClickListener, TopButtonListener {

    private int viewType;
    private int itemCount = 0;
    private ImageView titleImg;
    private ImageView backgroundCookieLeft;
    private LinearLayout weekContainer_first;
    private LinearLayout weekContainer_second;
    private LinearLayout dailyCheckInfoContainer;

    private DailyCheckResult dailyCheckResult;
    private DailyCheckHistoryResult historyResult;
    /**
     * Keys are day-of-week numbers "1" to "7" as strings, matching Calendar.DAY_OF_WEEK, which is
     * how setWeek looks rewards up.
     */
    private HashMap<String, DailyCheckReward> rewardMap;
    /**
     * Holds a key for each day already checked in. setWeek only tests whether a key is present,
     * and callDailyCheck adds today with value 1.
     */
    private HashMap<String, Integer> historyMap;

    private GSTextView checkInBtn;
    private GRTextView seeBonusCookie;

    private ImageView closeBtn;
    private TopBlurLayout blurLayout;
    private RelativeLayout container;
    private NestedScrollView scrollView;

    private Context context;
    /**
     * Calendar.DAY_OF_WEEK of the server time, from 1 for Sunday to 7 for Saturday. It stays 0
     * until setWeek runs.
     */
    private int todayNum;
    /**
     * Reward amount for todayNum, taken in setWeek and passed on in the history event. It keeps
     * its last value, 0 at start, when today has no reward entry.
     */
    private int todayCookie;

    public PopDailyCheck(int viewType) {
        this.viewType = viewType;
    }

    public PopDailyCheck() {
        this(210);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_daily_check, container, false);
        // The context is kept from the inflater because the network callbacks and setWeek build
        // views and strings with it after this method returns.
        context = inflater.getContext();
        this.container = (RelativeLayout) view;

        backgroundCookieLeft = view.findViewById(R.id.daily_check_background_cookie_left);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.daily_check_background_cookie);
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the cookie drawable horizontally, so the left decoration faces
        // the other way without a second asset.
        matrix.setScale(-1, 1);
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        backgroundCookieLeft.setImageBitmap(bitmapResult);

        blurLayout = view.findViewById(R.id.top_blur_layout);
        blurLayout.setLeftBtnVisible(false);
        blurLayout.setListener(this);
        blurLayout.setBlur(getActivity(), this.container);

        scrollView = view.findViewById(R.id.scroll_view);
        // The top blur bar is hidden while the content sits at the very top (scrollY 0) and shown
        // as soon as it scrolls by any amount.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Logger.i("scrollY : " + scrollY);
            if (scrollY == 0) {
                blurLayout.setVisibility(View.GONE);
            } else {
                blurLayout.setVisibility(View.VISIBLE);
            }
        });

        titleImg = view.findViewById(R.id.daily_check_title);
        // Only the "my" and "en" languages, compared case-insensitively, swap the title image. Any
        // other language keeps the image set in the layout.
        if (RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {
            titleImg.setImageResource(R.drawable.daily_check_title_mm);
        } else if (RPClientController.getInstance().getLang().equalsIgnoreCase("en")) {
            titleImg.setImageResource(R.drawable.daily_check_title_en);
        }

        closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        weekContainer_first = view.findViewById(R.id.daily_check_week1);
        weekContainer_second = view.findViewById(R.id.daily_check_week2);

        checkInBtn = view.findViewById(R.id.daily_check_in_button);
        checkInBtn.setOnClickListener(this);

        seeBonusCookie = view.findViewById(R.id.daily_check_bonus_cookie);
        seeBonusCookie.setOnClickListener(this);

        dailyCheckInfoContainer = view.findViewById(R.id.daily_check_info_container);

        // Both week rows must be bound before this call because its callback fills them. The
        // request is asynchronous, so setWeek runs later, after setDailyCheckInfo has already
        // added the info lines.
        callDailyCheckData();

        setDailyCheckInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        super.setStatusBar(getResources().getColor(R.color.color_242424));
        if (getDialog() == null)
            dismiss();
        if (getDialog().getWindow() == null)
            dismiss();

        // A transparent window background means only the inflated layout is drawn over the dimmed
        // activity.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog to 70%, and onStart then stretches the window to full
        // screen in both directions.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void callDailyCheckData() {
        // Fetches the week's data for the current platform and user. With result code 100 and a
        // reward map present, it stores both maps and draws the week. Code 558 and any other code
        // post a SetPopupEvent with code 107 and a message; a null body or a transport failure
        // posts the generic or network error text.
        RPClientController.getInstance().getRpClient().dailyCheckInGet(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getUserId()).enqueue(new Callback<DailyCheckResult>() {
            @Override
            public void onResponse(Call<DailyCheckResult> call, Response<DailyCheckResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        dailyCheckResult = response.body();
                        // historyMap is assigned only when rewardMap is present, and setWeek,
                        // which reads both, runs only then.
                        if (response.body().getRewardMapping() != null) {
                            rewardMap = dailyCheckResult.getRewardMapping();
                            historyMap = dailyCheckResult.getHistoryMapping();
                            setWeek();
                        }
                    } else if (response.body().getResultCode().equalsIgnoreCase("558")) {
                        BusProvider.getInstance().post(new SetPopupEvent(107, "Already Closed Event"));
                    } else {
                        BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                    }
                } else {
                    BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<DailyCheckResult> call, Throwable t) {
                BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.network_error)));
            }
        });
    }

    public void setWeek() {

        // The server's timestamp alone decides which day is today. Calendar.getInstance reads it
        // in the device's default time zone.
        Date today = new Date(dailyCheckResult.getServerTime());
        Date tomorrow = new Date(dailyCheckResult.getNextServerResetTime());

        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(today);
        todayNum = calendarToday.get(Calendar.DAY_OF_WEEK);

        // Clearing both rows first lets setWeek run again after a check-in without doubling the
        // tiles.
        weekContainer_first.removeAllViews();
        weekContainer_second.removeAllViews();

        // The loop index is the DAY_OF_WEEK number. It serves as the string key into both maps and
        // picks the weekday drawable.
        for (int i = 1; i <= 7; i++) {

            WeekItemLayout item = new WeekItemLayout(context);
            item.setDate(getWeekDrawableId(i));

            DailyCheckReward reward = rewardMap.get(Integer.toString(i));

            if (i == todayNum && reward != null) {
                todayCookie = reward.getAmount();
            }

            // A day with no reward entry gets a tile with only its weekday image, with no amount,
            // icon or state message.
            if (reward != null) {
                // The special or normal icon is the default. Past days, and today once it is
                // checked in, then replace it with icon 3 (received) or icon 4 (missed).
                if (reward.isUseSpecialResource()) {
                    item.setCheckImage(dailyCheckResult.getIcon_image_url_2());
                } else {
                    item.setCheckImage(dailyCheckResult.getIcon_image_url_1());
                }
                item.setAmount(reward.getAmount());

                // Example: with todayNum 4 (Wednesday) and historyMap holding only "2", Sunday and
                // Tuesday show icon 4 with missed, and Monday shows icon 3 with received.
                // Wednesday keeps its reward icon until "4" is added, and Thursday to Saturday are
                // never marked.
                if (i < todayNum) {
                    if (historyMap.get(Integer.toString(i)) == null) {
                        item.setCheckImage(dailyCheckResult.getIcon_image_url_4());
                        item.setStateMessage(context.getString(R.string.missed));
                    } else {
                        item.setCheckImage(dailyCheckResult.getIcon_image_url_3());
                        item.setStateMessage(context.getString(R.string.received));
                    }
                } else if (i == todayNum) {
                    if (historyMap.get(Integer.toString(i)) != null) {
                        item.setCheckImage(dailyCheckResult.getIcon_image_url_3());
                        item.setStateMessage(context.getString(R.string.received));
                    }
                }
            }

            // Days 1 to 3 (Sunday to Tuesday) go in the first row and days 4 to 7 in the second,
            // giving rows of three and four.
            if (i < 4) {
                weekContainer_first.addView(item);
            } else {
                weekContainer_second.addView(item);
            }
        }
    }

    public void setDailyCheckInfo() {
        // Adds one styled text line per entry of the daily_check_info string array, in array
        // order.
        String[] daily_check_info = context.getResources().getStringArray(R.array.daily_check_info);
        for (int i = 0; i < daily_check_info.length; i++) {
            PromotionInfoTextLayout info = new PromotionInfoTextLayout(context);
            info.setData(R.color.daily_info_text, daily_check_info[i]);
            dailyCheckInfoContainer.addView(info);
        }
    }

    /**
     * Shows a progress dialog for the whole check-in, including the follow-up history request.
     * Only result code 100 goes on to that request. Code 559 posts a confirm popup with event code
     * 209, any other code or a null body posts a 107 error, and a transport failure posts nothing;
     * each of these pauses the dialog here.
     */
    public void callDailyCheck() {
        CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(context);
        cookieProgressDialog.show();

        RPClientController rpClientController = RPClientController.getInstance();
        rpClientController.getRpClient().dailyCheckInPost(rpClientController.getPlatformId(), rpClientController.getUserId()).enqueue(new Callback<DailyCheckResult>() {
            @Override
            public void onResponse(Call<DailyCheckResult> call, Response<DailyCheckResult> response) {
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        // historyMap is still null if the first fetch failed or had no reward map,
                        // so it is created here to record today's check-in.
                        if (historyMap == null) {
                            historyMap = new HashMap<>();
                        }
                        // The key is todayNum from the last setWeek, so the redraw below shows
                        // today as received.
                        historyMap.put(Integer.toString(todayNum), 1);
                        // Redrawing needs the reward map. Without it, today is recorded but the
                        // tiles stay as they are.
                        if (rewardMap != null) {
                            setWeek();
                        }
                        // The progress dialog is passed along and paused when the history call
                        // finishes. Other result codes pause it here.
                        callUserCheckHistory(cookieProgressDialog);
                    } else if (response.body().getResultCode().equalsIgnoreCase("559")) {
                        PopupVO confirm = new PopupVO(
                                context.getString(R.string.confirm)
                                , ""
                                , context.getString(R.string.check_in_already_completed)
                                , context.getString(R.string.please_try_again_tomorrow)
                        );
                        BusProvider.getInstance().post(new SetPopupEvent(209, confirm));
                        cookieProgressDialog.setPause();
                    } else {
                        cookieProgressDialog.setPause();
                        BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.system_error) + " [" + response.body().getResultCode() + "]"));
                    }
                } else {
                    cookieProgressDialog.setPause();
                    BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<DailyCheckResult> call, Throwable t) {
                cookieProgressDialog.setPause();
            }
        });
    }

    public void callUserCheckHistory(CookieProgressDialog cookieProgressDialog) {
        RPClientController rpClientController = RPClientController.getInstance();
        // Requests the history, passing 7 as the third argument. Every response pauses the
        // progress dialog first. Only result code 100 stores historyResult and posts event code
        // 211 with the body, a confirm PopupVO and todayCookie; other codes or a null body post
        // nothing.
        rpClientController.getRpClient().dailyCheckInHistory(rpClientController.getPlatformId(), rpClientController.getUserId(), 7).enqueue(new Callback<DailyCheckHistoryResult>() {
            @Override
            public void onResponse(Call<DailyCheckHistoryResult> call, Response<DailyCheckHistoryResult> response) {
                cookieProgressDialog.setPause();
                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        historyResult = response.body();
                        PopupVO confirm = new PopupVO(
                                context.getString(R.string.confirm),
                                "",
                                context.getString(R.string.checked_in_completed),
                                context.getString(R.string.bonus_cookie_has_been_received)
                        );
                        BusProvider.getInstance().post(new SetPopupEvent(211, response.body(), confirm, todayCookie));
                    }
                }
            }

            @Override
            public void onFailure(Call<DailyCheckHistoryResult> call, Throwable t) {
                cookieProgressDialog.setPause();
                BusProvider.getInstance().post(new SetPopupEvent(107, context.getString(R.string.network_error)));
            }
        });
    }

    /**
     * Returns true only when the scroll view has moved below its top (visible rect top above 0)
     * and the visible bottom lies below the view's bottom edge, taken from its Y in its parent.
     * Example: a visible rect of 100..900 and a view at y 700 with height 150 gives bottom 850, so
     * true.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        if (view == null) {
            Logger.i("--- menu is null ");
            return false;
        }

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top > 0 && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    public void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The bonus cookie link posts FragmentChangeEvent(11, "MYHISTORY", "FREE") before
        // dismissing, so the screen switch is requested while this dialog is still attached.
        switch (v.getId()) {
            case R.id.close_btn:
                dialogDismiss();
                break;
            case R.id.daily_check_in_button:
                callDailyCheck();
                break;
            case R.id.daily_check_bonus_cookie:
                BusProvider.getInstance().post(new FragmentChangeEvent(11, "MYHISTORY", "FREE"));
                dialogDismiss();
                break;
        }
    }

    @Override
    public void onTopButtonEvent(int id) {
        // The blur bar's right button is routed through onClick with closeBtn, so it takes the
        // same close path.
        if (id == R.id.top_right_btn) {
            onClick(closeBtn);
        }
    }

    /**
     * Maps a DAY_OF_WEEK number to its weekday drawable, from 1 for Sunday to 7 for Saturday; any
     * other value returns 0.
     */
    public int getWeekDrawableId(int num) {
        int id = 0;
        switch (num) {
            case 1:
                id = R.drawable.sun;
                break;
            case 2:
                id = R.drawable.mon;
                break;
            case 3:
                id = R.drawable.tue;
                break;
            case 4:
                id = R.drawable.wed;
                break;
            case 5:
                id = R.drawable.thu;
                break;
            case 6:
                id = R.drawable.fri;
                break;
            case 7:
                id = R.drawable.sat;
                break;
        }
        return id;
    }
}
