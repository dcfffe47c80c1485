/*
 * Drives the refer-and-earn popup from My Menu on a signed-in app: the user's own code is copied
 * and shared, friends' codes are entered and the wallet is checked after each. A second test signs
 * out and back in from My Menu and checks that the refer entry hides and then shows again on the
 * same activity. Popups are found by polling the open dialogs for one holding a given view id, and
 * enter() types into that dialog and clicks its own register button.
 */
package net.fentanix.cookietv.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.MyMenuJobsTest;
import net.fentanix.cookietv.purchase.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refer a friend: my code shared from My Menu, and a friend's code entered once. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = Wallet.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** The popup holding a view, once shown. */
    private Dialog popup(Activity m, int id) throws Exception {
        // A one-element array lets the polling lambda hand back the dialog it finds, since a
        // captured local must be effectively final.
        Dialog[] found = new Dialog[1];
        assertTrue(app.run(() -> {
            // When several dialogs hold the id, the last one in the list is kept.
            for (Dialog d : AppDriver.dialogs(m)) if (d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        }, 5000));
        // Not null here: the assert above fails unless a dialog was found within 5000 ms.
        return found[0];
    }

    /** Enters a friend's code in the register popup and sends it. */
    private void enter(Activity m, String code) throws Exception {
        // Waits for the register popup, which opens after the referral popup's register button is
        // clicked.
        Dialog d = popup(m, R.id.insert_referral);
        ((EditText) d.findViewById(R.id.insert_referral)).setText(code);
        d.findViewById(R.id.referral_registration).performClick();
    }

    @Test
    public void shareMyCodeThenEnterAFriendsCodeOnce() throws Exception {
        Activity m = app.open(new Intent(app.top(), MyMenuActivity.class));
        assertTrue(app.run(() -> m.findViewById(R.id.refer_and_earn) != null && m.findViewById(R.id.refer_and_earn).isShown(), 10000));
        m.findViewById(R.id.refer_and_earn).performClick();
        // The referral popup is the one holding the copy-code button.
        Dialog referral = popup(m, R.id.referral_user_code_button);
        referral.findViewById(R.id.referral_user_code_button).performClick();
        ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the signed-in user's code on the clipboard; the shared link below
        // carries the same code.
        assertEquals("CT1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        referral.findViewById(R.id.share_button).performClick();
        // GiftTest.shared runs the main looper until the share chooser opens and returns the text
        // it carries.
        assertEquals("https://gift.referral-app.example/referral?code=CT1001&language=en", GiftTest.shared());

        // my own code finds nobody; a friend's code brings both of us the bonus; a second code is refused
        referral.findViewById(R.id.referral_registration).performClick();
        enter(m, "CT1001");
        // Entering one's own code gets the backend's not-found answer.
        assertTrue(app.run(() -> AppDriver.texts(m).contains("Not Found User"), 5000));
        // Dismisses that message before the next code is entered.
        assertTrue(AppDriver.tap(m, m.getString(R.string.confirm)));
        // Written in lower case, the friend's code is still accepted.
        enter(m, "ct1002");
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.referral_success_msg1) + "\n"
                + m.getString(R.string.referral_success_msg2)), 5000));
        // The 920 from Wallet.signedIn rises by 50 to 970.
        assertEquals(970, Wallet.balance());
        referral.findViewById(R.id.referral_registration).performClick();
        enter(m, "CT1002");
        // A second friend's code is refused and the balance stays at 970.
        assertTrue(app.run(() -> AppDriver.texts(m).contains(m.getString(R.string.already_recommanded)), 5000));
        assertEquals(970, Wallet.balance());
    }

    @Test
    public void referAndEarnComesBackWhenISignInAgainFromMyMenu() throws Exception {
        Activity m = app.open(new Intent(app.top(), MyMenuActivity.class));
        assertTrue(app.run(() -> m.findViewById(R.id.refer_and_earn).isShown(), 10000));
        m.findViewById(R.id.logout_btn).performClick();
        // Confirms the sign-out in the popup that holds pop_ok.
        popup(m, R.id.pop_ok).findViewById(R.id.pop_ok).performClick();
        assertTrue(app.run(() -> !m.findViewById(R.id.refer_and_earn).isShown(), 5000));
        // signed in again from My Menu, which comes back on top once a profile is picked
        MyMenuJobsTest.signIn(app, 0);
        // Checks the same activity m, so My Menu is expected to come back and show the entry again
        // rather than be replaced.
        assertTrue(app.run(() -> m.findViewById(R.id.refer_and_earn).isShown(), 5000));
    }
}
