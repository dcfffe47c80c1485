/*
 * Walks through My Account after signing in with the first profile, using MyMenuJobsTest's helpers
 * to reach My Menu and to find list rows and popup views. The e-mail popup must refuse a malformed
 * address without changing the e-mail the controller holds, and then accept a new address. The
 * phone popup must insist on the terms box before it requests a code, and then verify the number
 * with the code the test server recorded for it. Last, the menu's cookie totals show that this
 * verification added no bonus.
 */
package net.fentanix.cookietv.main;

import static net.fentanix.cookietv.main.MyMenuJobsTest.popupView;
import static net.fentanix.cookietv.main.MyMenuJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Account: change the e-mail, verify a phone number with the backend's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    @Test
    public void emailChangeRefusesAMalformedAddressAndPhoneVerifiesWithTheSmsCode() throws Exception {
        MyMenuJobsTest.home(app);
        MyMenuJobsTest.signIn(app, 0);
        MyMenuActivity menu = MyMenuJobsTest.menu(app);
        menu.findViewById(R.id.my_account_btn).performClick();
        // The account page has loaded once the signed-in user's e-mail is on screen.
        assertTrue(app.run(() -> AppDriver.texts(menu).contains("maung@mail.example"), 5000));

        // the e-mail row opens the e-mail popup; the popup refuses a malformed address itself
        row(menu, R.id.my_account_recycler, 1).performClick();
        // The popup's field is waited for, since it appears only after the row click has been
        // handled.
        assertTrue(app.run(() -> popupView(menu, R.id.email_change_et) != null, 3000));
        ((EditText) popupView(menu, R.id.email_change_et)).setText("maung@mail");
        popupView(menu, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.invalid_email_format)), 3000));
        // The refusal leaves the controller's e-mail unchanged.
        assertEquals("maung@mail.example", RPClientController.getInstance().getEmail());
        // Confirm closes the error message and leaves the e-mail popup and its field open for the
        // next try.
        AppDriver.tap(menu, menu.getString(R.string.confirm));
        ((EditText) popupView(menu, R.id.email_change_et)).setText(" maung.new@mail.example ");
        popupView(menu, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.email_register_success)), 5000));
        // The page shows the new address without the spaces that were typed around it.
        assertTrue(AppDriver.texts(menu).contains("maung.new@mail.example"));
        AppDriver.tap(menu, menu.getString(R.string.confirm));

        // the phone row: ask the backend for a code for a new number, then give the code the SMS brought
        row(menu, R.id.my_account_recycler, 2).performClick();
        assertTrue(app.run(() -> popupView(menu, R.id.edit_mobile) != null, 3000));
        // Half a second lets the phone popup finish setting up before its fields are filled.
        app.run(500);
        ((EditText) popupView(menu, R.id.country_code)).setText("95");
        ((EditText) popupView(menu, R.id.edit_mobile)).setText("09420000099");
        popupView(menu, R.id.request_otp_btn).performClick();
        app.run(300);
        // With the terms box unticked, a code request only brings up this message.
        assertTrue(AppDriver.texts(menu).contains(menu.getString(R.string.accept_tnc_check)));
        AppDriver.tap(menu, menu.getString(R.string.confirm));
        // Clicking the terms layout ticks the box, so the second request goes out.
        popupView(menu, R.id.mobile_verify_tnc_layout).performClick();
        popupView(menu, R.id.request_otp_btn).performClick();
        // The server keeps the code under the international form of the number: a plus sign and
        // country code 95, then the local number without its leading zero.
        assertTrue(app.run(() -> app.server.lastSmsCode("+959420000099") != null, 5000));
        // This confirm closes the message that follows the code request.
        AppDriver.tap(menu, menu.getString(R.string.confirm));
        ((EditText) popupView(menu, R.id.edit_otp)).setText(app.server.lastSmsCode("+959420000099"));
        popupView(menu, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(menu.getString(R.string.mobile_verified_success)), 5000));
        // The on-screen texts are passed as the message, so a failure lists what was shown.
        assertTrue(AppDriver.texts(menu).toString(), AppDriver.texts(menu).contains("+959420000099"));
        // the account was verified before: no second verification bonus (bonus cookies stay 120)
        AppDriver.tap(menu, menu.getString(R.string.confirm));
        menu.onBackPressed();
        // 920 is the 800 paid cookies plus the 120 bonus that the menu shows for this account. The
        // total is unchanged after verifying, so no second bonus was granted.
        assertTrue(AppDriver.texts(menu).toString(), app.run(() -> AppDriver.texts(menu).contains("920"), 5000));
        assertTrue(AppDriver.texts(menu).contains("120"));
    }
}
