/*
 * Tests buying a TV plan with cookies on the plan screen, with a new signed-in driver built before
 * each test and shut down after it. The choose helper opens PurchasePlanActivity, optionally
 * presses a tier by its shown price, picks the 30-day term and submits. Extending the active BASIC
 * plan goes through a confirm dialog and a sheet priced at 900 (1,000 less a 100 voucher) against
 * 920 cookies. It leaves 20 cookies and a later BASIC end date, read from the backend. Picking
 * another plan first shows a warning that names BASIC, and its 2,400 price against 920 is refused
 * with the balance unchanged.
 */
package net.fentanix.cookietv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.vo.ActiveSubscription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Plans: a plan and a term chosen on the plan screen, paid with cookies. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    /**
     * Replaced in each setUp and shut down in each tearDown.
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

    /** Opens the plan screen, picks the tier shown with a price (or keeps the first), a 30-day term, and submits. */
    private Activity choose(String tier) throws Exception {
        // Opened on top of whatever activity the driver reports as topmost.
        Activity p = app.open(new Intent(app.top(), PurchasePlanActivity.class));
        assertTrue(app.run(() -> p.findViewById(R.id.start_your_sub_button).isShown(), 10000));
        // A null tier presses nothing, leaving the plan screen's initial selection.
        if (tier != null) assertTrue(Wallet.press(p, tier));
        p.findViewById(R.id.start_your_sub_button).performClick();
        // The term choices appear only after the start button is clicked.
        assertTrue(app.run(() -> AppDriver.texts(p).contains("30 days"), 5000));
        assertTrue(Wallet.press(p, "30 days"));
        p.findViewById(R.id.submit_button).performClick();
        return p;
    }

    /**
     * Returns the expiry of the active subscription named BASIC, or null when the backend lists
     * none by that name.
     */
    private static String basicExpiry() throws Exception {
        RPClientController c = RPClientController.getInstance();
        // Asked with the app's own client and platform id, so the backend reports the same account
        // the screens use.
        List<ActiveSubscription> plans = c.getRpClient().activeSubscriptionList(c.getPlatformId()).execute().body().getList();
        for (ActiveSubscription s : plans) if (s.getName().equals("BASIC")) return s.getExpireDt();
        return null;
    }

    @Test
    public void extendingTheActivePlanSpendsCookiesAndMovesItsEnd() throws Exception {
        String before = basicExpiry();
        Activity p = choose("1,000");
        // the same plan is active: the extension is confirmed first
        assertTrue(app.run(() -> AppDriver.dialogs(p).size() > 0, 5000));
        assertTrue(AppDriver.tap(p, p.getString(R.string.confirm)));
        // the sheet: 1,000 less the plan voucher's 100
        assertTrue(app.run(() -> AppDriver.texts(p).contains("900") && AppDriver.texts(p).contains("920") && p.findViewById(R.id.purchase_layout).findViewById(R.id.submit_button).isEnabled(), 5000));
        // Scoped to purchase_layout because choose also clicks a submit_button on the term sheet.
        p.findViewById(R.id.purchase_layout).findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(p).contains(p.getString(R.string.confirm_tvplan)), 5000));
        assertTrue(AppDriver.tap(p, p.getString(R.string.confirm)));
        assertTrue(app.run(() -> AppDriver.texts(p).contains(p.getString(R.string.purchase_is_completed)), 5000));
        // 920 held minus the 900 charged leaves 20.
        assertEquals(20, Wallet.balance());
        // The end dates are compared as strings, so the later date must sort after the earlier one
        // in the backend's format; the message shows both.
        assertTrue(before + " -> " + basicExpiry(), basicExpiry().compareTo(before) > 0);
    }

    @Test
    public void anotherPlanIsWarnedOfAndTooFewCookiesBuyNothing() throws Exception {
        Activity p = choose(null);
        // The texts are joined so that "[ BASIC ]" matches even where the warning splits it across
        // views.
        assertTrue(app.run(() -> String.join(" ", AppDriver.texts(p)).contains("[ BASIC ]"), 5000));
        assertTrue(AppDriver.tap(p, p.getString(R.string.confirm)));
        assertTrue(app.run(() -> AppDriver.texts(p).contains("2,400") && AppDriver.texts(p).contains("920"), 5000));
        p.findViewById(R.id.purchase_layout).findViewById(R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(p).contains(p.getString(R.string.not_enough_cookie)), 5000));
        // A refused purchase spends nothing.
        assertEquals(920, Wallet.balance());
    }
}
