package net.fentanix.cookietv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.ProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Renting a title with cookies from its detail page, opened from a
 * category list as the app opens it: the plan upsell first, then the sheet with the voucher, the
 * confirmation, the rental and the title's event; a second title from its own page; then a title
 * that costs more than is left.
 */
@RunWith(RobolectricTestRunner.class)
public class RentTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the seed wallet of 920 cookies.
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** Opens a title's detail page from the New Movies list and asks to buy it. */
    private Activity buy(String title) throws Exception {
        // The extras the category list passes: the category id and the title shown for it.
        app.open(new Intent(app.top(), ProductActivity.class).putExtra("api", "CATEGORY").putExtra("categoryId", "cat-new")
                .putExtra("keyword", "New Movies"));
        assertTrue(app.run(() -> AppDriver.texts(app.top()).contains(title), 10000));
        assertTrue(Wallet.press(app.top(), title));
        // The detail page must be on top with its buy button shown before it is taken as the page.
        assertTrue(app.run(() -> app.top() instanceof DetailActivity && app.top().findViewById(R.id.purchase_btn) != null
                && app.top().findViewById(R.id.purchase_btn).isShown(), 10000));
        Activity d = app.top();
        app.run(1000);
        d.findViewById(R.id.purchase_btn).performClick();
        return d;
    }

    /** Submits the sheet and confirms the rental. */
    private void confirm(Activity d) throws Exception {
        // The sheet's submit is what brings the rental confirmation; the charge waits for its Yes.
        d.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(d).contains(d.getString(R.string.confirm_rent)), 5000));
        assertTrue(AppDriver.tap(d, d.getString(R.string.confirm)));
    }

    @Test
    public void rentWithAVoucherSpendsCookiesThenTooFewCookiesForTheNext() throws Exception {
        Activity d = buy("Golden Days");
        // a plan would make it cheaper: the upsell comes first, and buying goes on from it
        assertTrue(app.run(() -> AppDriver.texts(d).contains(d.getString(R.string.want_vod_free)), 5000));
        assertTrue(AppDriver.tap(d, d.getString(R.string.tvod_plan)));
        // the sheet: the balance, the price and the first voucher (half price) applied
        assertTrue(app.run(() -> AppDriver.texts(d).contains("- 150") && AppDriver.texts(d).contains("920"), 5000));
        assertTrue(AppDriver.texts(d).contains("150"));
        // Showing the sheet spends nothing: the charge comes only with the confirmation.
        assertEquals(920, Wallet.balance());
        confirm(d);
        // the title's event is joined with the purchase
        String done = d.getString(R.string.purchase_is_completed) + "\n" + d.getString(R.string.completed_event);
        assertTrue(app.run(() -> AppDriver.texts(d).contains(done), 5000));
        assertTrue(AppDriver.texts(d).contains("Play"));
        // 920 - 150 = 770.
        assertEquals(770, Wallet.balance());

        // a second title from its own page: only it is charged (the first page, covered, is paused)
        Activity r = buy("The River");
        assertTrue(app.run(() -> AppDriver.texts(r).contains(r.getString(R.string.want_vod_free)), 5000));
        assertTrue(AppDriver.tap(r, r.getString(R.string.tvod_plan)));
        // The second sheet must already show the lowered balance of 770.
        assertTrue(app.run(() -> AppDriver.texts(r).contains("770"), 5000));
        confirm(r);
        assertTrue(app.run(() -> AppDriver.texts(r).contains("Play"), 5000));
        // 770 - 300 = 470: only the second title is charged.
        assertEquals(470, Wallet.balance());

        // The Harbour's 900 without a voucher left is more than the 470 left: nothing is bought
        Activity h = buy("The Harbour");
        // The Harbour's 900 against the 470 held.
        assertTrue(app.run(() -> AppDriver.texts(h).contains("900") && AppDriver.texts(h).contains("470"), 5000));
        h.findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(h).contains(h.getString(R.string.not_enough_cookie)), 5000));
        assertEquals(470, Wallet.balance());
        // its Yes leads to My Menu, where the wallet is filled
        for (Dialog x : AppDriver.dialogs(h)) if (x.findViewById(R.id.pop_ok) != null) x.findViewById(R.id.pop_ok).performClick();
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity, 5000));
    }
}
