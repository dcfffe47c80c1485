/*
 * Tests the events and promotions screens by driving the app under Robolectric, with a new
 * signed-in driver built before each test and shut down after it. The event helper asks the
 * backend for an event through the app's own client, turns the reply back into JSON and opens
 * EventActivity with it. The popup helper waits for a dialog that shows a given view. The check-in
 * test goes from My Menu's event button to a daily check-in that raises the balance and is refused
 * the second time that day. It then moves to the lucky draw, whose ticket count and user code are
 * read before its button leads to plan purchase.
 */
package net.fentanix.cookietv.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.EventActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.purchase.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events and promotions: an event page's button, the daily check-in from My Menu's promotions (once
 * a day), and the lucky draw's tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Replaced in each setUp and shut down in each tearDown, so no test sees another's app state.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** Opens an event's page as a notice does: the event asked of the backend, handed on as JSON. */
    private Activity event(String id) throws Exception {
        // execute() blocks until the backend answers, so the JSON extra is complete before the
        // activity is opened.
        String json = new Gson().toJson(RPClientController.getInstance().getRpClient().getEvent(id).execute().body());
        Activity e = app.open(new Intent(app.top(), EventActivity.class).putExtra("event", json));
        // Lets the opened page run for 500 before the caller clicks its button.
        app.run(500);
        return e;
    }

    @Test
    public void anEventsButtonJoinsItUnlessItHasEnded() throws Exception {
        Activity e = event("ev-checkin");
        e.findViewById(R.id.event_button).performClick();
        // run(condition, limit) is asserted true, so it must report whether the condition held
        // within 5000; the joined event's completed text is the expected outcome.
        assertTrue(app.run(() -> AppDriver.texts(e).contains(e.getString(R.string.completed_event)), 5000));
        // ev-water is expected to have ended, so the same button yields the expired message
        // instead.
        Activity ended = event("ev-water");
        ended.findViewById(R.id.event_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(ended).contains(ended.getString(R.string.expired_event)), 5000));
    }

    /** The popup holding a view, once shown. */
    private Dialog popup(Activity m, int id) throws Exception {
        // A one-element array lets the polling lambda record its find, since a lambda can only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        assertTrue(app.run(() -> {
            // Both checks are needed, so a dialog that only holds the view while hiding it is not
            // taken; the last matching dialog wins.
            for (Dialog d : AppDriver.dialogs(m)) if (d.findViewById(id) != null && d.findViewById(id).isShown()) found[0] = d;
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    @Test
    public void checkInOnceADayThenSeeTheDrawTickets() throws Exception {
        Activity m = app.open(new Intent(app.top(), MyMenuActivity.class));
        // The null check covers the time before My Menu has inflated the button.
        assertTrue(app.run(() -> m.findViewById(R.id.event_btn) != null && m.findViewById(R.id.event_btn).isShown(), 10000));
        m.findViewById(R.id.event_btn).performClick();
        assertTrue(app.run(() -> AppDriver.texts(m).contains("Daily check-in") && AppDriver.texts(m).contains("Lucky draw"), 5000));
        assertTrue(Wallet.press(m, "Daily check-in"));
        // The check-in popup is found by its button, and that same button is clicked.
        popup(m, R.id.daily_check_in_button).findViewById(R.id.daily_check_in_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.checked_in_completed)), 5000));
        int after = Wallet.balance();
        // A successful check-in must leave the balance above 920.
        assertTrue(after > 920);
        // a second check-in the same day is refused
        AppDriver.tap(m, m.getString(R.string.confirm));
        popup(m, R.id.daily_check_in_button).findViewById(R.id.daily_check_in_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.check_in_already_completed)), 5000));
        // The refused check-in credits nothing: the balance equals the one read after the first.
        assertEquals(after, Wallet.balance());

        // the lucky draw: one ticket per plan bought since the draw began, and the way to buy one
        AppDriver.tap(m, m.getString(R.string.confirm));
        // The check-in popup's close button is pressed so that the lucky draw can be opened from
        // the list.
        popup(m, R.id.daily_check_in_button).findViewById(R.id.close_btn).performClick();
        assertTrue(Wallet.press(m, "Lucky draw"));
        Dialog draw = popup(m, R.id.lucky_draw_ticket);
        // The ticket count is polled, since the draw's text may be set only after the popup is
        // shown.
        assertTrue(app.run(() -> "1".contentEquals(((TextView) draw.findViewById(R.id.lucky_draw_ticket)).getText()), 5000));
        assertEquals("CT1001", ((TextView) draw.findViewById(R.id.lucky_draw_usercode)).getText().toString());
        draw.findViewById(R.id.lucky_draw_button).performClick();
        // The draw's button should bring plan purchase to the top, the way a ticket is bought.
        assertTrue(app.run(() -> app.top() instanceof PurchasePlanActivity, 5000));
    }
}
