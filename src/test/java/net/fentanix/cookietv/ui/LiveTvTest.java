package net.fentanix.cookietv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.ItemTouchHelperCallback;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.MyMenuJobsTest;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Schedule;
import net.fentanix.cookietv.service.MyFcmListenerService;
import net.fentanix.cookietv.ui.adapter.RecycleChannelListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live TV from the launcher against the stand-in backend. Playback stops at the player SDK's
 * licence check (error 23): each job is followed to there, with the stream the player was given.
 */
@RunWith(RobolectricTestRunner.class)
// a phone of today's size: on Robolectric's default 320x470dp screen the catch-up list is two rows
// high, and its scroll to the programme on air (from the sixth on) did not end here
@Config(qualifiers = "w411dp-h891dp")
public class LiveTvTest {
    private AppDriver app;
    /** The player's stops (error types). */
    private final List<String> stops = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // a phone has its ANDROID_ID (the app's device id)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() throws Exception {
        // The controller is shared by the whole app, so a channel picked in My Menu would carry
        // into the next test.
        RPClientController.getInstance().setMyMenuSelectionChannel(null);
        app.shutdown();
    }

    private MainActivity live() throws Exception {
        Activity splash = app.launch();
        app.run(500);
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        // Up to 20 s for the splash to hand over to live TV.
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        app.run(2000);
        return (MainActivity) app.top();
    }

    /** Live TV signed in as the seed user (BASIC plan: news, movies and kids, not sports). */
    private MainActivity signedInLive() throws Exception {
        MainActivity main = live();
        MyMenuJobsTest.signIn(app, 0);
        // Signing in must come back to the same live TV screen, not a new one.
        assertTrue(app.run(() -> app.top() == main, 10000));
        backOnTop(main);
        return main;
    }

    /** Live TV is built anew on its return; the session check then starts the channel. */
    private void backOnTop(Activity a) throws Exception {
        // The rebuilt screen's player must exist before a listener is added to it.
        shadowOf(Looper.getMainLooper()).idle();
        watchPlayer(a);
        // The result is not checked: this only waits, up to 5 s, for the channel's first stop.
        app.run(() -> !stops.isEmpty(), 5000);
    }

    private static ChannelFragment channels(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelFragment) return (ChannelFragment) f;
        }
        // Fails the test when live TV is not on the screen.
        throw new AssertionError("no live TV");
    }

    private static RecyclerView list(Activity main) {
        return channels(main).getView().findViewById(R.id.channel_list_view);
    }

    private static List<String> names(List<Channel> channels) {
        List<String> out = new ArrayList<>();
        for (Channel c : channels) out.add(c.getName());
        return out;
    }

    /** Records where the player stops from now on. */
    private void watchPlayer(Activity main) {
        // The listener belongs to the current player; a rebuilt screen has a new one, so this is
        // called again after a return.
        PlayerController pc = ((PlayerView) channels(main).getView().findViewById(R.id.player_view)).getPlayerController();
        pc.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onError(BranovexPlayerException e) {
                stops.add(String.valueOf(e.getType()));
            }
        });
    }

    /** The stream live TV last gave the player. */
    private static String playing(Activity main) {
        // A private field read by its name.
        return ReflectionHelpers.getField(channels(main), "currentPlayUrl");
    }

    private void tapRow(Activity main, int position, int view) throws Exception {
        RecyclerView list = list(main);
        // Rows off screen have no view holder, so the row is scrolled into view and laid out
        // first.
        list.scrollToPosition(position);
        app.run(300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** The programme the backend lays out for Cookie News at this hour (its seeded day from midnight). */
    private static String newsNow() {
        // Starting hours of the seeded day. Worked example: at 10 the last start not after it is
        // 9, "Talk of the Town"; 0 ≤ any hour, so the loop always stops.
        int[] starts = {0, 6, 8, 9, 12, 14, 18, 20};
        String[] names = {"Night Desk", "Morning News", "Market Watch", "Talk of the Town", "Midday News", "Documentary Hour", "Evening News", "World Tonight"};
        // The device's own clock and time zone, which the backend's day is taken to share.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int i = starts.length - 1;
        while (starts[i] > hour) i--;
        return names[i];
    }

    /** The backend's channels with the programme on air; a tap switches the player to that channel's stream. */
    @Test
    public void liveTvListsTheBackendsChannelsAndSwitchesChannel() throws Exception {
        MainActivity main = signedInLive();
        List<Channel> shown = ((RecycleChannelListAdapter) list(main).getAdapter()).getChannelList();
        assertEquals(Arrays.asList("Cookie News", "Cookie Movies", "Cookie Sports", "Cookie Kids"), names(shown));
        assertEquals(newsNow(), shown.get(0).getSchedule().getName());
        assertTrue(AppDriver.texts(main).contains(newsNow()));

        // Cleared and listened to afresh so the first stop belongs to this tap.
        stops.clear();
        watchPlayer(main);
        tapRow(main, 1, R.id.frame);
        assertTrue(app.run(() -> !stops.isEmpty(), 10000));
        // 23 is the licence stop, reached only after the stream was handed over.
        assertEquals("23", stops.get(0));
        // Worked example: the server's base URL plus "live/ch-movies/master.m3u8".
        assertEquals(app.server.url() + "live/ch-movies/master.m3u8", playing(main));
        assertEquals("Cookie Movies", ((TextView) main.findViewById(R.id.channel_top_title)).getText().toString());
        assertEquals(1, shown.get(1).getWatchable());
        // the licence stop is shown as the app's message popup
        assertTrue(AppDriver.texts(main).contains("Unable to access License Loader (PlayerSDK.licenseLoader is null)"));
    }

    /** Mistake: a channel outside the plan, its preview used up earlier, stops and offers a plan instead. */
    @Test
    public void channelOutsideThePlanOffersAPlanOnceThePreviewIsUsed() throws Exception {
        // the stored channel order keeps the preview seconds: a minute of Cookie Sports is used
        RPClientController.getInstance().insertChannel("[{id:'ch-sports', number:3, previewTime:60}]");
        MainActivity main = signedInLive();
        tapRow(main, 2, R.id.frame);
        // One second of Cookie Sports is played.
        app.run(1000);

        Channel[] stored = new Gson().fromJson(RPClientController.getInstance().getChannel(), Channel[].class);
        assertEquals("ch-sports", stored[2].getId());
        // 60 stored + 1 s played = 61.
        assertEquals(61, stored[2].getPreviewTime());
        // Only the channel played gains preview time; Cookie News stays at 0.
        assertEquals(0, stored[0].getPreviewTime());
        RecyclerView pager = main.findViewById(R.id.ch_view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.need_to_make_purchase_channels)));

        AppDriver.tap(main, main.getString(R.string.need_to_make_purchase_channels));
        assertTrue(app.run(() -> app.top() instanceof PurchasePlanActivity, 5000));
    }

    private static PlayerView player(Activity main) {
        return channels(main).getView().findViewById(R.id.player_view);
    }

    /** Mute, full screen, scaling, share, exit, and the stop when another device takes over. */
    @Test
    public void liveControls() throws Exception {
        // Not signed in: these controls do not need a session.
        MainActivity main = live();
        View mute = main.findViewById(R.id.mute_btn);
        // The volume goes 1, 0 on mute, then 1 again.
        assertEquals(1f, player(main).getPlayerController().getVolume(), 0);
        mute.performClick();
        assertEquals(0f, player(main).getPlayerController().getVolume(), 0);
        mute.performClick();
        assertEquals(1f, player(main).getPlayerController().getVolume(), 0);

        // The same activity must still be shown after the turn: the turn does not rebuild it.
        assertEquals(main, landscape());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, main.findViewById(R.id.channel_list_layout).getVisibility());

        ((ListView) main.findViewById(R.id.live_crop_list)).performItemClick(null, 1, 1);
        assertEquals(1, player(main).getScalingMode());
        assertEquals(1, RPClientController.getInstance().getScailing());

        main.findViewById(R.id.live_share).performClick();
        // Sharing goes through a chooser; the message sits in the intent it wraps.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Cookie News is the channel on air after launch, so the share names it.
        assertEquals("I'm watching Cookie News on CookieTV. Watch it with me!", text.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.live_close).performClick();
        app.run(500);
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.exit_app)));

        Map<String, String> push = new HashMap<>();
        push.put("type", "KICKOUT");
        // "other-device" differs from this device's id, so the exit notice must follow.
        push.put("body", "connectTime=KICKOUT|u-1001|1700000000000|other-device");
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        app.run(500);
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.exit_vod)));
    }

    /**
     * The phone turned to landscape while live TV plays; the controls shown on turning hide by
     * themselves, and a tap on the picture brings them back. Returns the screen then shown.
     */
    private Activity landscape() throws Exception {
        Activity shown = app.turn(true);
        View controls = shown.findViewById(R.id.live_player_controller);
        // The controls shown on turning hide within 6 s.
        assertTrue(app.run(() -> controls.getVisibility() == View.GONE, 6000));
        shown.findViewById(R.id.ff_p).performClick();
        // Time for the controls to appear after the tap.
        app.run(600);
        assertEquals(View.VISIBLE, controls.getVisibility());
        return shown;
    }

    /**
     * A plan holder turns the phone while a channel of the plan plays: it goes on full screen, the
     * controls offer no preview and no plan, and turned back the list shows with that channel.
     */
    @Test
    public void turningThePhoneKeepsTheChannelPlaying() throws Exception {
        MainActivity main = signedInLive();
        tapRow(main, 1, R.id.frame);
        app.run(1000);
        String movies = app.server.url() + "live/ch-movies/master.m3u8";
        Activity land = landscape();
        // The turn must keep the stream, not restart on another channel.
        assertEquals(movies, playing(land));
        assertTrue((land.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A plan holder on a channel of the plan sees neither the preview nor the plan offer.
        assertEquals(View.GONE, land.findViewById(R.id.live_preview).getVisibility());
        assertEquals(View.GONE, land.findViewById(R.id.live_plan).getVisibility());

        // Turning back may return another activity, so every check below uses the one returned.
        Activity port = app.turn(false);
        app.run(500);
        assertEquals(View.VISIBLE, port.findViewById(R.id.channel_list_layout).getVisibility());
        assertEquals("Cookie Movies", ((TextView) port.findViewById(R.id.channel_top_title)).getText().toString());
        assertEquals(movies, playing(port));
    }

    /** A row dragged up keeps its place after the app restarts. */
    @Test
    public void reorderedChannelsStayInOrderAfterARestart() throws Exception {
        MainActivity main = live();
        RecyclerView list = list(main);
        RecycleChannelListAdapter adapter = (RecycleChannelListAdapter) list.getAdapter();
        // The drag is driven through the callback itself, without touch events.
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback(adapter);
        list.scrollToPosition(3);
        app.run(300);
        RecyclerView.ViewHolder kids = list.findViewHolderForAdapterPosition(3);
        // Two moves take Cookie Kids from row 3 to row 1; each target row must be laid out.
        drag.onMove(list, kids, list.findViewHolderForAdapterPosition(2));
        app.run(100);
        drag.onMove(list, kids, list.findViewHolderForAdapterPosition(1));
        app.run(100);
        // Ending the drag must leave the new order stored, because the restart below reads it
        // back.
        drag.clearView(list, kids);
        app.run(500);
        List<String> order = Arrays.asList("Cookie News", "Cookie Kids", "Cookie Movies", "Cookie Sports");
        assertEquals(order, names(adapter.getChannelList()));

        // The restart is a new MainActivity; only what was stored keeps the order.
        main.finish();
        Activity again = app.launch();
        assertTrue(app.run(() -> app.top() instanceof MainActivity && app.top() != main, 20000));
        app.run(2000);
        assertEquals(order, names(((RecycleChannelListAdapter) list(app.top()).getAdapter()).getChannelList()));
    }

    private static String yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Eight digits with the year first, in the device's time zone, as found in the catch-up
        // schedule ids.
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    /** Opens Cookie Movies' catch-up list on yesterday, as the user taps it. */
    private ListView yesterdaysMovies(Activity main) throws Exception {
        tapRow(main, 1, R.id.catchup_schedule_icon);
        ListView programmes = main.findViewById(R.id.catchup_list_view);
        assertTrue(app.run(() -> programmes.getAdapter().getCount() > 0, 10000));
        RecyclerView days = main.findViewById(R.id.catchup_date_list_view);
        // Row 6 of the day list is yesterday, as the wait below checks by the schedule id.
        days.scrollToPosition(6);
        app.run(300);
        days.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.date_layout).performClick();
        // The list first shows another day, so the wait is for programmes whose ids carry
        // yesterday's date.
        assertTrue(app.run(() -> programmes.getAdapter().getCount() > 0
                && ((Schedule) programmes.getAdapter().getItem(0)).getScheduleId().contains(yesterday()), 10000));
        return programmes;
    }

    /** Yesterday's programme of a channel from its catch-up list. */
    @Test
    public void catchUpPlaysAPastProgrammeOfTheChosenDay() throws Exception {
        MainActivity main = signedInLive();
        ListView programmes = yesterdaysMovies(main);
        String day = yesterday();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < programmes.getAdapter().getCount(); i++) {
            names.add(((Schedule) programmes.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Night Feature", "Golden Days", "The River", "Short Films", "Monsoon Letters", "Film Talk",
                "Afternoon Classics", "Prime Feature"), names);

        stops.clear();
        watchPlayer(main);
        // Item 1 is "Golden Days"; its stream ends with "-1" after the date.
        programmes.performItemClick(null, 1, 1);
        assertTrue(app.run(() -> !stops.isEmpty(), 10000));
        assertEquals("23", stops.get(0));
        // Worked example: base URL, then "catchup/ch-movies-", yesterday's date and
        // "-1/manifest.mpd".
        assertEquals(app.server.url() + "catchup/ch-movies-" + day + "-1/manifest.mpd", playing(main));
        assertTrue(channels(main).getIsCatchupMode());
        // a double tap on the right of the picture skips 10 s
        TextView ff = main.findViewById(R.id.ff_p);
        // Two clicks in a row make the double tap; 600 ms lets the skip label show.
        ff.performClick();
        ff.performClick();
        app.run(600);
        assertEquals("+10", ff.getText().toString());
    }

    /** Catch-up without signing in asks the user to log in. */
    @Test
    public void catchUpAsksToLogIn() throws Exception {
        MainActivity main = live();
        // Item 0 is picked without a session.
        yesterdaysMovies(main).performItemClick(null, 0, 0);
        app.run(500);
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.catchup_when_not_login)));
    }

    /** A channel picked in My Menu's channel grid plays on live TV. */
    @Test
    public void myMenuChannelGridOpensThatChannel() throws Exception {
        MainActivity main = signedInLive();
        main.findViewById(R.id.menuBtn).performClick();
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity, 10000));
        Activity menu = app.top();
        app.run(1000);
        menu.findViewById(R.id.tv_channel_btn).performClick();
        GridView channels = menu.findViewById(R.id.channel_grid_view);
        int kids = 0;
        while (!"Cookie Kids".equals(((Channel) channels.getAdapter().getItem(kids)).getName())) kids++;
        channels.performItemClick(null, kids, kids);
        // Picking a channel closes My Menu.
        assertTrue(app.run(menu::isFinishing, 5000));
        stops.clear();
        backOnTop(main);
        // live TV rebuilt on its return may pass over another channel on its way to the one picked
        String kidsStream = app.server.url() + "live/ch-kids/master.m3u8";
        // Both the Cookie Kids stream and a stop are needed before the last stop is read.
        assertTrue(app.run(() -> kidsStream.equals(playing(main)) && !stops.isEmpty(), 10000));
        // The last stop, not the first: earlier stops may come from a channel passed on the way.
        assertEquals("23", stops.get(stops.size() - 1));
        assertEquals("Cookie Kids", ((TextView) main.findViewById(R.id.channel_top_title)).getText().toString());
    }

    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    private static List<String> channelInfo(Activity screen) {
        List<Dialog> shown = AppDriver.dialogs(screen);
        // The popup latest in the list holds the grid; with no popup this throws.
        GridView g = grid(shown.get(shown.size() - 1).getWindow().getDecorView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) out.add(((Channel) g.getAdapter().getItem(i)).getName());
        return out;
    }

    /** Channel info: a second tap on a plan's live TV cell in the plan grid lists the plan's channels. */
    @Test
    public void planGridShowsThePlansChannels() throws Exception {
        MainActivity main = live();
        main.findViewById(R.id.plan_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof PurchasePlanActivity, 5000));
        Activity plans = app.top();
        app.run(2000);
        View row = plans.findViewById(R.id.plan_tier_livetv);
        List<View> cells = findAll(row, R.id.plan_item_column_livetv_image);
        // Cell 1's plan is already the one picked, so one tap lists its channels.
        cells.get(1).performClick();
        app.run(500);
        assertTrue(AppDriver.texts(plans).contains(plans.getString(R.string.channels_in_plan)));
        // This plan's channels include Cookie Sports.
        assertEquals(Arrays.asList("Cookie News", "Cookie Movies", "Cookie Sports", "Cookie Kids"), channelInfo(plans));
        assertTrue(AppDriver.tap(plans, "Close"));
        app.run(500);

        // another plan: the first tap picks it, the second lists its channels
        cells.get(0).performClick();
        app.run(500);
        // A first tap on another plan only picks it: no popup opens.
        assertEquals(0, AppDriver.dialogs(plans).size());
        cells.get(0).performClick();
        app.run(500);
        // This plan lacks Cookie Sports.
        assertEquals(Arrays.asList("Cookie News", "Cookie Movies", "Cookie Kids"), channelInfo(plans));
    }

    private static List<View> findAll(View v, int id) {
        List<View> out = new ArrayList<>();
        // The view itself is included; every match is collected in tree order.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(findAll(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }
}
