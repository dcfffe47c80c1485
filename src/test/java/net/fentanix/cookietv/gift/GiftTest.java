package net.fentanix.cookietv.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.purchase.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Gifts: a title gifted from its detail page with paid cookies and shared as a link, claimed from
 * that link, and cancelled from the history.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** Opens a title's detail page from the New Movies list, as a tap on its row does. */
    private Activity detail(String title) throws Exception {
        app.open(new Intent(app.top(), ProductActivity.class).putExtra("api", "CATEGORY").putExtra("categoryId", "cat-new")
                .putExtra("keyword", "New Movies"));
        assertTrue(app.run(() -> AppDriver.texts(app.top()).contains(title), 10000));
        assertTrue(Wallet.press(app.top(), title));
        assertTrue(app.run(() -> app.top() instanceof DetailActivity && app.top().findViewById(R.id.gift_icon) != null
                && app.top().findViewById(R.id.gift_icon).isShown(), 10000));
        app.run(1000);
        return app.top();
    }

    /** Gifts a title through its sheet and the terms popup; returns the link shared. */
    private String gift(Activity d) throws Exception {
        d.findViewById(R.id.gift_icon).performClick();
        assertTrue(app.run(() -> d.findViewById(R.id.submit_button).isShown() && d.findViewById(R.id.submit_button).isEnabled(), 5000));
        d.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.dialogs(d).size() > 0 && AppDriver.dialogs(d).get(0).findViewById(R.id.agree_check_box) != null, 5000));
        Dialog terms = AppDriver.dialogs(d).get(0);
        terms.findViewById(R.id.pop_ok).performClick();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.agree_check_box).performClick();
        terms.findViewById(R.id.pop_ok).performClick();
        return shared();
    }

    /** Runs the main looper until the app opens the share chooser; returns the text it shares (AppDriver.run drops other apps' intents). */
    public static String shared() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        for (Intent next; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                return ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        return null;
    }

    @Test
    public void giftATitleWithPaidCookiesThenTheFriendClaimsItOnce() throws Exception {
        Activity d = detail("Golden Days");
        String link = gift(d);
        // paid for from the paid cookies, the voucher halving the 300
        assertTrue(link, link.startsWith("https://gift.vodshop.example/giftProduct?tradeId="));
        assertEquals(770, Wallet.balance());
        // The Harbour's 900 is more than the 650 paid cookies left: no terms, nothing spent
        Activity h = detail("The Harbour");
        h.findViewById(R.id.gift_icon).performClick();
        assertTrue(app.run(() -> h.findViewById(R.id.submit_button).isShown() && h.findViewById(R.id.submit_button).isEnabled(), 5000));
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.not_enough_cookie)), 5000));
        assertEquals(770, Wallet.balance());

        // the friend signs in on this phone (replacing an old device) and opens the link
        Activity login = app.signIn("+959790000002", "tea2024");
        for (Dialog x : AppDriver.dialogs(login)) x.findViewById(R.id.pop_ok).performClick();
        assertTrue(app.run(login::isFinishing, 5000));
        Activity r = app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app.top(), DetailActivity.class));
        assertTrue(app.run(() -> AppDriver.texts(r).contains(r.getString(R.string.gift_from_str) + "\nရွှေခေတ်"), 5000));
        // the phone turns with the offer open: the rebuilt offer is the same gift
        Activity t = app.turn(true);
        assertTrue(app.run(() -> AppDriver.texts(t).contains(t.getString(R.string.gift_from_str) + "\nရွှေခေတ်"), 5000));
        AppDriver.dialogs(t).get(0).findViewById(R.id.pop_ok).performClick();
        assertTrue(app.run(() -> AppDriver.texts(t).contains(t.getString(R.string.complete)), 5000));
        RPClientController c = RPClientController.getInstance();
        assertEquals(1, c.getRpClient().productCheckWatchable(c.getPlatformId(), "vod-golden", null).execute().body().getWatchable());
        assertEquals(30, Wallet.balance());
        // the link is spent: opened again, it offers nothing
        Activity again = app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app.top(), DetailActivity.class));
        assertTrue(app.run(() -> AppDriver.texts(again).contains(again.getString(R.string.system_error)), 5000));
    }
}
