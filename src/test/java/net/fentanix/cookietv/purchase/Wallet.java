package net.fentanix.cookietv.purchase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.MyMenuJobsTest;

/** Host steps shared by the purchase tests: the signed-in start, a tap on a row's text, and the wallet the backend holds. */
public class Wallet {
    /**
     * Starts from the launcher, picks English, signs in the seed user with 800 paid and 120 free
     * cookies and picks the first profile.
     */
    public static AppDriver signedIn() throws Exception {
        AppDriver app = new AppDriver();
        // From the launcher with English picked, as a fresh install starts.
        MyMenuJobsTest.home(app);
        // Index 0 is the seed user, whose 920 cookies the tests count on.
        MyMenuJobsTest.signIn(app, 0);
        return app;
    }

    /** The balance the backend holds, asked with the app's own client and session. */
    public static int balance() throws Exception {
        RPClientController c = RPClientController.getInstance();
        // On an error response the body is null, so a failed call throws here and fails the test.
        return c.getRpClient().getUserCookie(c.getPlatformId(), c.getVersion()).execute().body().getTotalAmount();
    }

    /** Taps the row or button that holds a text (on the activity or its popups), as a finger on that text does. */
    public static boolean press(Activity activity, String text) {
        View v = null;
        // Popups are searched before the activity, so a text shown on both goes to the popup; the
        // first popup holding it wins.
        for (android.app.Dialog d : AppDriver.dialogs(activity)) if (v == null) v = find(d.getWindow().getDecorView(), text);
        if (v == null) v = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text to its nearest clickable ancestor; false when none is clickable or
        // the text is not found.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v.performClick();
        }
        return false;
    }

    private static View find(View view, String text) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) return null;
        // The whole text must match; a part of it does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
