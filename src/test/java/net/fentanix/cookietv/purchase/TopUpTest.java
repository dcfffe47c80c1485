package net.fentanix.cookietv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.popup.PopCodaPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Topping up the cookie wallet as the app reaches it: the fillcookie
 * link opens the amount popup on My Menu, the backend makes a bill, and the gateway's page opens
 * for it. The bill stays unpaid until the test's own call marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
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

    /** The bill id that the gateway's page was opened with (what PopCodaPay posts to the page). */
    private static String billOfOpenPage(Activity menu) throws Exception {
        for (Fragment f : ((FragmentActivity) menu).getSupportFragmentManager().getFragments()) {
            if (f instanceof PopCodaPay) {
                // The private field is read by its name, so renaming it breaks this helper.
                Field id = PopCodaPay.class.getDeclaredField("requestId");
                id.setAccessible(true);
                return (String) id.get(f);
            }
        }
        // null when no PopCodaPay fragment is attached.
        return null;
    }

    /** The popup that holds a view, the last one opened first. */
    private static Dialog with(Activity a, int id) {
        Dialog found = null;
        // Every match overwrites the last, so the popup latest in the list is returned; null if
        // none holds the view.
        for (Dialog d : AppDriver.dialogs(a)) if (d.findViewById(id) != null) found = d;
        return found;
    }

    private static Dialog page(Activity a) {
        return with(a, R.id.web_close_btn);
    }

    private static void click(Activity a, int id) {
        // If no popup holds the view, this throws and fails the test at this step.
        with(a, id).findViewById(id).performClick();
    }

    @Test
    public void kbzTopUpStaysUnpaidUntilItsBillIsPaid() throws Exception {
        // The link is sent through MainActivity, and paymentCode picks the gateway shown.
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cookietv://www.vodservice.example/?pageType=fillcookie&paymentCode=KBZ"))
                .setClass(app.top(), MainActivity.class));
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity && AppDriver.texts(app.top()).contains("+1,000"), 10000));
        Activity menu = app.top();

        // amounts under 1,000 or not in hundreds are refused before any bill is made
        ((EditText) with(menu, R.id.edit_cookie).findViewById(R.id.edit_cookie)).setText("500");
        click(menu, R.id.submit_button);
        // 500 is under the 1,000 minimum.
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.amount_suitable)), 3000));
        click(menu, R.id.pop_btn);
        app.run(500);
        // 500 + 1,000 = 1,500: at least 1,000 and in hundreds, so it is accepted.
        assertTrue(AppDriver.tap(menu, "+1,000"));
        assertTrue(AppDriver.texts(menu).contains("1,500"));
        click(menu, R.id.submit_button);
        // On failure the message lists the screen's texts.
        assertTrue(AppDriver.texts(menu).toString(), app.run(() -> page(menu) != null, 5000));
        String unpaid = billOfOpenPage(menu);

        // closing the page without paying: the balance read again is the same
        page(menu).findViewById(R.id.web_close_btn).performClick();
        // A fixed wait: something that must not happen can only be waited out.
        app.run(2000);
        assertEquals(920, Wallet.balance());
        // 920 + 1,500 = 2,420 must not show while the bill is unpaid.
        assertFalse(AppDriver.texts(menu).contains("2,420"));

        // a second bill, paid by the test: the balance read again on closing shows it
        click(menu, R.id.submit_button);
        assertTrue(app.run(() -> page(menu) != null, 5000));
        String paid = billOfOpenPage(menu);
        // A new bill id, so marking it paid leaves the first bill unpaid.
        assertFalse(paid.equals(unpaid));
        // Marked paid before the page closes, because the balance is read again on closing.
        assertTrue(app.server.markBillPaid(paid));
        page(menu).findViewById(R.id.web_close_btn).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains("2,420"), 5000));
        // 920 + 1,500 = 2,420.
        assertEquals(2420, Wallet.balance());
    }

    @Test
    public void telenorChargeWaitsForTheRightCode() throws Exception {
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cookietv://www.vodservice.example/?pageType=fillcookie&paymentCode=TELENOR"))
                .setClass(app.top(), MainActivity.class));
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity && AppDriver.texts(app.top()).contains("1,000k"), 10000));
        Activity menu = app.top();
        // the cheapest price is chosen; the number is typed as a Myanmar number with its leading 0
        click(menu, R.id.submit_button);
        assertTrue(app.run(() -> with(menu, R.id.request_otp_btn) != null, 5000));
        ((EditText) with(menu, R.id.edit_mobile).findViewById(R.id.edit_mobile)).setText("09791234567");
        click(menu, R.id.request_otp_btn);
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.has_been_sent_otp)), 5000));
        click(menu, R.id.pop_btn);
        // The backend keys the code by the number in +95 form: the leading 0 of 09791234567 gives
        // way to +95.
        String code = app.server.lastSmsCode("+959791234567");
        ((EditText) with(menu, R.id.edit_otp).findViewById(R.id.edit_otp)).setText(code.equals("000000") ? "111111" : "000000");
        click(menu, R.id.submit_button);
        // the backend refuses the code: Telenor is never asked to charge, and the bill stays unpaid
        assertTrue(app.run(() -> AppDriver.texts(menu).contains("Invalid Code"), 5000));
        // The wallet still holds 920.
        assertEquals(920, Wallet.balance());
    }
}
