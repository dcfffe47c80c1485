/*
 * Runs the live TV and catch-up screen. A channel list, a swipeable channel pager and a landscape
 * channel strip select live channels, and a catch-up panel lists one channel's programmes per day.
 * Server channels are merged with the user's stored order in orderChannel and pushed to every
 * adapter, while the all-channel schedule is cached locally and reloaded by age. playVideo opens a
 * stream only after finishSessionCheck clears pausedCall and while onResume's callResume holds,
 * and stopPlay logs and releases the previous stream first. The onEverySecond loop, started by
 * finishSessionCheck and ended by onPause, hides panels, counts preview time and refreshes
 * schedules.
 */
package net.fentanix.cookietv.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.DisplayInfo;
import com.branovex.android.player.DrmLicenseLoader;
import com.branovex.android.player.LiveConfiguration;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadDrmConfiguration;
import net.fentanix.cookietv.download.DownloadUtil;
import net.fentanix.cookietv.event.BottomVisibleEvent;
import net.fentanix.cookietv.event.CatchupOpenEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.ItemTouchHelperCallback;
import net.fentanix.cookietv.event.PlayPauseEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.LivePlayerController;
import net.fentanix.cookietv.listener.ChannelListOrderListener;
import net.fentanix.cookietv.listener.CookiePlayerListener;
import net.fentanix.cookietv.listener.DoubleClick;
import net.fentanix.cookietv.listener.DoubleClickListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.listener.LivePlayerListener;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.ChannelAllScheduleResult;
import net.fentanix.cookietv.model.dao.ChannelResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.CatchupDays;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelAllSchedule;
import net.fentanix.cookietv.model.vo.ChannelGroup;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.EventContent;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.Schedule;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.CatchupListAdapter;
import net.fentanix.cookietv.ui.adapter.ChannelPagerAdapter;
import net.fentanix.cookietv.ui.adapter.RecycleCatchupAdapter;
import net.fentanix.cookietv.ui.adapter.RecycleChannelLandAdapter;
import net.fentanix.cookietv.ui.adapter.RecycleChannelListAdapter;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.DimensionUtils;
import net.fentanix.cookietv.util.FirebaseSend;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the one listener for the catch-up and live controllers, the three channel views, the day
 * strip and the reorder callback. Every user action therefore ends in one of the dispatch methods
 * below, and they all change the same selection fields.
 */
public class ChannelFragment extends ParentFragment implements AudioManager.OnAudioFocusChangeListener, ItemClickListener, View.OnClickListener, CookiePlayerListener, LivePlayerListener, ChannelListOrderListener {


    /**
     * Cached in onAttach, and re-read by checkScreenMode if still null. onDetach clears context
     * but keeps this reference, so callbacks that arrive after detach still use this activity.
     */
    private Activity activity;
    private View view;
    private ImageView topGradient;
    private RecyclerView channelListView, channelLandView;
    private LinearLayout channelListLayout;
    private TextView catchupShadow, catchupBack, ffP, rwP, wifiNoti;
    private ImageView channelPlayPause;
    private RecyclerView catchupDateListView, chViewPager;
    private FrameLayout catchupListLayout;
    private ListView catchupListView;
    private RecycleChannelListAdapter listAdapter;
    private RecycleChannelLandAdapter listLandAdapter;
    private ChannelPagerAdapter channelPagerAdapter;
    private CatchupListAdapter catchupAdapter;

    private ProgressBar catchupLoading, channelLoading;
    private Date channelStartDt;
    private ChannelResult channelResult;
    private ScalableLayout topBar;
    private GRTextView channelTopTitle;
    private LinearLayout statusBarContainer;
    private FrameLayout bottomLayout, playLayout;
    private net.fentanix.cookietv.layout.PlayerController catchupController;
    private LivePlayerController liveController;
    private PopupHandler popupHandler;
    private Context context;
    private GRTextView scheduleEmpty;
    /**
     * The catch-up day strip, reloaded by each getCurrentDayPosition call. The day-list click maps
     * its index through this array to selectedCatchupDay; while the array is null the previous day
     * is kept.
     */
    private CatchupDays[] days;
    /**
     * durationSecond counts onEverySecond ticks since the last stopPlay. Tick 10 reports the
     * current programme, every multiple of 60 re-checks it, and stopPlay sends a watch-duration
     * event when the count is above 60.
     */
    private int durationSecond = 0, dTime = 0;
    private int updateTime = 1800;
    private ImageView menuBtn, planBtn, muteBtn, playBottomGrad, catchupTopIcon, catchupTopClose,previewImage;
    private RecycleCatchupAdapter catchupDateAdapter;
    /**
     * selectChannel is the live channel being played or previewed. scheduleChannel is the channel
     * whose catch-up list is shown; updateSchedule and finishSessionCheck set it, and
     * isPLayCatchupUser reads it. beforeChannel is what the last stopPlay saw, and it is the
     * channel sendFirebase reports.
     */
    private Channel selectChannel, scheduleChannel, beforeChannel;
    private Schedule currentSchedule;

    private PlayerView playerView;
    private List<Channel> fullChannelList;
    private HashMap<String, Channel> channelMap;
    /**
     * selectedChannelPosition indexes fullChannelList and is shared by the portrait list, the
     * landscape strip and the pager. selectedSchedulePosition indexes the catch-up list, and -1
     * means no programme is picked. storeCatcupOpenedChannelPosition keeps the channel whose
     * catch-up panel was opened, so finishSessionCheck can reopen it.
     */
    public int selectedChannelPosition = 0, selectedSchedulePosition = 0, storeCatcupOpenedChannelPosition = 0;
    /**
     * Catch-up programmes per channel and day. The key is the channel id, a bar and the day
     * string. getCatchupList keeps the first list received for a key, and later replies for the
     * same key never replace it.
     */
    private HashMap<String, List<Schedule>> channelDateScheduleMap = new HashMap<String, List<Schedule>>();
    private String selectedCatchupDay = null;
    /**
     * Set once the catch-up slide-in reaches its final position. This makes getCatchupList run
     * once per opening, even though the animation keeps calling applyTransformation.
     */
    private boolean animationEndFlag = false;
    private boolean firstChannelGroupSetting = false;
    private CookieProgressDialog dialog = null;
    ArrayList<ChannelGroup> tempChannelGroup = null;
    private ChannelAllScheduleResult scheduleResult = null;
    /**
     * Maps a channel id to its all-channel schedule entry, rebuilt from scheduleResult by
     * scheduleSetting. If a channel id repeats, the last entry is kept.
     */
    private HashMap<String, ChannelAllSchedule> scheduleMap = new HashMap<>();
    /**
     * Channel id passed in through setNotiId. A non-empty value makes the next selectChannel jump
     * to that channel, and selectChannel empties it whether or not the id is found.
     */
    private String notiId = "";
    /**
     * While true, playVideo opens no stream and the kickout push is not sent. It starts true,
     * finishSessionCheck clears it, and onPause and clearPlay set it again.
     */
    private boolean pausedCall = true;
    /**
     * catchup 선택시 플레이어 포지션 확정
     */
    private long catchupPlayerPosition = 0;
    private boolean zapping = false;
    /**
     * Ends the onEverySecond loop when true, because the runnable returns before reposting.
     * onPause and clearPlay set it; finishSessionCheck clears it and posts the loop again.
     */
    private boolean isPaused = true;//하다 멈춘경우
    /**
     * pannelTimer counts ticks while a panel is on screen. clearPannel, clearLivePannel and user
     * interaction reset it to zero. Once it passes visiblePannelTimer both panels are cleared, so
     * with 3 a panel left alone disappears on the fourth tick.
     */
    private int pannelTimer = 0;//패널시간
    private int visiblePannelTimer = 3;//패널 시간
    private int playingTime = 0;
    /**
     * One hour in seconds. scheduleRefreshTimer is compared with it on each tick, and stopPlay
     * does not reset that timer, so the hourly reload counts across channel changes.
     */
    private int ONE_HOUR = 1 * 60 * 60;
    private int scheduleRefreshTimer = 0;
    /**
     * isQualityChecked marks that videoTrackQualities has been filled for the current stream.
     * playVideo and onPause reset both, so each new stream builds its own list.
     */
    private boolean isQualityChecked = false;
    private List<VideoTrackQuality> videoTrackQualities = new ArrayList<VideoTrackQuality>();
    /**
     * Per-second housekeeping loop that reposts itself on playerView every 1000 ms until isPaused
     * is set. The early returns for a missing player or controller also end the loop, because they
     * return before the repost. Each tick runs the steps below in order. pannelTimer,
     * durationSecond, scheduleRefreshTimer and the preview counter are all measured in these
     * ticks.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (playerView == null) {
                return;
            }
            if (playerView.getPlayerController() == null) {
                return;
            }

            // Runs once per stream, after the player reports more than one quality. Every quality
            // whose height is not 1080 is copied into videoTrackQualities and offered to the live
            // controller. For example, heights 360, 720 and 1080 give a list of 360 and 720.
            if (playerView.getPlayerController().getVideoQualities().size() > 1 && !isQualityChecked) {
                List<VideoTrackQuality> qualities = playerView.getPlayerController().getVideoQualities();
                for (int qualityCount = 0; qualityCount < qualities.size(); qualityCount++) {
                    if (qualities.get(qualityCount).getHeight() != 1080) {
                        videoTrackQualities.add(qualities.get(qualityCount));
                        Logger.i("------------quality height : " + qualities.get(qualityCount).getHeight() + ", " + qualities.get(qualityCount).getBitrate());
                    }
                }
                liveController.setResolutionList(videoTrackQualities);
                isQualityChecked = true;
            }
            // Auto-hide counts only when the catch-up controller, the pager or the live controller
            // is visible. Each tick adds one, and crossing visiblePannelTimer clears the catch-up
            // and live panels together.
            if (catchupController != null) {
                if (chViewPager != null && liveController != null) {
                    if (catchupController.getVisibility() == View.VISIBLE || chViewPager.getVisibility() == View.VISIBLE || liveController.getVisibility() == View.VISIBLE) {
                        pannelTimer++;
                        if (pannelTimer > visiblePannelTimer) {
                            clearPannel();
                            clearLivePannel();
                        }
                    }
                }
            }

            // While a stream plays for a user whom isPLayUser rejects, previewStop adds one to the
            // selected channel's preview counter on each tick. isPLayUser can itself call
            // previewStop through previewChk once the limit is reached.
            if (playerView.getPlayerController() != null) {
                if (playerView.getPlayerController().isPlaying()) {
                    if (!isPLayUser()) {
                        previewStop();
                    }
                }
                // Ten seconds after playVideo stamps sendPushStartDate, the kickout push is sent
                // once. isSended stays true until onResume clears it, so later streams in the same
                // resume send nothing more.
                if (sendPushStartDate != null) {
                    long playTime = (new Date()).getTime() - sendPushStartDate.getTime();
                    if (playTime > (1000 * 10)) {
                        if (!pausedCall && !isSended) {
                            sendPush();
                            isSended = true;
                        }
                    }
                }
            }
            // When allowCellur is 0, an access network type other than "w" stops the stream and
            // shows the Wi-Fi notice, and this is re-checked on every tick. A null type changes
            // nothing. Any other allowCellur value hides the notice.
            if (RPClientController.allowCellur == 0) {
                String cellurType = "";
                try {
                    cellurType = DeviceInfo.getInstance(activity).getAccessNetworkType();
                } catch (Exception e) {
                }
                if (cellurType != null) {
                    if (!cellurType.equalsIgnoreCase("w")) {
                        stopPlay();
                        wifiNoti.setVisibility(View.VISIBLE);
                    } else {
                        wifiNoti.setVisibility(View.GONE);
                    }
                }
            } else {
                wifiNoti.setVisibility(View.GONE);
            }

            // scheduleRefreshTimer runs across streams. After 3600 ticks it resets and
            // updateChPager(1) reloads channel and schedule data without reselecting a channel.
            durationSecond = durationSecond + 1;
            scheduleRefreshTimer = scheduleRefreshTimer + 1;

            if (scheduleRefreshTimer > ONE_HOUR) {
                scheduleRefreshTimer = 0;
                updateChPager(1);
            }

            try {
                // At tick 10 of a stream, the current programme id is remembered as
                // beforeScheduleId and reported to Firebase. The 60-second comparison below does
                // nothing until beforeScheduleId has a value.
                if (durationSecond == 10) {
                    if (selectChannel.getSchedule() != null) {
                        if (selectChannel.getSchedule().getScheduleId() != null) {
                            beforeScheduleId = selectChannel.getSchedule().getScheduleId();
                            Logger.i("-------------------compareschedule beforeScheduleId : " + beforeScheduleId);
                            sendFirebaseSchedule(beforeScheduleId);
                        }
                    }
                }
                // Every 60 ticks, compareSchedule finds the programme airing now for the selected
                // channel in the stored all-channel schedule. An id that differs from the last one
                // reports the new programme and calls getFullSchedule(1) so the channel rows show
                // it. Any exception in this block, such as missing stored data, is swallowed so
                // the loop keeps running.
                if (durationSecond % 60 == 0) {
                    if (selectChannel.getSchedule() != null) {
                        compareSchedule();
                        Logger.i("-------------------compareschedule beforeScheduleId : " + beforeScheduleId);
                        if(beforeScheduleId != null) {
                            if (beforeScheduleId.equalsIgnoreCase(nowScheduleId)) {
                                Logger.i("-------------------compareschedule same");
                            } else {
                                Logger.i("-------------------compareschedule change");
                                sendFirebaseSchedule(nowScheduleId);
                                getFullSchedule(1);
                            }
                            beforeScheduleId = nowScheduleId;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Returning here ends the loop. finishSessionCheck is what posts it again after a
            // pause.
            if (isPaused) {
                return;
            }
            playerView.postDelayed(this, 1000);
        }
    };


    /**
     * Preview allowance in onEverySecond ticks. previewStop increments first and stops once the
     * counter exceeds this value, so a channel starting at 0 gets 61 ticks before the purchase
     * message appears.
     */
    private int previewTimeLimit = 60;
    private int progress = 0;
    private boolean landMod = false;
    boolean firstOpen = false;
    int currPosition = 0;
    int naviHeight = 0;
    private float currentVolume = 0;
    /**
     * onSound true means sound is audible. setVolumeMute flips it, the mute buttons read it, and
     * playVideo uses it to carry a mute over to a new stream. currentVolume holds the level saved
     * when muting and restored when unmuting.
     */
    private boolean onSound = false;
    private boolean userSeekMod = false;
    private String selectedCatchupChannelId = "";
    /**
     * Starting top margin, in pixels, of the catch-up panel's slide-in. onTouchPosition sets it
     * from where the catch-up icon was touched, and catchupOpenEvent raises 0 to 1 before applying
     * it.
     */
    private int catchupMargin = 0;

    /**
     * True for live channels and false for catch-up programmes; playVideo sets it from its isHls
     * argument. It decides which controller and panels appear, which end-of-watch log stopPlay
     * sends, whether double taps seek, and whether previewStop counts.
     */
    private boolean  isLivePlay = true;

    /**
     * Marks that no catch-up programme is selected. It runs before a channel's catch-up panel
     * opens, so the new list has no highlighted row.
     */
    public void initSchedulePosition() {
        this.selectedSchedulePosition = -1;
    }

