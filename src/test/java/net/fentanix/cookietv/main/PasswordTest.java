/*
 * Drives the app through AppDriver under Robolectric to check two ways of setting a password: the
 * SMS-code reset reached from the sign-in screen's forgot-password link, and the change made from
 * My Account's password row. Both tests end with signsIn, which reports whether the sign-in screen
 * finished, so the backend's answer to the new and old passwords decides the result. Each test
 * clears FragmentFactory's static screen map first and shuts the driver down after. Because popup
 * always returns the most recently shown dialog, a test must read each dialog before the next one
 * opens.
 */
package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.ui.Fragment.FragmentFactory;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The password, and the reset of popup 143 mode 6: reset by SMS code from the sign-in
 * screen, and the change from My Account, each proved by the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Both tests use this account; the forgotten-password test types a differently written number
     * into the popup but reads the SMS code back from the backend under this one.
     */
    private static final String MOBILE = "+959420000001";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver for each test, released again in tearDown.
        app = new AppDriver();
        // FragmentFactory keeps its screens in a static map, which outlives a test's activities here
        Field screens = FragmentFactory.class.getDeclaredField("fragmentHashMap");
        screens.setAccessible(true);
        ((Map<?, ?>) screens.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * Replaces whatever the field held; the view with that id must be an EditText or the cast
     * throws.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Takes the last dialog in AppDriver's list, so once a newer dialog opens, the earlier one is
     * no longer reachable here; with no dialog showing, get(-1) throws.
     */
    private View popup(Activity activity) {
        return AppDriver.dialogs(activity).get(AppDriver.dialogs(activity).size() - 1).getWindow().getDecorView();
    }

    /** Types the new password twice on the password screen and submits it. */
    private void setPassword(Activity activity, String password) throws InterruptedException {
        // Fails with a NullPointerException if no fragment tagged PASSWORD is showing, so callers
        // must reach the password screen first.
        View screen = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("PASSWORD").getView();
        type(screen, R.id.manage_password_before_et, password);
        type(screen, R.id.manage_password_after_et, password);
        screen.findViewById(R.id.submit_button).performClick();
        // Waits up to 5000 ms for the success message; its popup is left open and the caller
        // closes it if it needs to.
        String saved = activity.getString(R.string.password_create_successful);
        assertTrue(app.run(() -> AppDriver.texts(activity).contains(saved), 5000));
    }

    /**
     * The sign-in screen finishes only when the backend accepts the password; finishing it here
     * keeps a refused attempt from staying on top for the next call.
     */
    private boolean signsIn(String password) throws InterruptedException {
        Activity login = app.signIn(MOBILE, password);
        boolean in = login.isFinishing();
        login.finish();
        return in;
    }

    /** Forgotten password: SMS code from the backend, a new password, and the next sign-in takes it. */
    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        // The sign-in screen is opened from My Menu, as a user reaches it.
        Activity menu = app.open(new Intent(RuntimeEnvironment.getApplication(), MyMenuActivity.class));
        Activity login = app.open(new Intent(menu, LoginActivityNew.class));
        login.findViewById(R.id.forgot_password).performClick();
        app.run(500);
        // Kept in a local because the popups that follow (the sent-code notice, the invalid-code
        // message) sit on top of it, and popup(login) would return those instead.
        View verify = popup(login);
        type(verify, R.id.edit_mobile, "09420000001");
        verify.findViewById(R.id.mobile_verify_tnc_layout).performClick();
        verify.findViewById(R.id.request_otp_btn).performClick();
        // Polls the backend until it has recorded a code for the account, which shows the request
        // went through.
        assertTrue(app.run(() -> app.server.lastSmsCode(MOBILE) != null, 5000));
        app.run(300);
        // Closes the notice that follows the code request, which is now the latest dialog.
        popup(login).findViewById(R.id.pop_btn).performClick();
        app.run(300);

        // a wrong code is refused on the spot
        type(verify, R.id.edit_otp, "000000".equals(app.server.lastSmsCode(MOBILE)) ? "111111" : "000000");
        verify.findViewById(R.id.submit_button).performClick();
        app.run(300);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.invalid_otp)));
        // No PASSWORD screen means the wrong code did not let the flow move on.
        assertNull(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("PASSWORD"));
        popup(login).findViewById(R.id.pop_btn).performClick();
        app.run(300);

        // The code the backend actually sent, read back from its record.
        type(verify, R.id.edit_otp, app.server.lastSmsCode(MOBILE));
        verify.findViewById(R.id.submit_button).performClick();
        app.run(300);
        assertNotNull(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("PASSWORD"));
        setPassword(login, "teatime7");
        // Closes the success popup that setPassword waited for.
        popup(login).findViewById(R.id.pop_btn).performClick();
        app.run(300);
        login.findViewById(R.id.manage_password_close_btn).performClick();
        app.run(300);
        assertNull(((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("PASSWORD"));

        // The old password must now be refused and the new one accepted, so the reset reached the
        // backend and not just the screen.
        assertFalse(signsIn("cookie123"));
        assertTrue(signsIn("teatime7"));
    }

    /** My Account's password change: a mismatch is pointed out, a matching pair is saved for the next sign-in. */
    @Test
    public void passwordIsChangedFromMyAccount() throws Exception {
        Activity menu = app.open(new Intent(RuntimeEnvironment.getApplication(), MyMenuActivity.class));
        app.signIn(MOBILE, "cookie123");
        RecyclerView profiles = app.top().findViewById(R.id.profile_recycler);
        assertTrue(app.run(() -> profiles.getAdapter() != null && profiles.getAdapter().getItemCount() > 0, 5000));
        app.run(200);
        profiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_layout).performClick();
        Activity chooser = app.top();
        assertTrue(app.run(chooser::isFinishing, 5000));
        app.run(300);

        menu.findViewById(R.id.my_account_btn).performClick();
        app.run(300);
        RecyclerView rows = ((FragmentActivity) menu).getSupportFragmentManager().findFragmentByTag("MYACCOUNT")
                .getView().findViewById(R.id.my_account_recycler);
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.my_account_list_item_layout).performClick();
        app.run(300);
        View screen = ((FragmentActivity) menu).getSupportFragmentManager().findFragmentByTag("PASSWORD").getView();
        type(screen, R.id.manage_password_before_et, "green42");
        type(screen, R.id.manage_password_after_et, "green43");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.manage_password_after_error).getVisibility());
        // a space typed only in the second field is a mismatch too, not a password that signs in with neither
        type(screen, R.id.manage_password_after_et, "green42 ");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.manage_password_after_error).getVisibility());

        setPassword(menu, "green42");
        assertTrue(signsIn("green42"));
    }
}
