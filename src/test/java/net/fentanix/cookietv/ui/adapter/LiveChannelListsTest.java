package net.fentanix.cookietv.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.ListTest;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.ItemTouchHelperCallback;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Schedule;
import net.fentanix.cookietv.util.DateUtil;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Live TV: what ChannelFragment's lists show for each channel and schedule, what their taps report,
 * and the drag that reorders the portrait list.
 */
public class LiveChannelListsTest extends ListTest {
    /** The list id ChannelFragment gives each adapter (R.id.channel_list_view etc. live in its screen layout, not yet in the build). */
    private static final int LIST = 0x7f0a7001;

    @After
    public void tearDown() {
        // RPClientController is a process-wide singleton, and the tests set a session on it.
        // Clearing it here keeps the next test from starting signed in.
        RPClientController.getInstance().setSessionId(null);
    }

    /**
     * free and watchable are 1/0 flags. A null programme leaves the channel with no schedule,
     * which is the case the rows show as "not available".
     */
    private static Channel channel(String id, int number, int free, int watchable, int tier, String programme) {
        Channel c = new Channel();
        c.setId(id);
        c.setNumber(number);
        c.setFree(free);
        c.setWatchable(watchable);
        c.setTier(tier);
        if (programme != null) {
            Schedule s = new Schedule();
            s.setName(programme);
            // A fixed time range, so the row's time text can be compared verbatim.
            s.setApplyDurationTime("10:00 ~ 11:00");
            c.setSchedule(s);
        }
        return c;
    }

    private static int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static int background(View v) {
        // Compares the resource id the drawable was inflated from, not its pixels.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private List<String> ids(List<Channel> channels) {
        List<String> out = new ArrayList<>();
        for (Channel c : channels) out.add(c.getId());
        return out;
    }