    /**
     * Plays a catch-up programme. Only past programmes, neither live nor upcoming, on a channel
     * whose catchup value is non-zero get past the checks. Live or upcoming rows on such a channel
     * do nothing, and any row on a channel with catchup 0 shows the unavailable popup. It relies
     * on scheduleChannel having been set by updateSchedule or finishSessionCheck.
     */
    public void selectSchedule(Schedule schedule, int pos) {
        /**
         * 스케줄 플레이
         */
        workaroundIdx = 0;
        if (!schedule.isAfter() && !schedule.isLive() && scheduleChannel.getCatchup() != 0) {
            // A session is required first. A null or empty URL only shows a toast, and the
            // previous programme and highlight stay as they were.
            if (RPClientController.getInstance().getSessionId() == null) {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(150, activity.getResources().getString(R.string.catchup_when_not_login)));
                return;
            }
            if (schedule.getUrl() == null) {
                Toast.makeText(getContext(), activity.getResources().getString(R.string.video_url_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (schedule.getUrl().length() == 0) {
                Toast.makeText(getContext(), activity.getResources().getString(R.string.video_url_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored before the entitlement check, so onSaveInstanceState and finishSessionCheck
            // can replay this programme after a recreation or a later session check.
            this.currentSchedule = schedule;
            this.selectedSchedulePosition = pos;

            setChannelPreviewMessage(false);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            //플레이어 컨트롤 해당 채널 정보 세팅
            catchupController.setPlayingChannelIcon(schedule.getName());

            // For an entitled user, the current stream is stopped and the programme is opened in
            // catch-up mode (isHls false), starting at catchupPlayerPosition, which a list tap
            // resets to 0. Otherwise the pager and gradient return and the catch-up purchase popup
            // is shown.
            if (isPLayCatchupUser()) {
                fullChannelList.get(selectedChannelPosition).setWatchable(1);
                stopPlay();
                playVideo(currentSchedule.getUrl(),schedule.getAssetId(),false,false);
                chViewPager.setVisibility(View.GONE);
                playBottomGrad.setVisibility(View.GONE);
            } else {
                if (RPClientController.getInstance().getSessionId() == null) {
                    goPurchase();
                } else {
                    chViewPager.setVisibility(View.VISIBLE);
                    playBottomGrad.setVisibility(View.VISIBLE);
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(118, activity.getResources().getString(R.string.catchup_purchase)));
                }
            }
            Logger.i("selected position schedule : " + selectedSchedulePosition + " / " + pos);
            // The tapped row is highlighted in both branches, whether or not playback started.
            catchupAdapter.setSelectionPosition(selectedSchedulePosition);
            catchupAdapter.notifyDataSetChanged();
            return;
        }
        if (scheduleChannel.getCatchup() == 0) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.catchup_not_available)));
        }
    }

    /**
     * Gives the channel list a bottom margin equal to MainActivity.heightMargin when a list is
     * scrolled to its end, and removes the margin otherwise. The scroll listeners in onCreateView
     * decide isEnd.
     */
    public void setMarginLayer(boolean isEnd) {
        int top = isEnd ? ((MainActivity) activity).heightMargin() : 0;
        if (channelListLayout != null) {
            FrameLayout.LayoutParams frame = ((FrameLayout.LayoutParams) channelListLayout.getLayoutParams());
            frame.bottomMargin = top;
            channelListLayout.setLayoutParams(frame);
        }
    }

    /**
     * Hides the landscape channel strip and the live controller and resets the panel timer. In
     * landscape it re-applies the full-screen flags after the panels are gone.
     */
    public void clearLivePannel() {
        pannelTimer = 0;
        // The pager is hidden only while the pager adapter's premium message equals one of the two
        // preview strings. When the message differs, or there is none, the pager stays visible
        // when panels auto-hide.
        String previewType = channelPagerAdapter.getPremiumPackagePurchaseMessage();
        if (previewType != null) {
            if (previewType.equalsIgnoreCase(activity.getResources().getString(R.string.preview_my))
                    || previewType.equalsIgnoreCase(activity.getResources().getString(R.string.preview_en))) {
                if (chViewPager != null) {
                    chViewPager.setVisibility(View.GONE);
                }
                if (playBottomGrad != null) {
                    playBottomGrad.setVisibility(View.GONE);
                }
            }
        }
        channelLandView.setVisibility(View.GONE);
        liveController.changeController();
        liveController.setVisibility(View.GONE);
        liveController.setHiddenVolume();
        if (landMod) {
            setFullScreen();
        }
    }

    public List<Channel> getFullChannelList() {
        return  fullChannelList;
    }

    /**
     * Asks the host to switch fragments by posting on the event bus. The switch itself is done by
     * whichever subscriber handles FragmentChangeEvent.
     */
    public void startMyMenu() {
        BusProvider.getInstance().post(
                new FragmentChangeEvent(3,""));
    }

    public void goPlan() {
        startActivity(new Intent(activity, PurchasePlanActivity.class));
    }

