/*
 * Drives the coupon popups of My Menu on a signed-in app and checks the wallet after each attempt
 * to register a code. The register popup's field is found by polling the activity's open dialogs,
 * then a code is typed and the register button in that same window is clicked. The one test runs
 * in a fixed order, an empty code, a new code, then that code in upper case, and the balance goes
 * 920, 1120, 1120.
 */
package net.fentanix.cookietv.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.purchase.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coupons and vouchers: the list from My Menu and a code registered once. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** The register popup's field, once shown. */
    private EditText field(Activity m) throws Exception {
        // Polls for up to 5000 ms because the popup only appears once the click has been handled
        // on the looper; code(m) gives null until then, so the assert fails if it never shows.
        assertTrue(app.run(() -> code(m) != null, 5000));
        return code(m);
    }

    private static EditText code(Activity m) {
        // Returns the first open dialog's insert_coupon field, or null when no dialog has one, as
        // before the register popup opens.
        for (Dialog d : AppDriver.dialogs(m)) if (d.findViewById(R.id.insert_coupon) != null) return d.findViewById(R.id.insert_coupon);
        return null;
    }

    /** Types a code in the register popup and sends it. */
    private void register(Activity m, String text) throws Exception {
        EditText in = field(m);
        in.setText(text);
        // getRootView reaches the popup window's root, so the register button is looked up in the
        // same dialog as the field, not in the activity.
        in.getRootView().findViewById(R.id.coupon_registration).performClick();
    }

    @Test
    public void registerACouponOnceFromTheListNotEmptyNorTwice() throws Exception {
        Activity m = app.open(new Intent(app.top(), MyMenuActivity.class));
        assertTrue(app.run(() -> m.findViewById(R.id.coupon) != null && m.findViewById(R.id.coupon).isShown(), 10000));
        m.findViewById(R.id.coupon).performClick();
        assertTrue(app.run(() -> AppDriver.texts(m).contains("Half-price rental"), 5000));
        // Clicks register only in the dialog holding the coupon list; that opens the register
        // popup that field(m) then waits for.
        for (Dialog d : AppDriver.dialogs(m)) if (d.findViewById(R.id.coupon_list) != null) d.findViewById(R.id.coupon_registration).performClick();

        // an empty code is not sent: the field asks for one
        register(m, "");
        app.run(500);
        assertEquals(m.getString(R.string.cannot_be_empty), field(m).getHint().toString());
        // Still the 920 from Wallet.signedIn: the empty code credited nothing.
        assertEquals(920, Wallet.balance());

        // the backend checks the code: 200 free cookies
        register(m, "cookie2024");
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.coupon_issed_msg)), 5000));
        // 920 plus the 200 cookies gives 1120.
        assertEquals(1120, Wallet.balance());

        // once only: the same code again is refused
        for (Dialog d : AppDriver.dialogs(m)) if (d.findViewById(R.id.coupon_list) != null) d.findViewById(R.id.coupon_registration).performClick();
        // Differs from the first code only in case, and the test expects it refused as the same
        // code.
        register(m, "COOKIE2024");
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.coupon_reg_378)), 5000));
        // Unchanged at 1120: a refused code credits nothing.
        assertEquals(1120, Wallet.balance());
    }
}