    /** Portrait channel list: bright rows only for channels the signed-in user may watch, premium badge, catch-up icon. */
    @Test
    public void channelRowsShowAccessScheduleAndBadgeFromTheChannel() {
        List<Channel> channels = new ArrayList<>(Arrays.asList(
                channel("free", 1, 1, 0, 1, "News at ten"),
                channel("paid", 2, 0, 1, 2, null),
                channel("locked", 3, 0, 0, 2, "Match")));
        RecycleChannelListAdapter adapter = new RecycleChannelListAdapter(activity, channels, LIST);
        adapter.setNoScheduleMode(false);
        adapter.setSelectionPosition(2);
        // Set before show() so the first bind already sees a signed-in viewer.
        RPClientController.getInstance().setSessionId("session");
        RecyclerView list = show(adapter, RecyclerView.VERTICAL);
        int grey = app.getColor(R.color.color_666666);

        View free = row(list, 0);
        assertEquals("News at ten", ((TextView) free.findViewById(R.id.ch_program_name)).getText().toString());
        assertEquals("10:00 ~ 11:00", ((TextView) free.findViewById(R.id.ch_program_time)).getText().toString());
        assertEquals(View.VISIBLE, free.findViewById(R.id.catchup_schedule_icon).getVisibility());
        assertEquals(Color.WHITE, textColor(free, R.id.ch_program_name));
        assertEquals(View.GONE, free.findViewById(R.id.channel_item_badge).getVisibility());
        assertEquals(R.drawable.channel_list_back, background(free.findViewById(R.id.channel_list_back)));

        // A watchable (bought) channel with no schedule: bright, badge, no catch-up button.
        View paid = row(list, 1);
        assertEquals(app.getString(R.string.schedule_information_is_not_available),
                ((TextView) paid.findViewById(R.id.ch_program_name)).getText().toString());
        assertEquals("--:-- ~ --:--", ((TextView) paid.findViewById(R.id.ch_program_time)).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.catchup_schedule_icon).getVisibility());
        assertEquals(Color.WHITE, textColor(paid, R.id.ch_program_name));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.channel_item_badge).getVisibility());

        // The playing channel is highlighted whatever its access.
        View selected = row(list, 2);
        assertEquals(Color.WHITE, textColor(selected, R.id.ch_program_name));
        assertEquals(R.drawable.channel_list_back_selected, background(selected.findViewById(R.id.channel_list_back)));

        // Not selected and not watchable: greyed.
        adapter.setSelectionPosition(-1);
        adapter.notifyDataSetChanged();
        // notifyDataSetChanged only schedules the rebind. Idling the main looper runs it before
        // the rows are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grey, textColor(row(list, 2), R.id.ch_program_name));
        assertEquals(R.drawable.channel_list_back, background(row(list, 2).findViewById(R.id.channel_list_back)));

        // Signed out: even free and bought channels are greyed.
        RPClientController.getInstance().setSessionId(null);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grey, textColor(row(list, 0), R.id.ch_program_name));
        assertEquals(grey, textColor(row(list, 1), R.id.ch_program_name));
    }

    /** A row tap plays the channel; the catch-up icon opens that channel's catch-up panel (ChannelFragment.onClick). */
    @Test
    public void rowAndCatchupIconReportTheirViewAndPosition() {
        List<Channel> channels = new ArrayList<>(Arrays.asList(
                channel("a", 1, 1, 0, 1, "A"), channel("b", 2, 1, 0, 1, "B")));
        RecycleChannelListAdapter adapter = new RecycleChannelListAdapter(activity, channels, LIST);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter, RecyclerView.VERTICAL);

        row(list, 1).findViewById(R.id.frame).performClick();
        row(list, 0).findViewById(R.id.catchup_schedule_icon).performClick();
        // Each recorded click has the form "viewId@listId:position". The position is the adapter
        // position of the row that owns the tapped view.
        assertEquals(Arrays.asList("frame@" + LIST + ":1", "catchup_schedule_icon@" + LIST + ":0"), clicks);
    }

    /**
     * A long press and a drag on the portrait list, through ItemTouchHelper and
     * ItemTouchHelperCallback as ChannelFragment attaches them. The new order reaches
     * ChannelFragment.changedChannelList once, when the row is dropped; the first row never moves.
     */
    @Test
    public void dragReordersTheChannelListAndReportsOncePerDrag() {
        List<Channel> channels = new ArrayList<>(Arrays.asList(
                channel("c1", 1, 1, 0, 1, "1"), channel("c2", 2, 1, 0, 1, "2"), channel("c3", 3, 1, 0, 1, "3"),
                channel("c4", 4, 1, 0, 1, "4"), channel("c5", 5, 1, 0, 1, "5")));
        RecycleChannelListAdapter adapter = new RecycleChannelListAdapter(activity, channels, LIST);
        List<List<String>> reported = new ArrayList<>();
        adapter.setChannelOrderListener(newOrder -> reported.add(ids(newOrder)));
        RecyclerView list = show(adapter, RecyclerView.VERTICAL);
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        int rowHeight = row(list, 0).getHeight();
        // A zero height would make every drag distance zero and the test would pass vacuously.
        assertTrue(rowHeight > 0);

        // Drag the second row down past the fourth.
        drag(list, row(list, 1), 1, rowHeight * 5 / 2);
        assertEquals(Arrays.asList(Arrays.asList("c1", "c3", "c4", "c2", "c5")), reported);
        // The adapter reorders the caller's list in place rather than replacing it.
        assertSame(channels, adapter.getChannelList());

        // Drag the fourth row up to the first row's place: it stops below the first row.
        reported.clear();
        // The row centre starts at 3.5 rows and moves 3 rows up to 0.5 rows, over the first row.
        // c4 still only reaches index 1.
        drag(list, row(list, 3), 3, -rowHeight * 3);
        assertEquals(Arrays.asList(Arrays.asList("c1", "c2", "c3", "c4", "c5")), reported);

        // The step onto the first row (which ItemTouchHelper offers once the row is pulled above
        // the list's top edge) is refused, so that drag reports nothing.
        reported.clear();
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // onMove is called directly onto position 0. It returns true, yet the list keeps its
        // order.
        assertTrue(callback.onMove(list, second, list.findViewHolderForAdapterPosition(0)));
        // clearView is where a finished drag is reported. It reports nothing here because no
        // position changed.
        callback.clearView(list, second);
        assertEquals(0, reported.size());
        assertEquals(Arrays.asList("c1", "c2", "c3", "c4", "c5"), ids(channels));

        // A long press without a move reports nothing, and swiping is off.
        drag(list, row(list, 2), 2, 0);
        assertEquals(0, reported.size());
        // ItemTouchHelper packs movement flags as idle in bits 0-7, swipe in bits 8-15 and drag in
        // bits 16-23. This extracts the swipe byte.
        int swipeFlags = (callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)) >> 8) & 0xff;
        assertEquals(0, swipeFlags);
    }

    /** Channel card pager: which prompt a card shows for the viewer's session and the channel's access. */
    @Test
    public void channelCardAsksToLogInOrBuyOnlyForChannelsTheViewerCannotWatch() {
        List<Channel> channels = new ArrayList<>(Arrays.asList(
                channel("first", 1, 1, 0, 1, "Morning"), channel("free2", 2, 1, 0, 1, null),
                channel("bought", 3, 0, 1, 2, null), channel("locked", 4, 0, 0, 2, null)));
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(activity, channels, LIST);
        adapter.setClickListener(recorder);
        // The message type must be set before the first bind, because each card's prompt is
        // decided when the card is bound.
        adapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOT_LOGIN, "");
        RecyclerView pager = show(adapter, RecyclerView.HORIZONTAL);

        // Signed out: only the first channel, when free, plays without a prompt.
        assertEquals("Morning", ((TextView) row(pager, 0).findViewById(R.id.schedule)).getText().toString());
        assertEquals(View.GONE, row(pager, 0).findViewById(R.id.plan).getVisibility());
        View free2 = row(pager, 1);
        assertEquals(View.VISIBLE, free2.findViewById(R.id.plan).getVisibility());
        assertEquals(app.getString(R.string.need_to_log_in_channel), ((TextView) free2.findViewById(R.id.plan)).getText().toString());
        assertEquals(View.GONE, free2.findViewById(R.id.preview).getVisibility());

        // Signed in, a premium package not bought: bought and free channels show nothing, the
        // locked one asks to buy with the package label.
        RPClientController.getInstance().setSessionId("session");
        adapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOT_PREMIUM_CHANNEL, "Gold");
        // Even with the volume icon on, the locked card is expected to hide its mute button.
        adapter.setVolumeIcon(true);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row(pager, 1).findViewById(R.id.plan).getVisibility());
        assertEquals(View.GONE, row(pager, 2).findViewById(R.id.plan).getVisibility());
        View locked = row(pager, 3);
        assertEquals(app.getString(R.string.need_to_make_purchase_channels), ((TextView) locked.findViewById(R.id.plan)).getText().toString());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.preview).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.vertical_mute).getVisibility());

        // Nothing bought at all: the buy prompt without the package label.
        adapter.setMessageType(Constants.CHANNEL_SCREEN_USER_STATUS_NOTHING_PURCHASE, "");
        adapter.notifyDataSetChanged();
        // Idling lets the rebind with the new message type run before row 3 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(pager, 3).findViewById(R.id.plan).getVisibility());
        assertEquals(View.GONE, row(pager, 3).findViewById(R.id.preview).getVisibility());

        // The prompt opens the plans (ChannelFragment.onClick -> goPurchase).
        row(pager, 3).findViewById(R.id.plan).performClick();
        assertEquals(Arrays.asList("plan@" + LIST + ":3"), clicks);
    }

    /** Landscape list: the playing channel is highlighted, a channel with no schedule says so and hides the time. */
    @Test
    public void landscapeRowsHighlightThePlayingChannel() {
        List<Channel> channels = new ArrayList<>(Arrays.asList(channel("a", 1, 1, 0, 1, "A show"), channel("b", 2, 1, 0, 1, null)));
        RecycleChannelLandAdapter adapter = new RecycleChannelLandAdapter(activity, channels, LIST);
        adapter.setSelectionPosition(1);
        adapter.setClickListener(recorder);
        RecyclerView list = show(adapter, RecyclerView.VERTICAL);

        View a = row(list, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ch_program_time).getVisibility());
        // Landscape rows use a plain colour background, so the colour is compared directly rather
        // than a resource id.
        assertEquals(app.getColor(R.color.color60_000), ((android.graphics.drawable.ColorDrawable) a.getBackground()).getColor());
        View b = row(list, 1);
        assertEquals(app.getColor(R.color.land_channel_list_bg_focus), ((android.graphics.drawable.ColorDrawable) b.getBackground()).getColor());
        assertEquals(app.getString(R.string.schedule_information_is_not_available), ((TextView) b.findViewById(R.id.ch_program_name)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.ch_program_time).getVisibility());

        a.performClick();
        assertEquals(Arrays.asList("land_channel_bg@" + LIST + ":0"), clicks);
    }

    private static Schedule programme(String name, long startMillis, int seconds, String url) {
        Schedule s = new Schedule();
        s.setName(name);
        // Start times use the server format yyyyMMddHHmmss in the default time zone, which is the
        // format DateUtil parses.
        s.setStartDt(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(startMillis)));
        s.setDuration(seconds);
        s.setUrl(url);
        return s;
    }

    /** Catch-up programme list: live, playable past, unplayable past and coming rows, and the chosen row. */
    @Test
    public void catchupRowsMarkLiveAndPlayablePastProgrammes() {
        // Times are relative to now, so past, live and coming hold whenever the test runs. "on
        // air" started 10 minutes ago and lasts 3600 s.
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        List<Schedule> day = Arrays.asList(
                programme("past, recorded", now - 3 * hour, 3600, "https://cdn.example/past.mpd"),
                programme("past, no recording", now - 2 * hour, 3600, ""),
                programme("on air", now - 10 * 60_000L, 3600, null),
                programme("later", now + 2 * hour, 3600, null));
        CatchupListAdapter adapter = new CatchupListAdapter(activity, -1);
        adapter.setData(day);
        // 1 marks the channel as having catch-up. The end of the test switches it to 0.
        adapter.setIsCachup(1);
        android.widget.ListView parent = new android.widget.ListView(activity);
        int cyan = app.getColor(R.color.color35ffff);

        // A null convertView makes the adapter inflate a fresh row.
        View recorded = adapter.getView(0, null, parent);
        assertEquals(Color.WHITE, textColor(recorded, R.id.ch_program_name));
        assertEquals(R.drawable.circle_disable_catchup, background(recorded.findViewById(R.id.circle)));
        View noRecording = adapter.getView(1, null, parent);
        assertEquals(cyan, textColor(noRecording, R.id.ch_program_name));
        View live = adapter.getView(2, null, parent);
        assertEquals(cyan, textColor(live, R.id.ch_program_name));
        assertEquals(R.drawable.circle_live, background(live.findViewById(R.id.circle)));
        View later = adapter.getView(3, null, parent);
        assertEquals(cyan, textColor(later, R.id.ch_program_name));
        assertEquals(R.drawable.circle_disable_catchup, background(later.findViewById(R.id.circle)));

        // The programme being played is marked, reusing the recycled row.
        adapter.setSelectionPosition(0);
        // Passing an existing row as convertView must return that same view, rebound for position
        // 0.
        View chosen = adapter.getView(0, later, parent);
        assertSame(later, chosen);
        assertEquals(Color.WHITE, textColor(chosen, R.id.ch_program_name));
        assertEquals(R.drawable.circle_foc, background(chosen.findViewById(R.id.circle)));

        // A channel without catch-up: past programmes are not offered bright.
        adapter.setIsCachup(0);
        adapter.setSelectionPosition(-1);
        assertEquals(cyan, textColor(adapter.getView(0, null, parent), R.id.ch_program_name));
    }

    /** Date strip: today in white, one selection bar, and a tap moves the bar and asks for that day. */
    @Test
    public void catchupDateStripMarksTodayAndMovesTheSelectionOnTap() {
        RecycleCatchupAdapter adapter = new RecycleCatchupAdapter(activity, DateUtil.getInstnance().getCatchupDate(), LIST);
        adapter.setClickListener(recorder);
        // Index 7 is today in the 15-day strip, with seven days on each side.
        adapter.setSelection(7);
        RecyclerView strip = show(adapter, RecyclerView.HORIZONTAL);
        int cyan = app.getColor(R.color.color35ffff);

        View today = row(strip, 7);
        View yesterday = row(strip, 6);
        assertEquals(Color.WHITE, textColor(today, R.id.num_days));
        assertEquals(cyan, textColor(yesterday, R.id.num_days));
        assertEquals(View.VISIBLE, today.findViewById(R.id.selection_bar).getVisibility());
        assertEquals(View.GONE, yesterday.findViewById(R.id.selection_bar).getVisibility());

        yesterday.findViewById(R.id.date_layout).performClick();
        // The tap rebinds the strip on the main looper, and the selection bar is only checked
        // after that runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("date_layout@" + LIST + ":6"), clicks);
        assertEquals(View.VISIBLE, row(strip, 6).findViewById(R.id.selection_bar).getVisibility());
        assertEquals(View.GONE, row(strip, 7).findViewById(R.id.selection_bar).getVisibility());
    }

    /** Press, hold for the long-press timeout, move by dy in small steps, release, and let the drop settle. */
    private void drag(RecyclerView list, View row, int pos, int dy) {
        // The touch point is the row's centre in list coordinates, because getTop is relative to
        // the list.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding one second outlasts the long-press timeout, so ItemTouchHelper starts a drag.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Twenty small steps with a 20 ms pause each let ItemTouchHelper swap one neighbour at a
        // time. A single jump would skip the intermediate swaps.
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Two seconds lets the drop animation finish and clearView run, which is where the new
        // order is reported.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