    /**
     * Selects and plays the channel at position. A pending notification id set by setNotiId wins
     * over position and is consumed once. If that id is not in the list, the id is still consumed
     * and the channel at the passed position is used. Every list and the pager are kept at the
     * same position.
     */
    public void selectChannel(int position) {
        // Resetting the retry count here means decodingErrorRePlay allows two replays per channel
        // selection.
        workaroundIdx = 0;
        /**
         * 라이브 채널 플레이
         */
        if (fullChannelList == null) return;
        try {
            setChannelPreviewMessage(false);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            previewImage.setVisibility(View.GONE);
            if (notiId.length() > 0) {
                selectChannel = fullChannelList.get(position);
                for (int nc = 0; nc < fullChannelList.size(); nc++) {
                    if (fullChannelList.get(nc).getId().equalsIgnoreCase(notiId)) {
                        selectChannel = fullChannelList.get(nc);
                        notiId = "";
                        position = nc;
                        break;
                    }
                }
                notiId = "";
            } else {
                selectChannel = fullChannelList.get(position);
            }
            //플레이어 컨트롤 해당 채널 정보 세팅
            if (liveController != null && selectChannel.getSchedule() != null) {
                liveController.setPlayingChannelIcon(selectChannel.getImageUrl(),selectChannel.getSchedule().getName());
            }
            selectedChannelPosition = position;
            //selection
            if (listAdapter != null) {
                listAdapter.setSelectionPosition(position);
                listAdapter.notifyDataSetChanged();
            }

            if (listLandAdapter != null) {
                listLandAdapter.setSelectionPosition(position);
                listLandAdapter.notifyDataSetChanged();
            }

            Logger.i("Position : " + position + " / " + selectChannel.getName());
            if (channelTopTitle != null) {
                channelTopTitle.setText(selectChannel.getName());
            }
            // The portrait list first jumps to the row and then smooth-scrolls to settle it; the
            // landscape strip only jumps.
            if (channelListView != null) {
                channelListView.getLayoutManager().scrollToPosition(position);
                channelListView.smoothScrollToPosition(position);
            }
            if (channelLandView != null) {
                channelLandView.scrollToPosition(position);
            }


            // clearPannel hides any catch-up controller left over from a programme before the live
            // stream starts.
            clearPannel();
            //채널 플레이
            if (!(selectChannel.getNumber() == 1 && selectChannel.getFree() == 1)) {
                stopPlay();
                if (RPClientController.getInstance().getSessionId() != null) {
                    playVideo(selectChannel.getIp(), selectChannel.getAssetId(), false, true);
                } else {
                    if (channelLoading != null) {
                        channelLoading.setVisibility(View.GONE);
                    }
                    if (chViewPager != null) {
                        if (!landMod) {
                            chViewPager.setVisibility(View.VISIBLE);
                            playBottomGrad.setVisibility(View.VISIBLE);
                        }
                    }
                    setChannelPreviewMessage(true);
                }
            } else {
                playVideo(selectChannel.getIp(), selectChannel.getAssetId(), false,true);
            }

            // The watchable flag is rewritten from isPLayUser after the play attempt, so the row
            // reflects entitlement for the current session. isPLayUser may also advance the
            // preview counter through previewChk.
            if (isPLayUser()) {
                fullChannelList.get(selectedChannelPosition).setWatchable(1);
            } else {
                fullChannelList.get(selectedChannelPosition).setWatchable(0);
            }
            // The pager is moved last, through a delayed scroll, so it lands on the same index as
            // the lists.
            toPositionChannelViewPage(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the pager scroll 200 ms later on a Handler bound to the calling thread's looper.
     * chViewPager is checked again at that time, because the view may be gone by then.
     */
    public void toPositionChannelViewPage(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chViewPager != null) {
                    chViewPager.scrollToPosition(position);
                    Logger.i("--------- select channel position = : " + position);
                }
            }
        }, 200);
    }

    /**
     * Toggles play and pause for the channel at the event's position. With no player controller it
     * starts the stream for an entitled user and shows the pager otherwise. The position also
     * becomes selectedChannelPosition.
     */
    @Deprecated
    public void eventPlayPause(PlayPauseEvent event) {
        selectedChannelPosition = event.getPosition();
        Channel selectChannel = listAdapter.getChannelList().get(selectedChannelPosition);
        if (playerView.getPlayerController() == null) {
            if (isPLayUser()) {
                playVideo(selectChannel.getIp(),this.selectChannel.getAssetId(),false,true);
                fullChannelList.get(selectedChannelPosition).setWatchable(1);
            } else {
                chViewPager.setVisibility(View.VISIBLE);
                playBottomGrad.setVisibility(View.VISIBLE);
            }
        } else {
            if (playerView.getPlayerController().isPlaying()) {
                selectChannel.setPlaying(false);
                playerView.getPlayerController().pause();
            } else {
                selectChannel.setPlaying(true);
                playerView.getPlayerController().play();
            }
        }
    }

    /**
     * SharedPreferences file and key that record that the user has reordered channels.
     * orderChannel reads them through isModifyedChannelOrdering to decide where new channels are
     * placed.
     */
    private final String CHANNEL_CHANGED = "CHANNEL_CHANGED";
    private final String IS_CHANNEL_CHANGED = "IS_CHANNEL_CHANGED";

    /**
     * Reloads the catch-up days from DateUtil and returns the index whose day equals today's. The
     * last match wins, and 0 is returned when nothing matches.
     */
    public int getCurrentDayPosition() {
        int currentDay = 0;
        days = DateUtil.getInstnance().getCatchupDate();
        CatchupDays todayday = DateUtil.getInstnance().getTodayCatchupDate();
        for (int d = 0; d < days.length; d++) {
            if (days[d].getDay().equalsIgnoreCase(todayday.getDay())) {
                currentDay = d;
            }
        }
        return currentDay;
    }

    /**
     * Opens the catch-up panel for the channel at the event's position. The panel is emptied, the
     * channel icon loaded and the day taken from the event or today. A 250 ms horizontal scale-in
     * is then followed by a slide that moves the panel to the top. Only when the slide reaches the
     * top does getCatchupList fetch programmes.
     */
    public void catchupOpenEvent(CatchupOpenEvent event) {
        //초기화---
        catchupTopIcon.setVisibility(View.GONE);
        catchupTopClose.setVisibility(View.GONE);
        catchupDateListView.setVisibility(View.GONE);
        catchupShadow.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        catchupAdapter.setData(null);
        catchupAdapter.notifyDataSetChanged();
        if(catchupMargin == 0){
            catchupMargin = 1;
        }

        // Both positions are set so the open panel and the live selection point to the same row.
        // storeCatcupOpenedChannelPosition is kept for finishSessionCheck.
        storeCatcupOpenedChannelPosition = event.getPosition();
        selectedChannelPosition = event.getPosition();
        Channel seletChannel = listAdapter.getChannelList().get(event.getPosition());
        if (seletChannel.getImageUrl() != null) {
            Picasso.get().load(seletChannel.getImageUrl()).into(catchupTopIcon);
        }

        if (event.getDate() == null) {
            selectedCatchupDay = DateUtil.getInstnance().getTodayCatchupDate().getDate();
        } else {
            selectedCatchupDay = event.getDate();
        }

        // Highlights today in the day strip even when the event carries another date;
        // selectedCatchupDay still uses the event's date.
        int currentDay = getCurrentDayPosition();

        catchupDateAdapter.setSelection(currentDay);
        animationEndFlag = false;
        //애니메이션설정
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) catchupBack.getLayoutParams();
        frame.topMargin = catchupMargin;
        catchupBack.setLayoutParams(frame);
        catchupListLayout.setVisibility(View.VISIBLE);

        // Scales the panel's width from 60% to full over 250 ms, pivoting at 60% of its width and
        // at its bottom edge. The height is not scaled.
        ScaleAnimation sdf = new ScaleAnimation(0.6f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 1f);
        sdf.setDuration(250);

        catchupBack.setAnimation(sdf);
        sdf.start();
        sdf.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The slide is a custom Animation whose applyTransformation moves the panel 50 px up
            // per call, that is per frame rather than per unit of time. A larger start margin
            // therefore takes more frames: from 190 px it reads 140, 90 and 40, then clamps to 0
            // on the fourth frame. At interpolatedTime 1, any margin left is forced to 0.
            @Override
            public void onAnimationEnd(Animation animation) {
                int bottomPos = ((FrameLayout.LayoutParams)
                        catchupBack.getLayoutParams()).topMargin;
                Animation slideAnimation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime,
                                                       Transformation t) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) catchupBack
                                .getLayoutParams();
                        layoutParams.topMargin -= 50;
                        if (layoutParams.topMargin < 0) {
                            layoutParams.topMargin = 0;
                        }
                        if (interpolatedTime == 1 && layoutParams.topMargin > 0) {
                            layoutParams.topMargin = 0;
                        }
                        Logger.i("top margin : " + layoutParams.topMargin+ " / "+interpolatedTime);
                        catchupBack
                                .setLayoutParams(layoutParams);
                        // animationEndFlag lets the first frame at 0 start the fetch, and the
                        // later frames ignore it.
                        if (layoutParams.topMargin == 0) {
                            if (!animationEndFlag) {
                                animationEndFlag = true;
                                getCatchupList(event);
                            }
                        }
                    }

                };
                slideAnimation.setDuration(250);
                catchupBack.startAnimation(slideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The channel list is hidden here, and that is what getIsCatchupMode tests.
        topGradient.setVisibility(View.GONE);
        channelListLayout.setVisibility(View.GONE);
    }

    /**
     * Reports catch-up mode whenever the channel list layout is not visible. setLandMod hides that
     * layout as well, so this also returns true in landscape.
     */
    public boolean getIsCatchupMode() {
        if (channelListLayout.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isSended makes the kickout push go out once per resume, and onResume clears it. isFirstSend
     * is cleared by the kickout receiver.
     */
    private boolean isSended = false;
    private boolean isFirstSend = true;

    /**
     * Shows the panel chrome and loader, then requests one day of programmes for the event's
     * channel. Result code "100" with a non-empty list caches the first entry's programmes and
     * shows them. An empty or missing list shows the empty label, other codes leave the panel as
     * it was, and a failed call only hides the loader.
     */
    public void getCatchupList(CatchupOpenEvent event) {
        catchupDateListView.setVisibility(View.VISIBLE);
        catchupShadow.setVisibility(View.VISIBLE);
        catchupTopClose.setVisibility(View.VISIBLE);
        catchupTopIcon.setVisibility(View.VISIBLE);
        catchupLoading.setVisibility(View.VISIBLE);

        // The day is captured when the request starts. If the user taps another day before the
        // reply, the late reply is still cached under its own key but is not drawn over the newer
        // day.
        final String requestDay = selectedCatchupDay;
        RPClientController.getInstance().getRpClient().bypassAllSchedule(RPClientController.getInstance().getPlatformId(), event.getChannelId(), requestDay, 24, 0, RPClientController.getInstance().getTimezone()).enqueue(new Callback<ChannelAllScheduleResult>() {
            @Override
            public void onResponse(Call<ChannelAllScheduleResult> call, Response<ChannelAllScheduleResult> response) {
                try {
                    Logger.i("schedule : " + new Gson().toJson(response.body()));
                    ChannelAllScheduleResult channelScheduleResult = response.body();
                    if (channelScheduleResult.getResultCode().equalsIgnoreCase("100")) {
                        if (channelScheduleResult.getList() != null) {
                            if (channelScheduleResult.getList().size() > 0) {
                                scheduleEmpty.setVisibility(View.GONE);
                                if (!channelDateScheduleMap.containsKey(event.getChannelId() + "|" + requestDay)) {
                                    channelDateScheduleMap.put(event.getChannelId() + "|" + requestDay, response.body().getList().get(0).getSchedules());
                                }
                                if (TextUtils.equals(requestDay, selectedCatchupDay)) {
                                    updateSchedule(event.getChannelId(), requestDay);
                                }
                            } else {
                                scheduleEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            scheduleEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the reply, such as a null body, clears the list
                    // and dismisses the dialog if one exists.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                    catchupAdapter.setData(null);
                    catchupAdapter.notifyDataSetChanged();
                }
                // The loader is hidden after success and after a handled exception alike.
                catchupLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ChannelAllScheduleResult> call, Throwable t) {
                catchupLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on the UI thread because it is called from a network callback. Nothing happens unless
     * the key is cached. scheduleChannel becomes the channel with this id (last match in
     * fullChannelList); it sets the adapter's catch-up mode and later decides entitlement in
     * selectSchedule.
     */
    public void updateSchedule(String channelId, String date) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (channelDateScheduleMap.containsKey(channelId + "|" + date)) {
                    for (Channel ch : fullChannelList) {
                        if (ch.getId().equalsIgnoreCase(channelId)) {
                            scheduleChannel = ch;
                        }
                    }
                    catchupAdapter.setSelectionPosition(selectedSchedulePosition);
                    catchupAdapter.setIsCachup(scheduleChannel.getCatchup());
                    catchupAdapter.setData(channelDateScheduleMap.get(channelId + "|" + date));
                    List<Schedule> rawSchedule = channelDateScheduleMap.get(channelId + "|" + date);
                    // The list scrolls to the last programme that setScheduleLive marks as live.
                    // With no live programme, such as on a past day, it scrolls to the top.
                    List<Schedule> schedules = DateUtil.getInstnance().setScheduleLive(rawSchedule);
                    int liveP = 0;
                    for (int i = 0; i < schedules.size(); i++) {
                        if (schedules.get(i).isLive()) {
                            liveP = i;
                        }
                    }
                    catchupAdapter.notifyDataSetChanged();
                    catchupListView.setVisibility(View.VISIBLE);
                    catchupListView.smoothScrollToPosition(liveP);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the channel picked in the My menu screen and overwrites selectChannel with it as a
     * side effect. Returns the last index whose id matches, or 0 when nothing is picked or the id
     * is no longer in the list.
     */
    public int getSelectedChannelPosition() {

        selectChannel = RPClientController.getInstance().getMyMenuSelectionChannel();
        if (selectChannel == null) {
            return 0;
        }
        int result = 0;
        for (int s = 0; s < fullChannelList.size(); s++) {
            if (selectChannel.getId().equalsIgnoreCase(fullChannelList.get(s).getId())) {
                result = s;
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 세션 체크 완료
     */
    public void finishSessionCheck() {
        // Runs after each session check and restarts the screen. It clears pausedCall so playVideo
        // may open streams, replays either the live channel or the stored catch-up programme, and
        // restarts the onEverySecond loop. When the channels were fetched before any session
        // (isNoSessionChannel) or none are loaded, the list is fetched again with mode 0, and that
        // reply selects and plays a channel.
        try {
            Logger.i("-------------- CHANNEL_FRAGMENT SESSION CHECK AFTER");
            pausedCall = false;
            refreshAdapter();

            if (fullChannelList != null && !RPClientController.getInstance().isNoSessionGetChannel() && !isNoSessionChannel) {

                // A channel chosen in My menu overrides the stored position and forces live mode,
                // and the pager and gradient stay hidden.
                if (RPClientController.getInstance().getMyMenuSelectionChannel() != null) {
                    selectedChannelPosition = getSelectedChannelPosition();
                    chViewPager.setVisibility(View.GONE);
                    playBottomGrad.setVisibility(View.GONE);
                    isLivePlay = true;
                    Logger.i("--------------- selection channel : " + selectChannel.getName());
                } else {
                    Logger.i("--------------- No selection channel");
                    playBottomGrad.setVisibility(View.VISIBLE);
                }

                if(isLivePlay) {
                    selectChannel(selectedChannelPosition);
                }else{
                    // Catch-up restore reopens the panel for the stored channel and replays
                    // currentSchedule through selectSchedule at its stored position.
                    // currentSchedule may come from the state restored in onActivityCreated.
                    Channel selectChannel = fullChannelList.get(storeCatcupOpenedChannelPosition);
                    selectedCatchupChannelId = selectChannel.getId();
                    scheduleChannel = selectChannel;
                    catchupOpenEvent(new CatchupOpenEvent(storeCatcupOpenedChannelPosition, selectChannel.getId(), null, 0));
                    Logger.i("---------- opened selection schedulePosition : "+selectedSchedulePosition);
                    this.selectSchedule(currentSchedule,selectedSchedulePosition);
                    catchupController.setListener(this);
                }
                // Rebinds the adapters and refreshes schedules. Mode 1 skips the channel selection
                // that was already made above.
                updateChPager(1);
                listAdapter.setClickListener(this);
                listLandAdapter.setClickListener(this);
            } else {
                // This path covers both an empty channel list and a list fetched without a
                // session; mode 0 makes the reply select a channel.
                Logger.i("----- fullChannelList null");
                // 채널 목록이 없으면 다시 불러옴
                getChannelList(0);
            }
            // Each call advances the loader by 20: 20, 40, 60, 80, 100, and then 120 wraps to 0.
            progress = progress + 20;
            if (progress > 100) {
                progress = 0;
            }
            channelLoading.setProgress(progress);
            // isPaused is cleared before posting so the first tick reposts. Each call of this
            // method posts the loop once.
            isPaused = false;

            playerView.postDelayed(onEverySecond, 1000);

            // Both list layouts share one params object whose bottom margin is the bottom bar's
            // height, so their ends are not covered by the bar.
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frame.bottomMargin = RPClientController.bottomHeight;

            channelListLayout.setLayoutParams(frame);
            catchupListLayout.setLayoutParams(frame);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches call finishSessionCheck; the resumed and added state only changes the log
     * line.
     */
    @Override
    public void sessionCheckFragment(int sessionType) {
        Logger.i("--- check login process");
        if (isResumed() && isAdded()) {
            Logger.i("CHANNEL_FRAGMENT IS ADDED, IS RESUMED");
            finishSessionCheck();
        } else {
            Logger.i("CHANNEL_FRAGMENT NO IS ADDED, NO IS RESUMED");
            finishSessionCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // callResume is the second flag playVideo requires, and it stays true until onPause.
        callResume = true;
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (playerView != null) {
                if (playerView.getPlayerController() != null) {
                    // With DRM level 1, which decodingErrorRePlay can also set, HD playback is
                    // enabled on the controller again at every resume.
                    if (Constants.DRM_LEVEL == 1) {
                        playerView.getPlayerController().setHdPlaybackEnabled(32);
                    }
                }
                playerView.setKeepScreenOn(true);
            }
            playerView.getLifecycleDelegate().resume();
            // The kickout receiver is registered here and unregistered in onPause, so it only
            // listens while the fragment is resumed.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.KICKOUT);
            activity.registerReceiver(myReceiver, filter);
            // Lets onEverySecond send the kickout push again for the next stream.
            isSended = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkScreenMode();
        playerView.getPlayerController().setSecondaryDisplay(1);
    }

    /**
     * Handles the kickout broadcast. Nothing happens while the main view is tagged "VOD".
     * Otherwise every "connectTime=" is removed from the message, the rest is split on "|", and
     * the fields from index 1 on are compared with this device's last push stamp sdLong and with
     * its device id. Index 0 is never compared.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase(Constants.KICKOUT)) {
                    if (RPClientController.getInstance().getMainCurrentView().getTag().equalsIgnoreCase("VOD")) {
                        //현재 뷰가 VOD인 경우....
                    } else {
                        String message = intent.getStringExtra(Constants.KICKMESSAGE);
                        message = message.replace("connectTime=", "");
                        Logger.i("))))))))))) KICKOUT BroadCast : " + message);
                        String[] messageList = message.split("\\|");
                        for (int a = 1; a < messageList.length; a++) {
                            // The loop stops at the first match with isKickout false. For example,
                            // "x|42|devB" on a device whose sdLong is 42 matches at index 1 and is
                            // not kicked. If no field matches, isKickout ends true. A message with
                            // no "|" skips the loop and keeps the earlier value.
                            if (Long.toString(sdLong).equalsIgnoreCase(messageList[a]) || DeviceInfo.getInstance().getDeviceId().equalsIgnoreCase(messageList[a])) {
                                Logger.i("-----------kickout stopped");
                                isKickout = false;
                                break;
                            } else {
                                isKickout = true;
                            }
                        }
                        Logger.i("----------------kickout iskickout : " + isKickout);
                        // A kicked device releases the player and shows the exit popup. isKickout
                        // is then reset so the next broadcast starts clean.
                        if(isKickout){
                            playerView.getPlayerController().release();
                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(124, getResources().getString(R.string.exit_vod)));
                            isKickout = false;
                        }
                        isFirstSend = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves only the mode, the catch-up programme as JSON and its list position. Channel data is
     * rebuilt from the server and the stored channel string.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isLivePlay",isLivePlay);
        outState.putString("currentSchedule",new Gson().toJson(currentSchedule));
        outState.putInt("selectedSchedulePosition",selectedSchedulePosition);
    }

    /**
     * Restores the mode and catch-up programme. The saved schedule position is read back into
     * selectedSchedulePosition.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The programme is restored only in catch-up mode. In live mode, finishSessionCheck
        // replays selectedChannelPosition instead.
        if(savedInstanceState != null){
            isLivePlay = savedInstanceState.getBoolean("isLivePlay");
            selectedSchedulePosition = savedInstanceState.getInt("selectedSchedulePosition");
            if(!isLivePlay){
                String tempSelectSchedule = savedInstanceState.getString("currentSchedule");
                currentSchedule = new Gson().fromJson(tempSelectSchedule,Schedule.class);
            }
        }

        // The session check is started on every activity creation, including recreation after
        // rotation.
        new AutoCheckingUser(activity).checkSession();
    }

    /**
     * Chooses the layout from the current display rotation. 90 or 270 degrees gives landscape, and
     * any other rotation gives portrait.
     */
    public void checkScreenMode() {
        try {
            if (activity == null) {
                activity = getActivity();
            }
            int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
                setPortMod();
            } else {
                setLandMod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and listener. It then either loads channels, on the first creation, marking
     * them as fetched without a session, or redraws from the channelResult the fragment still
     * holds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.channel_fragment, container, false);

        statusBarContainer = (LinearLayout) view.findViewById(R.id.statusbar_container);
        // The status-bar spacer is sized to the height RPClientController reports, so the top bar
        // sits below the status bar.
        LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RPClientController.getInstance().getStatusBarHeight());
        statusBarContainer.setLayoutParams(frame);
        planBtn = (ImageView) view.findViewById(R.id.plan_btn);
        planBtn.setOnClickListener(this);
        scheduleEmpty = (GRTextView) view.findViewById(R.id.schedule_empty);
        catchupLoading = (ProgressBar) view.findViewById(R.id.catchup_loading); //프로그래스바
        channelPlayPause = (ImageView) view.findViewById(R.id.channel_play_pause);
        chViewPager = (RecyclerView) view.findViewById(R.id.ch_view_pager);

        // The channel pager is a horizontal RecyclerView, and PagerSnapHelper snaps it to one
        // channel card per swipe.
        chViewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(chViewPager);
        channelPagerAdapter = new ChannelPagerAdapter(getContext(), new ArrayList<Channel>(), R.id.ch_view_pager);
        //채널 뷰 카테고리 클릭에 대한 click listener
        channelPagerAdapter.setClickListener(this);
        chViewPager.setAdapter(channelPagerAdapter);
        chViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a swipe settles, the first visible page is taken as the channel. A page
                // that differs from selectedChannelPosition starts that channel, so swiping the
                // pager changes channels; a page that already matches is ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    chViewPager.setVisibility(View.VISIBLE);
                    int pos = ((LinearLayoutManager) chViewPager.getLayoutManager()).findFirstVisibleItemPosition();
                    if (pos != selectedChannelPosition) {
                        selectChannel(pos);
                    }
                }

            }
        });
        channelLoading = (ProgressBar) view.findViewById(R.id.ch_loading_progress); //프로그래스바
        playLayout = (FrameLayout) view.findViewById(R.id.play_and_download_layout);
        bottomLayout = (FrameLayout) view.findViewById(R.id.bottomLayout);
        channelListView = (RecyclerView) view.findViewById(R.id.channel_list_view);
        catchupListView = (ListView) view.findViewById(R.id.catchup_list_view);
        channelLandView = (RecyclerView) view.findViewById(R.id.channel_list_view_land);
        catchupAdapter = new CatchupListAdapter(getContext(), -1);
        listAdapter = new RecycleChannelListAdapter(getContext(), null, R.id.channel_list_view);
        //채널 클릭 리스너 ADD
        listAdapter.setClickListener(this);
        //채널 순서 변경 리스너 ADD
        listAdapter.setChannelOrderListener(this);
        // The portrait list adapter also receives the reorder callback, and changedChannelList
        // stores the new order.
        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        channelListView.setAdapter(listAdapter);
        channelListView.setLayoutManager(listLayoutManager);
        catchupListView.setAdapter(catchupAdapter);


        listLandAdapter = new RecycleChannelLandAdapter(getContext(), null, R.id.channel_list_view_land);
        listLandAdapter.setClickListener(this);
        RecyclerView.LayoutManager landLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        channelLandView.setAdapter(listAdapter);
        channelLandView.setLayoutManager(landLayoutManager);
        channelLandView.setAdapter(listLandAdapter);


        // Scrolling the landscape strip resets pannelTimer, so the panel does not auto-hide while
        // the user is browsing it.
        channelLandView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                pannelTimer = 0;
            }
        });

        //drag & drop
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(listAdapter);

        // ItemTouchHelperCallback drives drag-and-drop on the portrait channel list only.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

        touchHelper.attachToRecyclerView(channelListView);


        // Horizontal day strip. Today is selected and scrolled to the start of the strip with zero
        // offset.
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        catchupDateListView = (RecyclerView) view.findViewById(R.id.catchup_date_list_view);
        catchupDateListView.setLayoutManager(dateLayoutManager);
        catchupDateAdapter = new RecycleCatchupAdapter(activity, DateUtil.getInstnance().getCatchupDate(), R.id.catchup_date_list_view);
        catchupDateAdapter.setData(DateUtil.getInstnance().getCatchupDate());
        catchupDateAdapter.setClickListener(this);
        catchupDateListView.setAdapter(catchupDateAdapter);
        int currentDay = getCurrentDayPosition();
        catchupDateAdapter.setSelection(currentDay);

        dateLayoutManager.scrollToPositionWithOffset(currentDay, 0);

        catchupBack = (TextView) view.findViewById(R.id.catchup_back);
        catchupShadow = (TextView) view.findViewById(R.id.catchup_shadow);
        playBottomGrad = (ImageView) view.findViewById(R.id.play_bottom_grad);

        // Black-to-transparent gradient, from bottom to top, behind the pager.
        // setGradientCenter(0.2f, 0.8f) moves the colour midpoint off centre.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Color.BLACK, Color.TRANSPARENT
        });
        gradientDrawable.setGradientCenter(0.2f, 0.8f);
        playBottomGrad.setBackground(gradientDrawable);

        topGradient = (ImageView) view.findViewById(R.id.channel_list_top_gradient);
        wifiNoti = (TextView) view.findViewById(R.id.wifi_mode);

        /*
         * 스크롤 END 리스너, 스크롤로 top 이미지 acition 변경
         */
        channelListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // offset assumes every row has the first visible row's height. With 100 px rows,
                // first visible position 3 and a top of -40, offset is 40 + 300 = 340. Only a list
                // at its very top gives 0 and hides the gradient.
                LinearLayoutManager manager = ((LinearLayoutManager) channelListView.getLayoutManager());
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                View mostTop = channelListView.getChildAt(0);
                if (mostTop != null) {
                    int offset = -mostTop.getTop() + (firstVisibleItemPosition * mostTop.getHeight());
                    if (offset == 0) {
                        topGradient.setVisibility(View.GONE);
                    } else {
                        topGradient.setVisibility(View.VISIBLE);
                    }
                }


                // Compares the sum of the first and last visible positions with the item count
                // minus 4. With 20 items, first 6 and last 11 give 17 > 16, so the end margin is
                // applied; first 2 and last 7 give 9 and remove it.
                if ((firstVisibleItemPosition + lastVisibleItemPosition) > (listAdapter.getItemCount() - 4)) {
                    setMarginLayer(true);
                } else {
                    setMarginLayer(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the direct canScrollVertically(1) test replaces the
                // estimate above, so the margin stays only if the list is really at its end.
                if (!recyclerView.canScrollVertically(1)) {
                    //끝
                    setMarginLayer(true);
                } else {
                    //그외
                    setMarginLayer(false);
                }
            }
        });


        catchupListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The catch-up list uses first visible plus visible count against total minus 4.
                // With 30 programmes, 20 + 8 = 28 > 26 applies the margin.
                if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 4)) {
                    setMarginLayer(true);
                } else {
                    setMarginLayer(false);
                }
            }

        });

        // Tapping the pager background hides it.
        chViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chViewPager.setVisibility(View.GONE);
            }
        });


        /*
         * TOP
         */
        channelTopTitle = (GRTextView) view.findViewById(R.id.channel_top_title);
        topBar = (ScalableLayout) view.findViewById(R.id.top_bar);

        channelListLayout = (LinearLayout) view.findViewById(R.id.channel_list_layout);
        catchupListLayout = (FrameLayout) view.findViewById(R.id.catchup_list_layout);


        // Both controllers report back to this fragment. Catch-up buttons arrive in onPlayerClick
        // and the seek, quality and scaling callbacks; live buttons arrive in onLiveClick and the
        // onLive* methods.
        catchupController = (net.fentanix.cookietv.layout.PlayerController) view.findViewById(R.id.catchup_player_controller);
        catchupController.setListener(this);
        catchupController.setGridThumbNameMode(false);
        catchupController.setSubtitleMode(false);
        catchupController.setGoneCloseButton();

        liveController = (LivePlayerController) view.findViewById(R.id.live_player_controller);
        liveController.setListener(this);


        catchupTopIcon = (ImageView) view.findViewById(R.id.catchup_top_channel_icon);
        catchupTopClose = (ImageView) view.findViewById(R.id.catchup_close_btn); //캐치업뷰 close
        catchupTopClose.setOnClickListener(this);

        // Resetting catchupPlayerPosition makes a tapped programme start from its beginning. A
        // replay from finishSessionCheck does not pass through here and keeps the stored position.
        catchupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Schedule selectSchedule = (Schedule) catchupAdapter.getItem(pos);
                catchupPlayerPosition = 0;
                selectSchedule(selectSchedule, pos);
            }
        });

        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyMenu();
            }
        });

        // This replaces the setOnClickListener(this) given to planBtn earlier, because a View
        // keeps one click listener, so taps go to goPlan.
        planBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPlan();
            }
        });

        /**
         * 플레이어
         */
        playerView = (PlayerView) view.findViewById(R.id.player_view);
        // The listener is attached for the first stream. stopPlay removes it, and playVideo adds
        // it again before each open.
        playerView.getPlayerController().addPlayerListener(playerListener);
        Logger.i("CHANNEL_FRAGMENT  ONCREATEVIEW ");
        // isNoSessionChannel marks this list as fetched before any session, so finishSessionCheck
        // fetches it again and selects a channel from that reply.
        if (channelResult == null) {
            Logger.i("CHANNEL_FRAGMENT  ONCREATEVIEW getChannelList");
            getChannelList(1);
            isNoSessionChannel = true;
        } else {
            Logger.i("CHANNEL_FRAGMENT  ONCREATEVIEW updateChPager");
            updateChPager(1);
        }

        ffP = (TextView) view.findViewById(R.id.ff_p);
        // The tap zones tell a single tap, which toggles a panel, from a double tap within 500 ms.
        // Double taps seek 10 seconds, and only in catch-up mode.
        ffP.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                singleEvent();
            }

            @Override
            public void onDoubleClick(View v) {
                if(isLivePlay){
                    return;
                }
                setFW();
            }
        }, 500));

        rwP = (TextView) view.findViewById(R.id.rw_p);
        rwP.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                singleEvent();
            }

            @Override
            public void onDoubleClick(View v) {
                if(isLivePlay){
                    return;
                }
                setRW();
            }
        }, 500));

        muteBtn = (ImageView) view.findViewById(R.id.mute_btn);
        // Reads the player's actual volume to set onSound before toggling. A volume of 0 makes
        // setVolumeMute restore the saved level, and any other volume mutes.
        muteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerView.getPlayerController().getVolume() == 0) {
                    onSound = false;
                } else {
                    onSound = true;
                }
                setVolumeMute();
            }
        });

        previewImage = (ImageView) view.findViewById(R.id.preview_image);



        previewImage.setOnClickListener(this);

        return view;
    }

    /**
     * A single tap toggles the panel that fits the mode. In live landscape, a visible strip is
     * cleared; otherwise the live controller appears with the channel header and subscription
     * state. In live portrait the pager toggles. In catch-up the controller toggles with a blurred
     * frame of the player behind it, and its scale button is hidden in portrait.
     */
    public void singleEvent(){
        /**
         * 싱글클릭
         */
        if(isLivePlay){
            if(landMod){
                playBottomGrad.setVisibility(View.GONE);
                chViewPager.setVisibility(View.GONE);
                if (channelLandView.getVisibility() == View.VISIBLE) {
                    clearLivePannel();
                } else {
                    if (liveController.getVisibility() == View.GONE) {
                        if (selectChannel != null) {
                            liveController.setPlayingChannelIcon(selectChannel.getImageUrl(), selectChannel.getName());
                        }
                        if (isPLayUser()) {
                            liveController.setSubscriptionPlayer(true);
                        } else {
                            liveController.setSubscriptionPlayer(false);
                        }
                        liveController.setVisibility(View.VISIBLE);
                        channelLandView.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if (chViewPager.getVisibility() == View.VISIBLE) {
                    clearLivePannel();
                } else {
                    channelLandView.setVisibility(View.GONE);
                    playBottomGrad.setVisibility(View.VISIBLE);
                    chViewPager.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if (catchupController.getVisibility() == View.GONE) {
                catchupController.setBlurImageCatchup(playerView);
                catchupController.changeController();
                if (!landMod) {
                    catchupController.setScaleVisibility(View.GONE);
                }
                catchupController.setVisibility(View.VISIBLE);
            } else {
                clearPannel();
            }
        }
    }

    /**
     * The code converts positions with a factor of 1,000,000 per second, the same factor
     * onPlaybackPositionChanged divides by. This seeks back 10 seconds, clamped at 0, so a
     * position of 4,000,000 becomes 0. rwPHidden clears the label one second later.
     */
    private void setRW() {
        rwP.setText("-10");
        clearPannel();
        long position = playerView.getPlayerController().getPosition() - (10 * 1000 * 1000);
        if (position < 0) {
            position = 0;
        }
        playerView.getPlayerController().setPosition(position);
        rwP.postDelayed(rwPHidden, 1000);
    }

    /**
     * Seeks forward 10 seconds. Unlike setRW, this method does not clamp the target.
     */
    private void setFW() {
        ffP.setText("+10");
        clearPannel();
        long position = playerView.getPlayerController().getPosition() + (10 * 1000 * 1000);
        playerView.getPlayerController().setPosition(position);
        ffP.postDelayed(ffPHidden, 1000);
    }

    /**
     * Clears the seek label and the panel one second after a double-tap seek.
     */
    private Runnable ffPHidden = new Runnable() {
        @Override
        public void run() {
            if (ffP != null) {
                ffP.setText("");
            }
            clearPannel();
        }
    };

    private Runnable rwPHidden = new Runnable() {
        @Override
        public void run() {
            if (rwP != null) {
                rwP.setText("");
            }
            clearPannel();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The host is cast to Activity here, so this fragment can only be attached to an activity
     * context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
        Logger.i("CHANNEL_FRAGMENT  ATTACH ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        Logger.i("CHANNEL_FRAGMENT  DETACH ");
    }


    /**
     * Redraws all four adapters with their current data. An exception in one is printed and skips
     * the adapters after it.
     */
    public void refreshAdapter() {
        try {
            listAdapter.notifyDataSetChanged();
            listLandAdapter.notifyDataSetChanged();
            catchupAdapter.notifyDataSetChanged();
            channelPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the channel list and passes its reply to updateChPager with the same mode: mode 0
     * also selects and plays a channel, and mode 1 only redraws. channelMap is created if missing.
     * Every reply or failure ends with pauseDialog.
     */
    public void getChannelList(int mode) {
        try {
                // Mode 0 replaces and shows the progress dialog only when the dialog field is
                // already set. Mode 1 shows none.
                if (mode == 0) {
                    if (dialog != null) {
                        dialog = new CookieProgressDialog(activity);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channelMap == null) {
            channelMap = new HashMap<String, Channel>();
        }

        Call<ChannelResult> call = RPClientController.getInstance().getRpClient().channelList(RPClientController.getInstance().getPlatformId(),RPClientController.getInstance().getTimezone(), RPClientController.getInstance().getAccessDeviceType());
        call.enqueue(new Callback<ChannelResult>() {
            @Override
            public void onResponse(Call<ChannelResult> call, Response<ChannelResult> response) {
                try {
                    // A result code other than "100" shows the system-error popup and keeps the
                    // old channel data. On success, the packages set the watchable flags, the
                    // no-session flag in RPClientController is cleared and the views are rebuilt.
                    if (!response.body().getResultCode().equalsIgnoreCase("100")) {
                        createPopupHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                    } else {
                        channelResult = response.body();
                        channelResult = setWatchableChannel(channelResult);
                        RPClientController.getInstance().setNoSessionGetChannel(false);
                        updateChPager(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.system_error)));
                }
                pauseDialog();
            }

            @Override
            public void onFailure(Call<ChannelResult> call, Throwable t) {
                pauseDialog();
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(107, activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Creates one PopupHandler lazily, and every popup in this fragment reuses it.
     */
    public void createPopupHandler(){
        if (popupHandler == null) {
            popupHandler = new PopupHandler(activity);
        }
    }

    /**
     * Only pauses an existing dialog; with no dialog it does nothing.
     */
    public void pauseDialog() {
        if (dialog != null) {
            dialog.setPause();
        }
    }

    /**
     * Rebuilds scheduleMap from scheduleResult, then lets currentScheduleSetting attach programmes
     * to channels. With no result or no list, the map is left empty and channels keep the
     * programmes they already had.
     */
    public void scheduleSetting(int mode) {
        if (scheduleMap != null) {
            scheduleMap.clear();
            scheduleMap = null;
        }
        scheduleMap = new HashMap<>();
        if (scheduleResult != null) {
            if (scheduleResult.getList() != null) {
                for (ChannelAllSchedule schedule : scheduleResult.getList()) {
                    try {
                        scheduleMap.put(schedule.getChannelId(), schedule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        currentScheduleSetting(mode);
    }

    /**
     * Stores the schedule with an expiry 5 hours (18,000,000 ms) after the server's currentDt,
     * parsed as yyyyMMddHHmmss. A currentDt of 08:00 expires at 13:00. A parse failure is printed
     * and nothing is stored.
     */
    public void updateLocalSchedule(ChannelAllScheduleResult scheduleResult) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date currentDt = simpleDateFormat.parse(scheduleResult.getCurrentDt());
            Date expiredDt = new Date();
            expiredDt.setTime(currentDt.getTime() + (5 * 1000 * 60 * 60));
            scheduleResult.setExpiredDate(expiredDt);

            Gson gson = new Gson();
            scheduleResult.setExpiredDate(expiredDt);

            String channelAllscheduleData = gson.toJson(scheduleResult);
            Logger.i("expiredDt : " + expiredDt.toString());
            // An empty stored string means no row exists yet, so it is inserted; otherwise the
            // existing row is updated.
            if (RPClientController.getInstance().getChannelAllSchedule().length() == 0) {
                RPClientController.getInstance().insertSchedule(channelAllscheduleData);
            } else {
                RPClientController.getInstance().updateSchedule(channelAllscheduleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only a non-null result with code "100". It becomes scheduleResult, is written to
     * local storage and builds the schedule map. Every path that gets past the null checks calls
     * pauseDialog.
     */
    public void setScheduleUpdate(ChannelAllScheduleResult resultData, int mode) {
        if (resultData == null) return;
        if (resultData.getResultCode() == null) return;
        if (resultData.getResultCode().equalsIgnoreCase("100")) {
            try {
                scheduleResult = resultData;
                if (scheduleResult != null) {
                    if (scheduleResult.getResultCode() != null) {
                        if (scheduleResult.getResultCode().equalsIgnoreCase("100")) {
                            updateLocalSchedule(resultData);

                            scheduleSetting(mode);
                        }
                    }
                }
                pauseDialog();
            } catch (Exception e) {
                pauseDialog();
                e.printStackTrace();
            }
        } else {
            pauseDialog();
        }
    }

    /**
     * 로컬 스케줄이 없거나 만료되면 FULL SCHEDULE API 호출
     */
    public void getFullSchedule(int mode) {
        String currentTime = DateUtil.getInstnance().getCurrentMissTime();
        String localChannelSchedule = RPClientController.getInstance().getChannelAllSchedule();
        Logger.i("localChannelSchedule : " + localChannelSchedule);
        Gson gson = new Gson();
        try {
            ChannelAllScheduleResult resultData = gson.fromJson(localChannelSchedule, ChannelAllScheduleResult.class);
            if (resultData != null) {
                // A cached entry without an expiry date is neither used nor refreshed. An
                // unreadable or absent cache goes online, since Gson returns null for an empty
                // string.
                if (resultData.getExpiredDate() != null) {
                    if (new Date().after(resultData.getExpiredDate())) {
                        getOnlineFullSchedule(currentTime, mode);
                    } else {
                        setScheduleUpdate(resultData, mode);
                    }
                }
            } else {
                getOnlineFullSchedule(currentTime, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getOnlineFullSchedule(currentTime, mode);
        }
    }

    /**
     * Requests the schedule for all channels, with an empty channel id, from the current time. A
     * failed call is ignored and the views keep the data they have.
     */
    public void getOnlineFullSchedule(String currentTime, int mode) {
        RPClientController.getInstance().getRpClient().bypassAllSchedule(RPClientController.getInstance().getPlatformId(), "", currentTime, 6, -1, RPClientController.getInstance().getTimezone()).enqueue(new Callback<ChannelAllScheduleResult>() {
            @Override
            public void onResponse(Call<ChannelAllScheduleResult> call, Response<ChannelAllScheduleResult> response) {
                setScheduleUpdate(response.body(), mode);
            }

            @Override
            public void onFailure(Call<ChannelAllScheduleResult> call, Throwable t) {
            }
        });
    }

    /**
     * Sets the pager's message for a channel the user cannot watch and shows the pager. With
     * isPurchaseCheck false it is the plain preview notice. With a session it tells users with no
     * subscription from users missing this channel's package. Without a session it shows the login
     * message and popup. A landscape request instead hides the pager.
     */
    public void setChannelPreviewMessage(boolean isPurchaseCheck) {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            chViewPager.setVisibility(View.GONE);
        } else {
            int packageWatchable = 0;
            String message = "";
            if (isPurchaseCheck) {
                if (RPClientController.getInstance().getSessionId() != null) {
                    List<String> packageList = selectChannel.getChannelPackageIdList();
                    List<ChannelPackage> confPackageList = channelResult.getChannelPackageList();
                    String compId = "";
                    // compId is the first package in the whole package list that is watchable, not
                    // necessarily one of this channel's packages. If none is watchable, the user
                    // has no subscription at all.
                    for (ChannelPackage compPackage : confPackageList) {
                        Logger.i("watchable : " + compPackage.getWatchable() + " / " + compPackage.getSubName() + " / " + compPackage.getId());
                        if (compPackage.getWatchable() == 1) {
                            packageWatchable = 1;
                            compId = compPackage.getId();
                            break;
                        }
                    }
                    if (packageWatchable == 0) {
                        //구독중인 패키지 없음
                        Logger.i("------ NOTHING PURCHASE");
                        channelPagerAdapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOTHING_PURCHASE, "");
                    } else {
                        Logger.i("------ PREMIUM CHANNEL NOT PURCHASE");
                        //채널의 패키지ID 중 구독한 패키지가 아닌 첫 패키지
                        String selectedPackageId = "";
                        // The first package id of the channel that differs from compId is the one
                        // to advertise. For example, packages A (watchable) and B (not), and a
                        // channel with [A, B], give B.
                        for (String id : selectChannel.getChannelPackageIdList()) {
                            if (!id.equalsIgnoreCase(compId)) {
                                selectedPackageId = id;
                                break;
                            }
                        }

                        // The message is that package's localised name, used only if the package
                        // exists and is not watchable; otherwise the message stays empty.
                        for (ChannelPackage checkPackage : confPackageList) {
                            if (selectedPackageId != null && selectedPackageId.equalsIgnoreCase(checkPackage.getId())) {
                                if (checkPackage.getWatchable() == 0) {
                                    message = SelectLanguage.getInstance().getChannelPackageName(checkPackage);
                                    break;
                                }
                            }
                        }
                        channelPagerAdapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOT_PREMIUM_CHANNEL, message);
                    }
                } else {
                    channelPagerAdapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOT_LOGIN, "");
                    createPopupHandler();
                    popupHandler.generatePopup((new DialogAddEvent(207, null)));

                }
            } else {
                channelPagerAdapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_PREVIEW, "");
            }
            // With sound on, the portrait mute button is hidden while the message shows.
            if (onSound) {
                muteBtn.setVisibility(View.GONE);
            }
            channelPagerAdapter.notifyDataSetChanged();
            chViewPager.setVisibility(View.VISIBLE);
            playBottomGrad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the preview once the selected channel's counter reaches previewTimeLimit. previewStop
     * adds one more tick first, so a counter at 60 becomes 61 and playback stops.
     */
    public void previewChk() {
        if (selectChannel != null) {
            if (selectChannel.getPreviewTime() >= previewTimeLimit) {
                previewStop();
            }
        }
    }

    /**
     * Decides whether the selected channel may be played. Channel number 1 marked free is open to
     * everyone. With a session, free channels are open, and paid ones are open when any of their
     * package ids matches a package whose watchable value is 1. Each refusal after the first check
     * calls previewChk, so this query can advance and end a preview.
     */
    public boolean isPLayUser() {
        if(selectChannel != null){
            if (selectChannel.getNumber() == 1 && selectChannel.getFree() == 1) {
                // case 1
                return true;
            }
        }
        if (RPClientController.getInstance().getSessionId() != null) {
            if(selectChannel == null){
                return false;
            }
            if (selectChannel.getFree() == 1) {
                //case 2
                return true;
            } else {
                List<String> selectChnnelPackages = selectChannel.getChannelPackageIdList();
                List<ChannelPackage> channelPackages = channelResult.getChannelPackageList();
                if (selectChnnelPackages != null) {
                    for (String pack : selectChnnelPackages) {
                        for (ChannelPackage subsPackage : channelPackages) {
                            if (subsPackage.getId().equalsIgnoreCase(pack)) {
                                if (subsPackage.getWatchable() == 1) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                previewChk();
                return false;
            }
        } else {
            previewChk();
            return false;
        }
    }

    /**
     * The same rules as isPLayUser, applied to scheduleChannel for catch-up. It has no preview
     * side effect.
     */
    public boolean isPLayCatchupUser() {
        if(scheduleChannel != null){
            Logger.i("scheduleChannel : "+ scheduleChannel.getName() + " / "+ scheduleChannel.getFree() + " / "+scheduleChannel.getNumber() );
            if (scheduleChannel.getNumber() == 1 && scheduleChannel.getFree() == 1) {
                // case 1
                return true;
            }
        }

        if (RPClientController.getInstance().getSessionId() != null) {
            if(scheduleChannel == null){
                return false;
            }
            if (scheduleChannel.getFree() == 1) {
                //case 2
                return true;
            } else {
                List<String> selectChnnelPackages = scheduleChannel.getChannelPackageIdList();
                List<ChannelPackage> channelPackages = channelResult.getChannelPackageList();

                for (String pack : selectChnnelPackages) {
                    for (ChannelPackage subsPackage : channelPackages) {
                        Logger.i("channelPackage :"+subsPackage.getWatchable());
                        if (subsPackage.getId().equalsIgnoreCase(pack)) {
                            if (subsPackage.getWatchable() == 1) {
                                return true;
                            }

                        }
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Marks a channel watchable when any of its package ids matches a watchable package. Channels
     * are only ever set to 1 here and never cleared, so a flag that already came from the server
     * stays.
     */
    public ChannelResult setWatchableChannel(ChannelResult result) {
        for (Channel channel : result.getChannelList()) {
            List<String> channelPackages = channel.getChannelPackageIdList();
            List<ChannelPackage> packages = result.getChannelPackageList();
            if (channelPackages != null) {
                for (String pack : channelPackages) {
                    for (ChannelPackage subsPackage : packages) {
                        if (subsPackage.getId().equalsIgnoreCase(pack) && subsPackage.getWatchable() == 1) {
                            Logger.i("--- ch name watchable ON: " + channel.getName() + " / " + channel.getWatchable());
                            channel.setWatchable(1);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts one preview tick for the selected live channel; it does nothing in catch-up mode.
     * Past previewTimeLimit, the counters of every channel are stored, the stream stops, the
     * screen is forced to portrait and the purchase message appears. The stored counters are what
     * orderChannel resets periodically.
     */
    public void previewStop() {
        if(!isLivePlay){
            return;
        }
        Channel ch = fullChannelList.get(selectedChannelPosition);
        int time = ch.getPreviewTime();
        time++;
        Logger.i("Preview Timer : " + time);
        fullChannelList.get(selectedChannelPosition).setPreviewTime(time);
        if (fullChannelList.get(selectedChannelPosition).getPreviewTime() > previewTimeLimit) {
            Gson gson = new Gson();
            String updatePreviewChanlelList = gson.toJson(fullChannelList);
            RPClientController.getInstance().updateChannel(updatePreviewChanlelList);
            stopPlay();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPortMod();
            channelLoading.setVisibility(View.GONE);
            setChannelPreviewMessage(true);
        }
    }

    /**
     * Attaches to each channel the programme setScheduleLive marks as live, then pushes the list
     * to all three views with schedule rows enabled.
     */
    public void currentScheduleSetting(int mode) {
        try {
            String currentTime = DateUtil.getInstnance().getCurrentMissTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            for (int c = 0; c < fullChannelList.size(); c++) {
                Channel ch = fullChannelList.get(c);
                if (ch != null) {
                    ChannelAllSchedule channelSchedule = scheduleMap.get(ch.getId());
                    if (channelSchedule != null) {
                        if (channelSchedule.getSchedules() != null) {
                            // The loop goes through all programmes, so with several live ones the
                            // last wins.
                            List<Schedule> schedules = DateUtil.getInstnance().setScheduleLive(channelSchedule.getSchedules());
                            for (int s = 0; s < schedules.size(); s++) {
                                Schedule schedule = schedules.get(s);
                                if (schedule.isLive()) {
                                    ch.setSchedule(schedule);
                                } else {
                                    // A channel with no programme yet takes the one before the
                                    // first upcoming programme. Index 0 is skipped so s - 1 stays
                                    // in range. For [past, upcoming] the past one is used.
                                    if (ch.getSchedule() == null) {
                                        // 이전 스케줄이 있을 때만 설정
                                        if (schedule.isAfter() && s > 0) {
                                            ch.setSchedule(schedules.get(s - 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Lists are redrawn at the same selection, and the pager smooth-scrolls back to it.
            listAdapter.setData(fullChannelList);
            listAdapter.setNoScheduleMode(false);
            listAdapter.setSelectionPosition(selectedChannelPosition);
            listAdapter.notifyDataSetChanged();

            listLandAdapter.setData(fullChannelList);
            listLandAdapter.setSelectionPosition(selectedChannelPosition);
            listLandAdapter.notifyDataSetChanged();

            channelPagerAdapter.setData(fullChannelList);
            channelPagerAdapter.notifyDataSetChanged();
            chViewPager.smoothScrollToPosition(selectedChannelPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<Channel> getChannelArray() {
        return fullChannelList;
    }

    /**
     * Rebuilds fullChannelList from the stored order merged with channelResult and redraws all
     * three views without schedules. Mode 0 also selects the My menu channel, or position 0. It
     * then refreshes programmes from memory if they are recent enough, otherwise from the local
     * cache or the server.
     */
    public void updateChPager(int mode) {
        try {
            String channelString = RPClientController.getInstance().getChannel();
            orderChannel(channelString);
            listAdapter.setData(fullChannelList);
            listAdapter.setNoScheduleMode(true);
            listAdapter.setSelectionPosition(selectedChannelPosition);
            listAdapter.notifyDataSetChanged();

            listLandAdapter.setData(fullChannelList);
            listLandAdapter.setSelectionPosition(selectedChannelPosition);
            listLandAdapter.notifyDataSetChanged();

            channelPagerAdapter.setData(fullChannelList);
            channelPagerAdapter.notifyDataSetChanged();
            chViewPager.smoothScrollToPosition(selectedChannelPosition);
            if (mode == 0) {
                isNoSessionChannel = false;
                selectedChannelPosition = getSelectedChannelPosition();
                selectChannel(selectedChannelPosition);
            }
            /**
             * 스케줄정보
             */
            if (checkCurrentSchedule()) {
                // Programme data younger than 4 hours is reused from memory; otherwise
                // getFullSchedule decides between the cache and the server.
                scheduleSetting(mode);
            } else {
                getFullSchedule(mode);
            }
            // beforeChannel starts as the first server channel, so sendFirebase has a channel
            // before anything has been stopped.
            beforeChannel = channelResult.getChannelList().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The in-memory schedule counts as fresh until 4 hours after the server's currentDt. A
     * currentDt of 08:00 stays fresh until just before 12:00. A missing result, a missing date or
     * a parse error counts as stale.
     */
    public boolean checkCurrentSchedule() {
        if (scheduleResult == null) return false;
        try {
            if (scheduleResult.getCurrentDt() != null) {
                Date schedule = DateUtil.getInstnance().getExpireToDate(scheduleResult.getCurrentDt());
                Date refreshTime = new Date(schedule.getTime() + (4 * 1000 * 60 * 60));
                Date currTime = new Date();
                Logger.i("api schedule call time : " + schedule.toString() + " / " + refreshTime.toString() + " / " + currTime.toString());
                if (currTime.before(refreshTime)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Mirrors onResume. It stops the loop and playback, blocks new streams, unregisters the
     * kickout receiver and stores each channel's preview counter. It also withdraws the kickout
     * push and drops the quality list, so the next resume starts clean.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (catchupController != null) {
            catchupController.setPlayPause(false);
        }
        callResume = false;
        isPaused = true;
        pausedCall = true;
        activity.unregisterReceiver(myReceiver);
        Gson gson = new Gson();
        String updatePreviewChanlelList = gson.toJson(fullChannelList);
        RPClientController.getInstance().updateChannel(updatePreviewChanlelList);
        stopPlay();
        deleteSendPush();

        playerView.getPlayerController().removePlayerListener(playerListener);
        isQualityChecked = false;
        if(playerView != null){
            playerView.setKeepScreenOn(false);
        }
        try {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
        }

        videoTrackQualities.clear();
    }

    /**
     * The end-of-watch log is sent before the player is released, because endCatchupLog reads the
     * player position. A Firebase duration event follows for streams watched over 60 ticks.
     * durationSecond is then reset, and the controller is released with its listener removed.
     */
    public void stopPlay(){
        if(isLivePlay){
            endChannelLog();
        }else {
            endCatchupLog();
        }
        if(durationSecond > 60){
            sendFirebase();
        }
        beforeChannel = selectChannel;
        durationSecond = 0;
        if (playerView != null) {
            if (playerView.getPlayerController() != null) {
                playerView.getPlayerController().release();
                playerView.getPlayerController().removePlayerListener(playerListener);
            }
        }
    }

    /**
     * Stops playback and the per-second loop, and blocks new streams until finishSessionCheck runs
     * again.
     */
    public void clearPlay() {
        channelLoading.setVisibility(View.GONE);
        isPaused = true;
        pausedCall = true;
        stopPlay();
    }

    /**
     * The player's lifecycle delegate is started with the activity here; onStop releases it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (playerView != null) {
            playerView.getLifecycleDelegate().start(activity);
        }
    }

    /**
     * Handles view clicks: the catch-up text and close buttons return to the channel list, and the
     * preview image opens login without a session or the plan screen with one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.catchup_btn_txt:
                changeCatchupToChannel();
                break;
            case R.id.catchup_close_btn:
                changeCatchupToChannel();
                break;
            case R.id.preview_image:

                if(RPClientController.getInstance().getSessionId() == null){
                    startActivity(new Intent(getContext(), LoginActivityNew.class));
                }else{
                    startActivity(new Intent(getContext(), PurchasePlanActivity.class));
                }
                break;
        }
    }

    /**
     * Restores the channel list and top bar and hides the catch-up panel. Playback is not changed.
     */
    public void changeCatchupToChannel() {
        topBar.setVisibility(View.VISIBLE);
        catchupDateListView.setVisibility(View.GONE);
        catchupShadow.setVisibility(View.GONE);
        catchupListLayout.setVisibility(View.GONE);
        channelListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets nowScheduleId to the programme of the selected channel that is airing now, according to
     * the stored all-channel schedule. The last entry with the channel's id is used. If nothing is
     * airing, nowScheduleId keeps its earlier value.
     */
    public void compareSchedule() {
        String localChannelSchedule = RPClientController.getInstance().getChannelAllSchedule();
        Gson gson = new Gson();
        ChannelAllScheduleResult resultData = gson.fromJson(localChannelSchedule, ChannelAllScheduleResult.class);
        Date CurrentDate = new Date();
        ChannelAllSchedule schedules = null;
        for(ChannelAllSchedule localSchedules : resultData.getList()){
            if(localSchedules.getChannelId().equalsIgnoreCase(selectChannel.getId())){
                Logger.i("---------------compareschedule on");
                schedules = localSchedules;
            }
        }
        if(schedules == null) {
            Logger.i("-------------comepareschedule schedule null");
            return;
        }
        for(int i=0; i < schedules.getSchedules().size(); i++){
            SimpleDateFormat simp = new SimpleDateFormat("yyyyMMddHHmmss");
            Date beforeDate;
            Date afterDate;
            try {
                beforeDate = simp.parse(schedules.getSchedules().get(i).getStartDt());
                // The end time is start plus duration in seconds. The format and parse round trip
                // drops the milliseconds. A start of 09:00 with duration 1800 ends at 09:30.
                long plusMilli = 1000 * schedules.getSchedules().get(i).getDuration();
                Date afterDateRaw = new Date((beforeDate.getTime() + plusMilli));
                String afterDateString = simp.format(afterDateRaw);

                afterDate = simp.parse(afterDateString);

                // A programme qualifies only if now is strictly after its start and strictly
                // before its end, so at exactly 09:00 the 09:00 programme does not match yet.
                if(!CurrentDate.after(simp.parse(schedules.getSchedules().get(i).getStartDt())) || !CurrentDate.before(afterDate)) {
                    continue;
                }
                Logger.i("---------------compareschedule getScheduleId : "+ schedules.getSchedules().get(i).getScheduleId());
                nowScheduleId = schedules.getSchedules().get(i).getScheduleId();
                break;
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    private String beforeScheduleId;
    private String nowScheduleId;

    /*
     * PLAYER LISTENER
     */
    AbstractPlayerListener playerListener = new AbstractPlayerListener() {
        // The player listener is removed by stopPlay and added again before each open, so only the
        // current stream's events arrive. onError hides the loader and reads the cause message and
        // type, using an empty message if none is available.
        @Override
        public void onError(BranovexPlayerException exception) {
            channelLoading.setVisibility(View.GONE);
            int errorType = 0;
            String logMessage = "";
            try {
                logMessage =exception.getCauseMessage();
                errorType = exception.getType();
                Logger.i("errorType : "+errorType);
            }catch (Exception e){
            }

            if(logMessage == null){
                logMessage = "";
            }
            // Errors are grouped by BranovexPlayerException type. Some reopen the same URL and
            // content id directly, some go through the bounded decodingErrorRePlay, some only show
            // a popup, and one reloads the DRM license first. Every error is also reported through
            // sendError, whatever the branch.
            if (exception.getType() == 11) {
                // Type 11 releases the player. A cause containing "timeout" reopens the same
                // stream straight away, and anything else goes through decodingErrorRePlay.
                playerView.getPlayerController().release();
                if(logMessage.indexOf("timeout") > -1){
                    playVideo(currentPlayUrl,currentContentId,false,isLivePlay);
                }else{
                    decodingErrorRePlay(logMessage,errorType);
                }
            } else if (exception.getType() == 7) {
                // Type 7 reopens the same URL and content id directly, without counting in
                // workaroundIdx.
                playVideo(currentPlayUrl,currentContentId,false,isLivePlay);
            } else if (exception.getType() == 6 || exception.getType() == 27 || exception.getType() == 4
                    || exception.getType() == 26 || exception.getType() == 25 || exception.getType() == 15
                    || exception.getType() == 13 || exception.getType() == 0) {
                decodingErrorRePlay(logMessage,errorType);
            } else if (exception.getType() == 16){
                // Type 16 shows a popup only when the cause mentions 404; any other type 16 error
                // only reaches sendError.
                if(logMessage != null) {
                    if (logMessage.indexOf("404") > -1) {
                        showErrorPopup(activity.getResources().getString(R.string.video_url_error) + " [ 404 ] ");
                    }
                }
            }else if(exception.getType() == 23){
                showErrorPopup(logMessage);
            }else if(exception.getType() == 19){
                showErrorPopup(logMessage);
            }else if(exception.getType() == 18){
                licenseReloadThread(currentPlayUrl,currentContentId,false,isLivePlay);
            }
            sendError("Channel",logMessage,errorType);
        }

        // Builds one underscore-separated line with the OS release, device name, user email or
        // "anony", app version code, error type, product and message, and posts it to the
        // error-log call. The reply and any failure are ignored, and exceptions while building are
        // only printed.
        public void sendError(String product , String message, int errorCode) {
            try {
                String osVersion = Build.VERSION.RELEASE;
                int versionCode = RPClientController.getInstance().getVersion();
                String email = RPClientController.getInstance().getEmail();
                if (email == null) {
                    email = "anony";
                }
                if (message == null) {
                    message = "";
                }
                String errorMessage = "ANDROID_ERROR=OS:" + osVersion + "_DEVICE:" + RPClientController.getInstance().getDeviceName() + "_USER:" + email + "_VER:" + versionCode + "_ERRORCOD:" + errorCode + "_PRODUCT:" + product + "_MESSAGE:" + message;
                RPClientController.getInstance().getRpClient().vodErrorLog(errorMessage).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Playing sets isPlayOk, which is what allows the watch-history logs, and hides the
        // loader. Buffering shows the loader. Other states are only logged.
        @Override
        public void onStateChanged(PlayerController.State state) {
            if (state == PlayerController.State.Idle) {
                Logger.i("_________ IDLE");
            } else if (state == PlayerController.State.Preparing) {
                Logger.i("_________ Preparing");
            } else if (state == PlayerController.State.Playing) {
                Logger.i("_______ Playing");
                isPlayOk =true;
                channelLoading.setVisibility(View.GONE);
            } else if (state == PlayerController.State.Pausing) {
            } else if (state == PlayerController.State.Finished) {
            } else if (state == PlayerController.State.Buffering) {
                channelLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSeekRangeChanged(long l, long l1) {

        }

        @Override
        public void onDisplayChanged(DisplayInfo displayInfo, boolean b) {
        }

        @Override
        public void onVideoSizeChanged(int i, int i1, float v) {
        }

        @Override
        public void onPlayerModelChanged() {
        }

        @Override
        public void onSeekTo(long l) {
            Logger.i("seekto = " + l);
        }

        // In catch-up mode each position update refreshes the controller time and stores
        // catchupPlayerPosition, which is the start point for reopening after a license reload or
        // an error replay. Auto-hide here counts callbacks, not seconds: the controller hides on
        // the eleventh callback while visible.
        @Override
        public void onPlaybackPositionChanged(long l) {
            if (!isLivePlay) {
                catchupController.setCurrentTime(playerView.getPlayerController().getPosition() / (1000 * 1000));
                catchupPlayerPosition = playerView.getPlayerController().getPosition();
                if (catchupController.getVisibility() == View.VISIBLE) {
                    currentVisibleTimer = currentVisibleTimer + 1;
                    if (currentVisibleTimer > controllerVisisbleTimer) {
                        currentVisibleTimer = 0;
                        catchupController.setVisibility(View.GONE);
                    }
                } else {
                    currentVisibleTimer = 0;
                }
            }
        }

        // The duration is converted with the same 1,000,000-per-second factor and is shown only
        // for catch-up.
        @Override
        public void onDurationChanged(long l) {
            if (!isLivePlay) {
                catchupController.setDuration(l / (1000 * 1000));
            }
        }
    };

    /**
     * Callback count after which a visible catch-up controller hides; the volume callbacks reset
     * currentVisibleTimer.
     */
    private int controllerVisisbleTimer = 10;
    private int currentVisibleTimer = 0;


    /**
     * Hides the system bars for landscape playback and sets the window full-screen flag.
     * naviHeight is computed once through hasNavKey and is only logged here.
     */
    public void setFullScreen() {
        if (naviHeight == 0) {
            naviHeight = hasNavKey();
        }
        Logger.i("naviHeight : " + naviHeight);

        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | 2 | 4);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns the system bars and makes the status bar translucent over the content for portrait.
     */
    public void setNoFullScreen() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTranslucentForImageView(activity, 0, null);
    }

    /**
     * Chooses the layout from the screen's width and height rather than from newConfig; a wider
     * screen gives landscape.
     */
    public void arrangeView(Configuration newConfig) {
        if (playerView == null) return;

        int width = DimensionUtils.getInstance(activity).getScreenWidth();
        int height = DimensionUtils.getInstance(activity).getScreenHeight();
        try {
            if (width < height) {
                Logger.i("---------- change Rotation port");
                setPortMod();
            } else {
                Logger.i("---------- change Rotation land");
                setLandMod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player area takes all remaining height through weight 1, and all list, bar and bottom
     * views are hidden. Live mode shows the live controller with the channel strip, and catch-up
     * mode shows the catch-up controller. BottomVisibleEvent(false) asks the host to hide its
     * bottom bar.
     */
    public void setLandMod() {
        try {
            LinearLayout.LayoutParams playFrame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);


            playLayout.setLayoutParams(playFrame);
            setFullScreen();
            chViewPager.setVisibility(View.GONE);
            catchupController.setScaleVisibility(View.VISIBLE);

            liveController.setScaleVisibility(View.VISIBLE);

            landMod = true;

            channelListLayout.setVisibility(View.GONE);
            catchupListLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            catchupController.setScreenMode(1);

            liveController.setScreenMode(1);

            statusBarContainer.setVisibility(View.GONE);
            muteBtn.setVisibility(View.GONE);
            if(isLivePlay){
                liveController.setVisibility(View.VISIBLE);
                channelLandView.setVisibility(View.VISIBLE);
            }else{
                channelLandView.setVisibility(View.GONE);
                catchupController.setVisibility(View.VISIBLE);
            }

            BusProvider.getInstance().post(
                    new BottomVisibleEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait gives the player a fixed 202 dp height and restores lists, bars and the host bottom
     * bar. Both landscape controllers are hidden. The mute button reappears only while sound is
     * off.
     */
    public void setPortMod() {
        try {

            LinearLayout.LayoutParams playFrame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DimensionUtils.getInstance(context).dpToPx(202));

            playLayout.setLayoutParams(playFrame);
            setNoFullScreen();
            channelLandView.setVisibility(View.GONE);
            liveController.setVisibility(View.GONE);
            playBottomGrad.setVisibility(View.GONE);

            catchupController.setScaleVisibility(View.GONE);
            liveController.setScaleVisibility(View.GONE);

            landMod = false;
            channelListLayout.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            BusProvider.getInstance().post(
                    new BottomVisibleEvent(true));
            bottomLayout.setVisibility(View.VISIBLE);

            catchupController.setScreenMode(0);

            liveController.setScreenMode(0);

            statusBarContainer.setVisibility(View.VISIBLE);
            if (!onSound) {
                muteBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mutes when sound is on or the player is audible, saving the level first; otherwise it
     * restores the saved level. Both controllers, the pager icon and the mute button follow. In
     * portrait the mute button is visible only while muted. onSound ends false after muting and
     * true after unmuting.
     */
    public void setVolumeMute() {
        //음소거 flag
        if (onSound || playerView.getPlayerController().getVolume() > 0) {
            currentVolume = playerView.getPlayerController().getVolume();
            playerView.getPlayerController().setVolume(0);
            catchupController.setAudio(onSound);
            liveController.setAudio(onSound);

            channelPagerAdapter.setVolumeIcon(true);
            muteBtn.setImageDrawable(getResources().getDrawable(R.drawable.volume_off));

            if (!landMod) {
                muteBtn.setVisibility(View.VISIBLE);
            } else {
                muteBtn.setVisibility(View.GONE);
            }
            onSound = false;
        } else {
            playerView.getPlayerController().setVolume(currentVolume);
            catchupController.setAudio(onSound);
            liveController.setAudio(onSound);

            channelPagerAdapter.setVolumeIcon(false);
            muteBtn.setImageDrawable(getResources().getDrawable(R.drawable.volume_on));

            if(!landMod){
                muteBtn.setVisibility(View.GONE);
            }

            onSound = true;
        }
        channelPagerAdapter.notifyDataSetChanged();
    }

    private boolean callResume = false;

    /**
     * Returns the action bar height when the system defines a non-zero navigation bar height, and
     * 0 otherwise. The status bar height is only logged.
     */
    public int hasNavKey() {
        int statusBarHeight = 0;
        int navigationBarHeight = 0;
        int actionBarHeight = 0;
        try {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            TypedArray tm = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            actionBarHeight = (int) tm.getDimension(0, 0);
            tm.recycle();
            resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Logger.i("statusBarHeight : " + statusBarHeight + " / actionBarHeight : " + actionBarHeight + " / navigationBarHeight :" + navigationBarHeight);
        if (navigationBarHeight > 0) {
            return actionBarHeight;
        } else {
            return 0;
        }
    }

    /**
     * Releases the player through its lifecycle delegate. onStart starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.i("----- onStop channelFragemnt");

        try {
            playerView.getLifecycleDelegate().releasePlayer(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Catch-up controller buttons. rw and ff use the same 10-second arithmetic as the double-tap
     * seeks, and play/pause keeps the controller icon in step with the player. The channel
     * play/pause button replays the live channel.
     */
    @Override
    public void onPlayerClick(int type) {
        long position = 0;
        switch (type) {
            case R.id.rw:
                position = playerView.getPlayerController().getPosition() - (10 * 1000 * 1000);
                if (position < 0) {
                    position = 0;
                }
                playerView.getPlayerController().setPosition(position);
                break;
            case R.id.ff:
                position = playerView.getPlayerController().getPosition() + (10 * 1000 * 1000);
                playerView.getPlayerController().setPosition(position);
                break;
            case R.id.catchup_play_pause:
                if (playerView.getPlayerController() != null) {
                    if (playerView.getPlayerController() != null) {

                        if (playerView.getPlayerController().isPlaying()) {
                            playerView.getPlayerController().pause();
                            catchupController.setPlayPause(false);
                        } else {
                            playerView.getPlayerController().play();
                            catchupController.setPlayPause(true);
                        }

                    }
                }
                break;
            // Hands the resolution list to the controller before opening the quality view.
            case R.id.quality:
                if (videoTrackQualities != null) {
                    catchupController.setResolutionList(videoTrackQualities);
                } else {
                    catchupController.setResolutionList(playerView.getPlayerController().getVideoQualities());
                }
                catchupController.openQualityView();

                break;
            case R.id.full_layout_player:
                clearPannel();
                break;
            case R.id.catchup_close:
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(122, activity.getResources().getString(R.string.exit_app)));
                break;
            case R.id.catchup_sound:
                setVolumeMute();
                break;
            case R.id.catchup_share:
                retriveSharedValue();
                break;
            case R.id.channel_play_pause:
                playVideo(selectChannel.getIp(),selectChannel.getAssetId(),false,true);
                break;
        }
    }

    /**
     * The controller reports whole seconds. Only user-driven changes seek, so progress updates
     * from playback do not move the player.
     */
    @Override
    public void onSeekChange(int time, boolean fromUser) {
        userSeekMod = fromUser;
        if (userSeekMod) {
            long position = time * (1000 * 1000L);
            Logger.i("seek position : " + playerView.getPlayerController().getPosition() + " / position : " + position);
            playerView.getPlayerController().setPosition(position);
        }
    }

    /**
     * A bitrate of -1 passes null to setVideoQuality. The chosen height is saved under "height" in
     * the "quality" preferences, separately from the live "liveHeight".
     */
    @Override
    public void onVideoQuality(VideoTrackQuality qualityType) {
        if (qualityType.getBitrate() == -1) {
            playerView.getPlayerController().setVideoQuality(null);
        } else {
            playerView.getPlayerController().setVideoQuality(qualityType);
        }
        SharedPreferences preferences = activity.getSharedPreferences("quality", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("height", qualityType.getHeight());
        editor.apply();
        catchupController.setScaleVisibility(View.VISIBLE);
        catchupController.changeController();
        clearPannel();
    }

    private void visiblePannel() {
        catchupController.setVisibility(View.VISIBLE);
    }

    private void clearPannel() {
        pannelTimer = 0;
        if (catchupController != null) {
            catchupController.setVisibility(View.GONE);
            catchupController.setHiddenVolume();
        }
        if (landMod) {
            setFullScreen();
        }
    }

    /**
     * Volume steps by 0.02 and is clamped to 1.0, so 0.99 becomes 1.0. The panel and controller
     * timers are reset so the controller stays visible while the user adjusts.
     */
    @Override
    public void onVolumeUp() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        pannelTimer = 0;
        float currvol = playerView.getPlayerController().getVolume();
        currvol = (float) (currvol + 0.02);
        if (currvol > 1) {
            currvol = (float) (1.0);
        }
        playerView.getPlayerController().setVolume(currvol);
        catchupController.setMediaVolume(currvol);
    }

    @Override
    public void onVolumeDown() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        pannelTimer = 0;

        float currvol = playerView.getPlayerController().getVolume();
        currvol = (float) (currvol - 0.02);
        if (currvol < 0) {
            currvol = (float) (0.0);
        }
        playerView.getPlayerController().setVolume(currvol);
        catchupController.setMediaVolume(currvol);
    }

    @Override
    public void onScailing(String type) {
        /*
        0 : Fit,
        1 : Crop,
        2 : Stretch
         */
        setScaling(type);
        catchupController.setScaleVisibility(View.VISIBLE);
        catchupController.changeController();
    }

    /**
     * Maps "Fit", "Crop" and "Stretch" (any case) to scaling modes 0, 1 and 2; any other string
     * leaves the mode unchanged.
     */
    public void setScaling(String type) {
        if (playerView != null) {
            if (type.equalsIgnoreCase("Fit")) {
                playerView.setScalingMode(0);
            } else if (type.equalsIgnoreCase("Crop")) {
                playerView.setScalingMode(1);
            } else if (type.equalsIgnoreCase("Stretch")) {
                playerView.setScalingMode(2);
            }
        }
    }

    /**
     * Positive values seek forward and negative values seek back, both by 10 seconds; 0 only hides
     * the panel.
     */
    @Override
    public void onFFRW(int type) {
        if (type > 0) {
            setFW();
        } else if (type < 0) {
            setRW();
        } else {
            clearPannel();
        }
    }

    /**
     * Same 0.02 steps and clamping as the catch-up volume, reported to the live controller
     * instead.
     */
    @Override
    public void onLiveVolumeUp() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        pannelTimer = 0;
        float currvol = playerView.getPlayerController().getVolume();
        currvol = (float) (currvol + 0.02);
        if (currvol > 1) {
            currvol = (float) (1.0);
        }
        playerView.getPlayerController().setVolume(currvol);
        liveController.setMediaVolume(currvol);
    }

    @Override
    public void onLiveVolumeDown() {
        currentVisibleTimer = 0;
        if (playerView == null) return;
        if (playerView.getPlayerController() == null) return;
        pannelTimer = 0;
        float currvol = playerView.getPlayerController().getVolume();
        currvol = (float) (currvol - 0.02);
        if (currvol < 0) {
            currvol = (float) (0.0);
        }
        playerView.getPlayerController().setVolume(currvol);
        liveController.setMediaVolume(currvol);
    }

    @Override
    public void onLiveScail(String type) {
        setScaling(type);
        liveController.changeController();
    }

    /**
     * The live choice is saved under "liveHeight" and the panel is cleared after the change. A
     * bitrate of -1 passes null to setVideoQuality, as for catch-up.
     */
    @Override
    public void onLiveVideoQuality(VideoTrackQuality qualityType) {
        if (qualityType.getBitrate() == -1) {
            playerView.getPlayerController().setVideoQuality(null);


        } else {
            playerView.getPlayerController().setVideoQuality(qualityType);
        }

        if(playerView.getPlayerController().getVideoQuality() != null){
            Logger.i("------------video track quality : "+playerView.getPlayerController().getVideoQuality().getHeight());
        }

        SharedPreferences preferences = activity.getSharedPreferences("quality", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("liveHeight", qualityType.getHeight());
        editor.apply();
        liveController.changeController();
        clearLivePannel();
    }

    /**
     * Live controller buttons. The channel logo swaps the controller for the channel strip, and
     * quality hides the strip before the list opens. Every click resets pannelTimer.
     */
    @Override
    public void onLiveClick(int type) {
        pannelTimer = 0;

        if (type == R.id.live_channel_logo) {
            liveController.setVisibility(View.GONE);
            channelLandView.setVisibility(View.VISIBLE);
        } else if (type == R.id.live_sound) {
            setVolumeMute();
        } else if (type == R.id.live_close) {
            createPopupHandler();
            popupHandler.showPopup(new DialogAddEvent(122, activity.getResources().getString(R.string.exit_app)));
        } else if (type == R.id.live_share) {
            retriveSharedValue();
        } else if (type == R.id.live_plan) {
            goPurchase();
        } else if (type == R.id.live_controller_layout) {
            clearLivePannel();
        } else if (type == R.id.live_quality) {
            // The list is pushed only while isQualityChecked is false; once the loop has filled
            // it, the controller already holds it.
            channelLandView.setVisibility(View.GONE);
            if (!isQualityChecked) {
                if (videoTrackQualities != null) {
                    liveController.setResolutionList(videoTrackQualities);
                }
            }
            liveController.openQualityView();
        }
    }

    /**
     * True when any configured share package name contains packageName as a substring.
     */
    public boolean checkPackage(String packageName) {
        for (int a = 0; a < Constants.sharePackage.length; a++) {
            if (Constants.sharePackage[a].contains(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends users without a session to login and all others to the plan screen.
     */
    public void goPurchase(){
        if(RPClientController.getInstance().getSessionId() == null){
            startActivity(new Intent(activity,LoginActivityNew.class));
        }else{
            startActivity(new Intent(activity,PurchasePlanActivity.class));
        }
    }

    /**
     * Opens the system share chooser with a plain-text message built around the selected channel's
     * name; nothing is shared while no channel is selected.
     */
    public void retriveSharedValue() {
        if(selectChannel == null){
            return;
        }
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.channel_share1) + " " + selectChannel.getName() + " " + activity.getResources().getString(R.string.channel_share2));

            startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    /**
     * URL and content id of the last opened stream, reused by the error handlers and license
     * reload to reopen it.
     */
    private String currentPlayUrl = "";
    private String currentContentId = "";

    /**
     * Opens a stream. isHls selects live mode with the live configuration, or catch-up mode
     * starting at catchupPlayerPosition. A null or empty URL only shows a toast. The quality list,
     * loader and isLivePlay are updated before the session gate, so a blocked call still changes
     * them. A null or empty content id is replaced by a placeholder id.
     */
    private void playVideo(String hlsUrl, String contentId, boolean dev,boolean isHls) {
        if (hlsUrl == null) {
            Toast.makeText(getContext(), "Video URL Error", Toast.LENGTH_SHORT).show();
            return;
        }
        if(hlsUrl.isEmpty()){
            Toast.makeText(getContext(),getResources().getString(R.string.catchup_url_not_found),Toast.LENGTH_SHORT).show();
            return;
        }
        isQualityChecked = false;
        videoTrackQualities.clear();
        channelPlayPause.setVisibility(View.GONE);
        isLivePlay = isHls;
        channelLoading.setVisibility(View.VISIBLE);
        if (contentId == null) {
            contentId = "cookietv_no_contentId";
        }
        Logger.i("PlayVideo :  " + hlsUrl + " , contentId : " + contentId);
        if(contentId.isEmpty()){
            contentId = "cookietv_no_contentId";
        }
        // Only after finishSessionCheck (pausedCall false) and while resumed (callResume) is a
        // stream opened. finishSessionCheck later replays the live channel or the catch-up
        // programme.
        if (!pausedCall && callResume) {
            try {
                currentPlayUrl = hlsUrl;
                currentContentId = contentId;

                DrmTodayConfiguration drmConfig;
                // dev, or a DRM level of 1, requests DRM setting 1; everything else requests
                // setting 0.
                if(dev) {
                    drmConfig = DownloadDrmConfiguration.getInstance().drmSetting(1,contentId);
                }else {
                    if(Constants.DRM_LEVEL == 1) {
                        drmConfig = DownloadDrmConfiguration.getInstance().drmSetting(1,contentId);
                    }else{
                        drmConfig = DownloadDrmConfiguration.getInstance().drmSetting(0,contentId);
                    }
                }
                // stopPlay releases the old stream and removes playerListener, so the listener is
                // added again before open.
                stopPlay();
                playerView.getPlayerController().addPlayerListener(playerListener);
                if(isHls){
                    // Live streams are opened with a live edge latency of 20000 ms. Both modes
                    // then apply the stored scaling mode.
                    LiveConfiguration lc = new LiveConfiguration.Builder().liveEdgeLatencyMs(20000).get();
                    playerView.getPlayerController().open(new DownloadUtil.BundleBuilder()
                            .put("INTENT_URL", currentPlayUrl)
                            .put("INTENT_LIVE_CONFIGURATION", lc)
                            .put("INTENT_DRM_CONFIGURATION", drmConfig)
                            .get());
                    int scaling = RPClientController.getInstance().getScailing();
                    playerView.setScalingMode(scaling);
                }else{
                    playerView.getPlayerController().open(new DownloadUtil.BundleBuilder()
                            .put("INTENT_URL", currentPlayUrl)
                            .put("INTENT_POSITION_TO_PLAY", catchupPlayerPosition)
                            .put("INTENT_DRM_CONFIGURATION", drmConfig)
                            .get());
                    int scaling = RPClientController.getInstance().getScailing();
                    playerView.setScalingMode(scaling);
                }


                // If sound was off, onSound is set true so setVolumeMute takes its mute branch on
                // the new player, saves its volume and leaves onSound false again. A new stream
                // therefore keeps the user's mute choice.
                if (!onSound) {
                    onSound = true;
                    setVolumeMute();
                } else {
                    onSound = true;
                }
                // Timestamps for the watch logs and the 10-second push delay restart here.
                // isPlayOk stays false until the Playing state arrives.
                channelLogId = selectChannel.getId();
                channelStartDt = new Date();
                catchupStartDt = new Date();
                sendPushStartDate = new Date();
                isPlayOk = false;
                setSelectionQuality(isLivePlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //SetSelection 구현
    public void setSelectionQuality(boolean islive){
        // Live asks the live controller to apply its quality choice. Catch-up clears the fixed
        // quality and moves the controller's list to its first entry.
        if(islive){
            if(liveController != null){
                liveController.qualityChange();
            }
        }else{
            if(catchupController != null){
                playerView.getPlayerController().setVideoQuality(null);
                catchupController.setResolutionPosition(0);
            }
        }
    }

    /**
     * sdLong is the time of this device's last kickout push; the receiver compares it with
     * incoming kickout messages. sendPushStartDate is set by playVideo.
     */
    private long sdLong = 0;
    private boolean isKickout = false;
    private Date sendPushStartDate;

    /**
     * Sends a kickout push carrying the user id, the current time as sdLong and the device id. The
     * reply and any failure are ignored.
     */
    public void sendPush() {
        sdLong = (new Date()).getTime();
        Logger.i("-------------kickout sdlong : "+ sdLong);
        String kickoutSessionId = Constants.KICKOUT + "|" + RPClientController.getInstance().getUserId() + "|" + sdLong + "|" + DeviceInfo.getInstance().getDeviceId();
        RPClientController.getInstance().getRpClient().sendPushNew(RPClientController.getInstance().getPlatformId(), RPClientController.getInstance().getUserId(), sdLong,DeviceInfo.getInstance().getDeviceId()).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {

            }
        });
    }

    /**
     * Withdraws this device's kickout push; onPause calls it and the result is ignored.
     */
    public void deleteSendPush() {
        RPClientController.getInstance().getRpClient().deleteSendPush(DeviceInfo.getInstance().getDeviceId()).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the channel list JSON as the first saved copy; orderChannel calls it when nothing
     * usable is stored.
     */
    public void insertChannel(String channelData) {
        Gson gson = new Gson();
        RPClientController.getInstance().insertChannel(channelData);
    }

    /**
     * Merges the stored channel order with channelResult. Stored channels take the server's fields
     * and keep their place. Channels the server no longer lists are dropped, and new server
     * channels are added. The result is stored and becomes fullChannelList. Nothing happens
     * without channelResult, and a parse failure keeps the old list.
     */
    public void orderChannel(String channelString) {
        if (channelResult == null) return;
        Logger.i("db channel start : " + channelString);
        Gson gson = new Gson();
        // A missing, empty or "null" stored string is replaced by the server list and saved, so a
        // first run starts in server order.
        if (channelString == null) {
            channelString = gson.toJson(channelResult.getChannelList());
            insertChannel(channelString);
        }
        if (channelString.length() == 0 || channelString.equalsIgnoreCase("null")) {
            channelString = gson.toJson(channelResult.getChannelList());
            insertChannel(channelString);
        }
        try {
            Channel[] channels = gson.fromJson(channelString, Channel[].class);
            // CopyOnWriteArrayList lets the loop below remove channels while iterating, because
            // its iterator reads a snapshot.
            List<Channel> currentChannels = new CopyOnWriteArrayList<>();
            for(Channel preferenceChannel : channels){
                currentChannels.add(preferenceChannel);
            }
            //preference 순서에 따른 최신 채널 순서 정리 작업...
            //preference에 저장되어 있는 채널중 최신 채널과 동일한 id를 포함할 경우 포함, 최신 채널에 없는 아이템인경우 삭제처리
            boolean isRefresh = false;
            // Preview counters are reset when DateUtil.isRefreshPreview says enough time has
            // passed since the stored refresh time. On the first run the server time is only
            // stored and the counters are left alone.
            String currentTime = DateUtil.getInstnance().getServerTime(channelResult.getCurrentTimestamp());
            String refreshTime = RPClientController.getInstance().getRefreshPreview();
            Logger.i("serverTime = " + currentTime + " / " + refreshTime);
            if (refreshTime.length() == 0) {
                RPClientController.getInstance().updateRefreshPreview(currentTime);
            } else {
                boolean isOneWeek = DateUtil.getInstnance().isRefreshPreview(currentTime, refreshTime);
                if (isOneWeek) {
                    isRefresh = true;
                    RPClientController.getInstance().updateRefreshPreview(currentTime);
                }
            }
            // Each stored channel is refreshed from the server copy with the same id,
            // case-insensitively. The stored preview counter is kept unless this is a refresh.
            for (Channel iChannel : currentChannels) {
                boolean isExists = false;
                for (Channel cChannel : channelResult.getChannelList()) {
                    if (iChannel.getId().equalsIgnoreCase(cChannel.getId())) {
                        isExists = true;
                        iChannel.setWatchable(cChannel.getWatchable());
                        iChannel.setIp(cChannel.getIp());
                        iChannel.setImageUrl(cChannel.getImageUrl());
                        iChannel.setSchedule(cChannel.getSchedule());
                        iChannel.setNumber(cChannel.getNumber());
                        iChannel.setSquareImageUrl(cChannel.getSquareImageUrl());
                        iChannel.setFree(cChannel.getFree());
                        iChannel.setAssetId(cChannel.getAssetId());
                        iChannel.setChannelPackageIdList(cChannel.getChannelPackageIdList());
                        iChannel.setCatchup(cChannel.getCatchup());
                        iChannel.setName(cChannel.getName());
                        iChannel.setTier(cChannel.getTier());
                        if (isRefresh) {
                            iChannel.setPreviewTime(0);
                        }
                        break;
                    }
                }
                if (!isExists) {
                    currentChannels.remove(iChannel);
                }
            }
            // New server channels go second in the list when the user has reordered, and are
            // otherwise appended and the list sorted by Channel's natural order. For example,
            // stored [B, A] with server [A, B, C] gives [B, C, A] after a reorder.
            for (Channel cChannel : channelResult.getChannelList()) {
                boolean isAdd = false;
                for (Channel iChannel : currentChannels) {
                    if (cChannel.getId().equalsIgnoreCase(iChannel.getId())) {
                        isAdd = true;
                    }
                }

                if (!isAdd) {
                    //순서 수정되었으면
                    if (isModifyedChannelOrdering()) {
                        Logger.i("---------- 1");
                        // 추가됨
                        currentChannels.add(1, cChannel);
                    } else {
                        Logger.i("---------- 2");
                        currentChannels.add(cChannel);
                        Collections.sort(currentChannels);
                    }
                }
            }
            // The merged list is stored back so the next start keeps this order.
            channelString = gson.toJson(currentChannels);
            RPClientController.getInstance().updateChannel(channelString);
            if (fullChannelList != null) {
                fullChannelList.clear();
            }
            fullChannelList = currentChannels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("db channel end : " + channelString);
    }


    private String channelLogId = "";
    private Date catchupStartDt = null;


    /**
     * Retry count for decodingErrorRePlay, reset by selectChannel and selectSchedule.
     */
    private int workaroundIdx = 0;

    /**
     * Replays the current stream after a decoding error, at most twice per selection; the third
     * error shows the popup. For example, count 1 retries, count 2 retries and count 3 shows the
     * message.
     */
    public void decodingErrorRePlay(String errorMessage,int errorCodeInt) {
        workaroundIdx++;
        if (workaroundIdx > 2) {
            showErrorPopup(errorMessage);
            return;
        }
        try {
            // Sets the shared Constants.DRM_LEVEL to 1, which also changes the DRM setting later
            // streams request and the HD call in onResume. The player is then restarted through
            // its lifecycle delegate, and the same stream is opened with dev true.
            Constants.DRM_LEVEL = 1;
            Logger.i("====== workaroundIdx : "+ workaroundIdx +" / replay");
            playerView.getPlayerController().removePlayerListener(playerListener);
            playerView.getPlayerController().release();
            playerView.getLifecycleDelegate().releasePlayer(false);
            playerView.getLifecycleDelegate().start(activity);
            playerView.getLifecycleDelegate().resume();
            playerView.getPlayerController().addPlayerListener(playerListener);
            playVideo(currentPlayUrl,currentContentId,true,isLivePlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a drag reorder. The selected channel's new index is found by id so the
     * selection follows it. The new order is stored, merged again and redrawn. The reorder flag is
     * then saved so orderChannel places future new channels second.
     */
    @Override
    public void changedChannelList(List<Channel> channels) {
        for (int a = 0; a < channels.size(); a++) {
            if (selectChannel != null) {
                if (channels.get(a).getId().equalsIgnoreCase(selectChannel.getId())) {
                    selectedChannelPosition = a;
                }
            }
        }

        fullChannelList = channels;
        Gson gson = new Gson();
        String updatePreviewChanlelList = gson.toJson(channels);
        RPClientController.getInstance().updateChannel(updatePreviewChanlelList);
        orderChannel(updatePreviewChanlelList);
        updateChPager(1);
        SharedPreferences preferences = activity.getSharedPreferences(CHANNEL_CHANGED, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_CHANNEL_CHANGED, true);
        editor.apply();
        Logger.i("isModifyedChannelOrdering : " + isModifyedChannelOrdering());
    }

    /**
     * True once the user has reordered channels at least once; it reads the same preferences file
     * through the application context.
     */
    public boolean isModifyedChannelOrdering() {
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(CHANNEL_CHANGED, activity.MODE_PRIVATE);
        return preferences.getBoolean(IS_CHANNEL_CHANGED, false);
    }

    private boolean isPlayOk = false;
    /**
     * Sends the live watch log only for watches longer than 10 seconds and only if the stream
     * reached Playing. The start time is cleared only when the 10-second test passes.
     */
    public void endChannelLog() {
        if(channelStartDt == null){
            return;
        }
        try {
                Date endDt = new Date();
                if((endDt.getTime() - channelStartDt.getTime()) > (1000 * 10)) {
                    String startdtString = DateUtil.getInstnance().getMissTime(channelStartDt);
                    String endString = DateUtil.getInstnance().getMissTime(endDt);
                    if (isPlayOk) {
                        sendHistoryChannel(channelLogId, startdtString, endString);
                    }
                    channelStartDt = null;
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the catch-up watch log with the player position in seconds, made positive, under the
     * same 10-second and isPlayOk gates. The schedule id is passed as sendHistoryCatchup's first
     * argument.
     */
    public void endCatchupLog() {
        if(catchupStartDt == null){
            return;
        }
        try {
            Date endDt = new Date();
            if ((endDt.getTime() - channelStartDt.getTime()) > (1000 * 10)) {
                long position = playerView.getPlayerController().getPosition() / (1000 * 1000);
                if (position < 0) {
                    position = Math.abs(position);
                }
                String startdtString = DateUtil.getInstnance().getMissTime(catchupStartDt);
                String endString = DateUtil.getInstnance().getMissTime(endDt);
                if(isPlayOk) {
                    sendHistoryCatchup(currentSchedule.getScheduleId(), startdtString, endString, position);
                }
                catchupStartDt = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Anonymous users, whose id equals Constants.ANONY, send nothing; a null user id still
     * proceeds. A Facebook content-view event is logged, with its failures swallowed, before the
     * server watch log is sent.
     */
    private void sendHistoryChannel(String channelId, String startTime, String endTime) {
        String userId = RPClientController.getInstance().getUserId();
        if (userId != null) {
            if (userId.equalsIgnoreCase(Constants.ANONY)) {
                return;
            }
        }
        try {
            EventContent eventContent = new EventContent();
            eventContent.setType("CHANNEL");
            eventContent.setName(selectChannel.getName());
            String contentJsonString = new Gson().toJson(eventContent);
            logViewedContentEvent("product", contentJsonString, channelId, 0);
        } catch (Exception e) {
        }

        Call<DefaultResult> call = RPClientController.getInstance().getRpClient().channelWatchLog(channelId, startTime, endTime, RPClientController.getInstance().getAccessDeviceType(), RPClientController.getInstance().getUserId(), RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
            }
        });
    }

    // 페이스북 컨텐츠 조회 이벤트 전송
    // contentType : 컨텐츠 종류 e.g "product"
    // contentData : 컨텐츠 정보 (json)
    // contentId : 컨텐츠의 id
    // price : 가격
    public void logViewedContentEvent(String contentType, String contentData, String contentId, double price) {
        // The currency is fixed to MMK, and price is passed as the event's value.
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content", contentData);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_currency", "MMK");
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Logger.i("Price : " + price);
        logger.logEvent("fb_mobile_content_view", price, parameters);
    }

    /**
     * Same anonymous-user rule as the live log. The programme name and schedule id go into the
     * Facebook content-view event, and the server log carries the watched position as sumTime.
     */
    private void sendHistoryCatchup(String channelId, String startTime, String endTime, long sumTime) {
        String userId = RPClientController.getInstance().getUserId();
        if (userId != null) {
            if (userId.equalsIgnoreCase(Constants.ANONY)) {
                return;
            }
        }
        try {
            EventContent eventContent = new EventContent();
            eventContent.setType("Catch-Up");
            eventContent.setName(currentSchedule.getName());
            String contentJsonString = new Gson().toJson(eventContent);
            logViewedContentEvent("product", contentJsonString, currentSchedule.getScheduleId(), 0);
        } catch (Exception e) {
        }
        if(isPlayOk) {
            Call<DefaultResult> call = RPClientController.getInstance().getRpClient().catchupWatchLog(channelId, startTime, endTime, sumTime, RPClientController.getInstance().getAccessDeviceType(), RPClientController.getInstance().getUserId(), RPClientController.getInstance().getUserProfileId());
            call.enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {
                }
            });
        }
    }

    /**
     * DRM configuration built by licenseReloadThread and used when its callback reopens the
     * stream.
     */
    private DrmTodayConfiguration updateConfiguration = null;

    /**
     * Loads a fresh DRM license for hlsUrl and, once it is loaded, reopens currentPlayUrl with
     * that configuration. isDev picks DRM setting 1, otherwise 0. isHls picks the live
     * configuration or a catch-up start at catchupPlayerPosition. Only onLicenseLoaded reopens the
     * stream; a failed load does not.
     */
    public void licenseReloadThread(String hlsUrl, String contentId,boolean isDev,boolean  isHls) {
        DrmLicenseLoader.Callback cb = new DrmLicenseLoader.Callback() {
            @Override
            public void onError(BranovexPlayerException e) {
                String message = "LICENSE MSG : " + e.getMessage() + " / CAUSE : " + e.getCauseMessage();
            }

            // stopPlay removes playerListener, so it is added again before open. channelStartDt
            // restarts for the live watch log.
            @Override
            public void onLicenseLoaded() {
                Logger.i(" license key expired update ");
                stopPlay();
                playerView.getPlayerController().addPlayerListener(playerListener);

                try {
                    if (isHls) {
                        LiveConfiguration lc = new LiveConfiguration.Builder().liveEdgeLatencyMs(20000).get();
                        playerView.getPlayerController().open(new DownloadUtil.BundleBuilder()
                                .put("INTENT_URL", currentPlayUrl)
                                .put("INTENT_LIVE_CONFIGURATION", lc)
                                .put("INTENT_DRM_CONFIGURATION", updateConfiguration)
                                .get());
                        int scaling = RPClientController.getInstance().getScailing();
                        playerView.setScalingMode(scaling);
                    } else {
                        playerView.getPlayerController().open(new DownloadUtil.BundleBuilder()
                                .put("INTENT_URL", currentPlayUrl)
                                .put("INTENT_POSITION_TO_PLAY", catchupPlayerPosition)
                                .put("INTENT_DRM_CONFIGURATION", updateConfiguration)
                                .get());
                        int scaling = RPClientController.getInstance().getScailing();
                        playerView.setScalingMode(scaling);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSound = true;
                channelLogId = selectChannel.getId();
                channelStartDt = new Date();
            }

            @Override
            public void onLicenseRemoved() {

            }
        };

        if(isDev) {
            updateConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(1,contentId);
        }else{
            updateConfiguration = DownloadDrmConfiguration.getInstance().drmSetting(0,contentId);
        }
        new DrmLicenseLoader.Builder(activity, hlsUrl, updateConfiguration, cb).get().load();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onLongClick(View view, int id, int pos) {

    }

    /**
     * Adapter clicks are routed by the list id the adapter was created with. On the portrait list,
     * the row frame selects a channel and the catch-up icon opens that channel's catch-up panel.
     * The landscape strip selects directly. The day strip reloads programmes, and the pager
     * handles plan, dismissal and mute.
     */
    @Override
    public void onClick(View view, int id, int pos) {
        if (id == R.id.channel_list_view) {
            try {
                if (view.getId() == R.id.frame) {
                    selectChannel(pos);
                } else if (view.getId() == R.id.catchup_schedule_icon) {
                    // Opening catch-up clears the highlighted programme and records the channel id
                    // that later day taps reuse; the height loop only logs.
                    scheduleEmpty.setVisibility(View.GONE);
                    Logger.i("icon top : " + view.getRootView().getTop() + " / " + view.getY());
                    for (int h = 0; h < pos; h++) {
                        View vw = channelListView.getChildAt(h);
                        if (vw != null) {
                            Logger.i("i : " + h + " / height = " + vw.getMeasuredHeight() + " / position : " + pos);
                        }
                    }
                    Channel selectChannel = listAdapter.getChannelList().get(pos);
                    selectedCatchupChannelId = selectChannel.getId();
                    initSchedulePosition();
                    catchupOpenEvent(new CatchupOpenEvent(pos, selectChannel.getId(), null, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.channel_list_view_land) {
            Logger.i("---- click land position : " + pos);
            selectChannel(pos);
        } else if (id == R.id.catchup_date_list_view) {
            // A tapped day becomes selectedCatchupDay and is fetched for the channel whose panel
            // is open.
            Logger.i("_---- position : " + pos);
            if (days != null) {
                selectedCatchupDay = days[pos].getDate();
            }
            getCatchupList(new CatchupOpenEvent(pos, selectedCatchupChannelId, selectedCatchupDay, 0));
        } else if (id == R.id.ch_view_pager) {
            // The pager's plan button leads to login or the plan screen; a tap on the card clears
            // the live panel.
            if (view.getId() == R.id.plan) {
                goPurchase();
            }else if(view.getId() == R.id.pager_frame){
                clearLivePannel();
            }else if(view.getId() == R.id.vertical_share){
            }else if(view.getId() == R.id.vertical_mute){
                setVolumeMute();
            }
        }
    }


    /**
     * The catch-up panel starts at the touch point minus the player and top bar heights. A touch
     * at 900 px with a 560 px player and a 150 px bar gives 190 px.
     */
    @Override
    public void onTouchPosition(View view, int x, int y, int screenY) {
        if (view.getId() == R.id.catchup_schedule_icon) {
            catchupMargin = screenY - (playLayout.getMeasuredHeight() + topBar.getMeasuredHeight());
        }
    }

    /**
     * Reports beforeChannel's id with durationSecond as the watched duration; stopPlay calls it
     * before updating beforeChannel.
     */
    private void sendFirebase(){
        if(beforeChannel != null){
            FirebaseSend.getInstance(activity).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_play_channel),getResources().getString(R.string.firebase_parameter_channel_id), getResources().getString(R.string.firebase_parameter_duration),beforeChannel.getId(),durationSecond);
        }
    }

    /**
     * Reports the selected channel's id with the given programme id.
     */
    private void sendFirebaseSchedule(String scheduleId){
        FirebaseSend.getInstance(activity).sendFirebaseMessage(getResources().getString(R.string.firebase_eventname_play_schedule),getResources().getString(R.string.firebase_parameter_channel_id), getResources().getString(R.string.firebase_parameter_schedule),selectChannel.getId(),scheduleId);
    }

    /**
     * Stored until the next selectChannel, which consumes it.
     */
    public void setNotiId(String id){
        notiId = id;
    }

    /**
     * All player error popups share one handler and one popup type.
     */
    public void showErrorPopup(String errorMessage){
        createPopupHandler();
        popupHandler.showPopup(new DialogAddEvent(108,errorMessage));
    }

    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {

    }

    /**
     * True when the channel list was fetched before any session check; finishSessionCheck fetches
     * again while it is set, and updateChPager(0) clears it.
     */
    private boolean isNoSessionChannel = false;

    @Override
    public void onChangedSubtitle(Subtitle subtitle) {

    }

    @Override
    public void onChangedSubtitleSize(int size) {

    }

    @Override
    public void onChangedAudio(AudioTrack audioTrackName) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }
}
