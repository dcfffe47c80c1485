package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.DbOpenHelper;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.TopPrice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Signing in and out, the device limit at sign-in and the session check, from
 * My Menu as the user reaches them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Each test builds its own driver and shuts it down in tearDown; the checks that no account is
     * kept assume every test starts signed out.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    private Activity menu() throws InterruptedException {
        // Gives My Menu 500 ms to settle its start-up work before a test reads or clicks its
        // views.
        Activity menu = app.open(new Intent(RuntimeEnvironment.getApplication(), MyMenuActivity.class));
        app.run(500);
        return menu;
    }

    /** Types into the sign-in form that the menu's Login opened and submits it. */
    private Activity submit(Activity menu, String mobile, String password) throws InterruptedException {
        // The logged-out container is the menu's way into the sign-in form; the test fails here if
        // the form is not on top within 3 s.
        menu.findViewById(R.id.logged_out_view_container).performClick();
        assertTrue(app.run(() -> app.top() instanceof LoginActivityNew, 3000));
        Activity login = app.top();
        ((EditText) login.findViewById(R.id.code_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.pw_input)).setText(password);
        // Returns right after submitting without waiting for the backend, so callers poll for
        // whatever outcome they expect.
        login.findViewById(R.id.hidden_submit).performClick();
        return login;
    }

    private String keptAccount() {
        // The account name kept in the local database; the refusal tests expect an empty string
        // when none is kept.
        return new DbOpenHelper(RuntimeEnvironment.getApplication()).getUserName();
    }

    private boolean isLogin() {
        // Mode 0 is MODE_PRIVATE; reads false when the flag was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInformation", 0).getBoolean("isLogin", false);
    }

    /** Sign in from My Menu, pick a profile, and the menu goes on signed in as it; then sign out. */
    @Test
    public void signInPicksProfileAndSignOutClearsIt() throws Exception {
        submit(menu(), "+959420000001", "cookie123");
        // The profile chooser follows only a successful sign-in, and by then the account and login
        // flag are already stored.
        assertTrue(app.run(() -> app.top() instanceof ProfilesActivity, 10000));
        assertEquals("+959420000001", keptAccount());
        assertTrue(isLogin());
        RecyclerView profiles = app.top().findViewById(R.id.profile_recycler);
        // Both profiles of this account must be bound before one is picked.
        assertTrue(app.run(() -> profiles.getAdapter() != null && profiles.getAdapter().getItemCount() == 2, 5000));
        // Lets the list lay out; findViewHolderForAdapterPosition returns null for a holder not
        // laid out yet.
        app.run(200);
        // Position 1 is the second profile, the one expected below as "up-1001-kids".
        profiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.profile_layout).performClick();
        Activity chooser = app.top();
        // Picking a profile finishes the chooser.
        assertTrue(app.run(chooser::isFinishing, 5000));
        assertEquals("up-1001-kids", RPClientController.getInstance().getUserProfileId());

        // A fresh menu, so it reads the new sign-in and chosen profile.
        Activity menu = menu();
        List<String> texts = AppDriver.texts(menu);
        assertTrue(texts.toString(), texts.contains("Kids") && texts.contains(menu.getString(R.string.logout)));

        menu.findViewById(R.id.logout_btn).performClick();
        app.run(300);
        // Sign-out waits on a confirmation; tap returns false if no view shows that text.
        assertTrue(AppDriver.tap(menu, menu.getString(R.string.confirm)));
        app.run(300);
        assertNull(RPClientController.getInstance().getSessionId());
        assertFalse(isLogin());
        assertTrue(AppDriver.texts(menu).toString(), AppDriver.texts(menu).contains(menu.getString(R.string.login)));
    }

    /** A wrong or empty password is refused by the backend: its message shows and no session is kept. */
    @Test
    public void wrongOrEmptyPasswordIsRefused() throws Exception {
        // Each round opens a fresh menu and finishes its form, so the second password starts from
        // the same place as the first.
        for (String password : new String[] {"cookie124", ""}) {
            Activity login = submit(menu(), "+959420000001", password);
            assertTrue(app.run(() -> AppDriver.texts(login).toString().contains("Wrong password."), 5000));
            assertFalse(login.isFinishing());
            assertNull(RPClientController.getInstance().getSessionId());
            login.finish();
        }
        // Checked after both rounds, so neither refusal left an account behind.
        assertEquals("", keptAccount());
    }

    /** One device too many: the limit popup lists the devices; going on registers this one in place of the oldest. */
    @Test
    public void deviceLimitReplacesOldestDeviceAndSignsIn() throws Exception {
        Activity login = submit(menu(), "+959790000002", "tea2024");
        // The limit popup lists this account's devices; seeing this one means the popup is up.
        assertTrue(app.run(() -> AppDriver.texts(login).toString().contains("Redmi Pad"), 5000));
        assertTrue(AppDriver.tap(login, login.getString(R.string.confirm)));
        assertTrue(app.run(() -> app.top() instanceof ProfilesActivity, 10000));
        assertEquals("+959790000002", keptAccount());

        // this device is registered now: the next sign-in on it is within the limit
        Activity again = submit(menu(), "+959790000002", "tea2024");
        // Within the limit the form finishes with no popup.
        assertTrue(app.run(again::isFinishing, 10000));
    }

    /** Cancelling at the device limit leaves the user signed out. */
    @Test
    public void deviceLimitCancelledKeepsNoSession() throws Exception {
        Activity login = submit(menu(), "+959790000002", "tea2024");
        assertTrue(app.run(() -> AppDriver.texts(login).toString().contains("Redmi Pad"), 5000));
        assertTrue(AppDriver.tap(login, login.getString(R.string.cancel)));
        app.run(300);
        assertNull(RPClientController.getInstance().getSessionId());
        assertFalse(login.isFinishing());
        assertEquals("", keptAccount());
    }

    /** The Facebook button hands over to Facebook's own sign-in; nothing answers for it here. */
    @Test
    public void facebookSignInStartsFacebooksFlow() throws Exception {
        Activity menu = menu();
        menu.findViewById(R.id.logged_out_view_container).performClick();
        assertTrue(app.run(() -> app.top() instanceof LoginActivityNew, 3000));
        app.top().findViewById(R.id.facebook_login).performClick();
        // Only the started intent is checked; Facebook's activity never runs, so no session can
        // follow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        assertNull(RPClientController.getInstance().getSessionId());
    }

    /** An expired session ("305") is renewed from the kept sign-in and My Menu goes on; a refused renewal asks to log in. */
    @Test
    public void expiredSessionIsRenewedSilentlyOrSendsToSignIn() throws Exception {
        menu();
        app.signIn("+959420000001", "cookie123");
        // The menu's next backend call with this session is answered as expired ("305").
        RPClientController.getInstance().setSessionId("expired-session");
        Activity menu = menu();
        // Formatted as the menu formats it; seeing 920 means the renewed session fetched the
        // balance.
        String balance = TopPrice.instance.decFormat(920);
        assertTrue(app.run(() -> AppDriver.texts(menu).contains(balance), 5000));
        String renewed = RPClientController.getInstance().getSessionId();
        assertNotEquals("expired-session", renewed);

        // the password changed elsewhere: the kept sign-in is refused
        DbOpenHelper db = new DbOpenHelper(RuntimeEnvironment.getApplication());
        // The kept sign-in is replaced by the same account with a different stored password, which
        // renewal then fails with.
        db.delete(db.getUserName());
        db.insert("+959420000001", "d3Jvbmc=", RPClientController.getInstance().getCurrentTime(), 1, 0,
                net.fentanix.cookietv.io.Constants.LOGIN_FOR_NOMAD);
        RPClientController.getInstance().setSessionId("expired-session");
        menu();
        // A refused renewal clears the session and toasts pls_log_in.
        assertTrue(app.run(() -> RPClientController.getInstance().getSessionId() == null, 5000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pls_log_in), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new account's first sign-in is its first join and brings the bonus it is owed: the bonus popup keeps the
     * sign-in open, and accepting it goes on to the profiles with the free cookies that the backend then holds.
     */
    @Test
    public void firstSignInShowsBonusCookieAndAcceptingGoesOn() throws Exception {
        Activity login = submit(menu(), "+959420000003", "new2025");
        // The bonus popup is a dialog over the sign-in form, which stays open beneath it.
        assertTrue(app.run(() -> !AppDriver.dialogs(login).isEmpty(), 10000));
        assertTrue(AppDriver.texts(login).toString().contains(login.getString(R.string.bonus_cookie_str1)));
        assertFalse(login.isFinishing());
        // The first sign-in stores isFirstJoin as 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("loginInformation", 0).getInt("isFirstJoin", 0));

        AppDriver.dialogs(login).get(0).findViewById(R.id.pop_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof ProfilesActivity, 5000));
        RPClientController c = RPClientController.getInstance();
        // Asks the backend directly and synchronously; 50 free cookies are held once the bonus is
        // accepted.
        assertEquals(50, c.getRpClient().getUserCookie(c.getPlatformId(), c.getVersion()).execute().body().getTotalAmount());
    }
}
