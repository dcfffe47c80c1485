/*
 * Tests the daily check-in popup and its confirm popup against a MockWebServer. setUp hosts the
 * dialogs in a themed AppCompatActivity, points RPClientController's static server address at the
 * mock server, and registers this test on the Otto bus so popup, back and fragment-change events
 * collect in posted. Each test queues JSON replies in the order the popup requests them, shows the
 * popup, and runs the main looper with pumpUntil until views fill or an event arrives. tearDown
 * unregisters and restores the address and session, since both live in shared static state and
 * would leak into other tests.
 */
package net.fentanix.cookietv.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.PicassoProvider;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.dao.DailyCheckHistoryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The daily check-in popup (210) against a local server, and the confirm popup (211) it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyCheckTest {
    /** Wednesday 15 May 2024, 12:00 UTC: day 4 of the Sunday-to-Saturday week. */
    private static final long WEDNESDAY_NOON = 1715774400000L;
    /**
     * Rewards of 10 to 70 for days 1 to 7, day 7 with its special resource; history holds days 1
     * and 2, and the next reset is twelve hours after server time. With day 4 as today, day 3 is
     * absent from history and so counts as missed.
     */
    private static final String WEEK = "{'resultCode':'100','serverTime':" + WEDNESDAY_NOON + ",'nextServerResetTime':" + (WEDNESDAY_NOON + 43200000L)
            + ",'rewardMapping':{'1':{'amount':10},'2':{'amount':20},'3':{'amount':30},'4':{'amount':40},'5':{'amount':50},'6':{'amount':60},"
            + "'7':{'amount':70,'useSpecialResource':true}},'historyMapping':{'1':1,'2':1}}";

    /**
     * Every bus event the popups post, in order; tests take them from the front with remove(0).
     */
    private final List<Object> posted = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    /**
     * Read before setUp overwrites the static address, so tearDown can put it back.
     */
    private final String realServer = RPClientController.RP_SERVER;
    private AppCompatActivity activity;

    /**
     * Otto delivers by parameter type, so each subscriber catches one event class.
     */
    @Subscribe public void onPopup(SetPopupEvent e) { posted.add(e); }
    @Subscribe public void onBack(DialogBackEvent e) { posted.add(e); }
    @Subscribe public void onChange(FragmentChangeEvent e) { posted.add(e); }

    @Before
    public void setUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme before it is created, so the theme is set
        // ahead of setup.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // Picasso gets its context from this provider, which the popups need when they load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.fentanix.cookietv.com.squareup.picasso");
        server.start();
        // The mock server's root URL becomes the base of every request the client sends, so
        // requests come back with paths like /api/event/daily_check_in/history.
        RPClientController.RP_SERVER = server.url("/").toString();
        RPClientController rp = RPClientController.getInstance();
        rp.setContext(activity.getApplication());
        rp.updateLang("en");
        // Clears any session id a previous test left behind.
        rp.setSessionId(null);
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(this);
        RPClientController.RP_SERVER = realServer;
        RPClientController.getInstance().setSessionId(null);
        server.shutdown();
    }

    private static MockResponse json(String singleQuoted) {
        // Lets the JSON be written with single quotes inside Java strings; every apostrophe is
        // replaced, so values must not contain one.
        return new MockResponse().setBody(singleQuoted.replace('\'', '"'));
    }

    /**
     * Replies arrive asynchronously, so the loop idles the paused Robolectric main looper and
     * sleeps 10 ms between checks, failing with an AssertionError after ten seconds.
     */
    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private View showDailyCheck() throws InterruptedException {
        PopDailyCheck popup = new PopDailyCheck(210);
        popup.show(activity.getSupportFragmentManager(), "popDailyCheck");
        // Idling runs the pending fragment transaction, so getView returns the created view.
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getView();
    }

    /** The day cell for day 1 (Sunday) to 7 (Saturday). */
    private static View day(View popup, int day) {
        // Days 1 to 3 are in the first row and 4 to 7 in the second; day 5, for example, is child
        // 1 of the second row.
        ViewGroup row = popup.findViewById(day < 4 ? R.id.daily_check_week1 : R.id.daily_check_week2);
        return row.getChildAt(day < 4 ? day - 1 : day - 4);
    }

    private static String shown(View day) {
        TextView message = day.findViewById(R.id.daily_check_item_checked_message);
        TextView amount = day.findViewById(R.id.daily_check_item_amount);
        // A received or missed day shows its message; otherwise the reward amount is read.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : amount.getText().toString();
    }

    @Test
    public void weekMarksPastDaysAndCheckingInLeadsToTheConfirmPopup() throws Exception {
        server.enqueue(json(WEEK));
        View popup = showDailyCheck();
        // Four cells in the second row mean the history reply has been applied.
        pumpUntil(() -> ((ViewGroup) popup.findViewById(R.id.daily_check_week2)).getChildCount() == 4);

        assertEquals(3, ((ViewGroup) popup.findViewById(R.id.daily_check_week1)).getChildCount());
        assertEquals("Received", shown(day(popup, 1)));
        assertEquals("Received", shown(day(popup, 2)));
        assertEquals("Missed", shown(day(popup, 3)));
        assertEquals("40", shown(day(popup, 4)));
        assertEquals("70", shown(day(popup, 7)));
        assertEquals(4, ((ViewGroup) popup.findViewById(R.id.daily_check_info_container)).getChildCount());

        server.enqueue(json("{'resultCode':'100'}"));
        // MockWebServer answers in queue order: the check-in POST gets the first reply, the
        // history refresh the second, with the new totals.
        server.enqueue(json("{'resultCode':'100','totalAmountReceived':130,'totalAmountToExpire':30}"));
        popup.findViewById(R.id.daily_check_in_button).performClick();
        // The confirm popup is not opened here; it is asked for with a SetPopupEvent on the bus.
        pumpUntil(() -> !posted.isEmpty());

        assertEquals("Received", shown(day(popup, 4)));
        // The first recorded request is the opening history load and is skipped.
        server.takeRequest();
        assertEquals("POST", server.takeRequest().getMethod());
        RecordedRequest history = server.takeRequest();
        assertTrue(history.getPath(), history.getPath().startsWith("/api/event/daily_check_in/history"));

        SetPopupEvent open = (SetPopupEvent) posted.remove(0);
        assertEquals(211, open.getViewType());
        // The issue view carries today's reward, 40 for day 4.
        assertEquals(40, open.getIssueView());
        assertEquals(activity.getString(R.string.checked_in_completed), open.getPopupVO().getTitle());

        // Opened as PopupHandler opens 211.
        PopDailyCheckConfirm confirm = new PopDailyCheckConfirm(211, open.getPopupVO(), open.getIssueView(), open.getData());
        confirm.show(activity.getSupportFragmentManager(), "popDailyCheck");
        shadowOf(Looper.getMainLooper()).idle();
        View v = confirm.getView();
        // The message starts with the amount, and the totals come from the second history reply:
        // 130 available, 30 to expire.
        assertEquals("40 " + activity.getString(R.string.bonus_cookie_has_been_received),
                ((TextView) v.findViewById(R.id.pop_message)).getText().toString());
        assertEquals("130", ((TextView) v.findViewById(R.id.daily_check_confirm_available_cookie)).getText().toString());
        assertEquals("30", ((TextView) v.findViewById(R.id.daily_check_confirm_expire_cookie)).getText().toString());
        v.findViewById(R.id.pop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogBackEvent back = (DialogBackEvent) posted.remove(0);
        // The button posts a DialogBackEvent with action 0 and the same history object the popup
        // was given, then dismisses it.
        assertEquals(0, back.getActionMod());
        assertEquals(211, back.getViewType());
        assertSame(open.getData(), back.getData());
        assertTrue(back.getData() instanceof DailyCheckHistoryResult);
        assertFalse(confirm.isAdded());
    }

    @Test
    public void refusalsBecomeMessagesAndTheBonusLinkOpensFreeHistory() throws Exception {
        server.enqueue(json("{'resultCode':'558'}"));
        showDailyCheck();
        pumpUntil(() -> !posted.isEmpty());
        SetPopupEvent closed = (SetPopupEvent) posted.remove(0);
        // Code 558 while opening becomes a 107 popup carrying the text shown.
        assertEquals(107, closed.getViewType());
        assertEquals("Already Closed Event", closed.getData());

        server.enqueue(json("{'resultCode':'999'}"));
        showDailyCheck();
        pumpUntil(() -> !posted.isEmpty());
        // An unknown code becomes the system error text followed by the code in brackets.
        assertEquals(activity.getString(R.string.system_error) + " [999]", ((SetPopupEvent) posted.remove(0)).getData());

        server.enqueue(json(WEEK));
        View popup = showDailyCheck();
        pumpUntil(() -> ((ViewGroup) popup.findViewById(R.id.daily_check_week2)).getChildCount() == 4);
        server.enqueue(json("{'resultCode':'559'}"));
        popup.findViewById(R.id.daily_check_in_button).performClick();
        pumpUntil(() -> !posted.isEmpty());
        SetPopupEvent already = (SetPopupEvent) posted.remove(0);
        // Code 559 on check-in gives a 209 popup and leaves day 4 showing its amount.
        assertEquals(209, already.getViewType());
        assertEquals(activity.getString(R.string.check_in_already_completed), already.getPopupVO().getTitle());
        assertEquals("40", shown(day(popup, 4)));
        // the event closed in the meantime: the refusal is shown, not a progress dialog left up
        server.enqueue(json("{'resultCode':'558'}"));
        popup.findViewById(R.id.daily_check_in_button).performClick();
        pumpUntil(() -> !posted.isEmpty());
        // The same 558 during check-in is shown as a system error with its code, not as the 107
        // popup seen on opening.
        assertEquals(activity.getString(R.string.system_error) + " [558]", ((SetPopupEvent) posted.remove(0)).getData());

        popup.findViewById(R.id.daily_check_bonus_cookie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bonus link asks, through a FragmentChangeEvent, for view 11 tagged MYHISTORY with
        // parameter FREE.
        FragmentChangeEvent change = (FragmentChangeEvent) posted.remove(0);
        assertEquals(11, change.getChangeView());
        assertEquals("MYHISTORY", change.getTag());
        assertEquals("FREE", change.getParameter());
    }
}
