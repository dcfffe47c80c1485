/*
 * Drives the app from launch to its home screen and checks the bottom tabs, the My Menu button,
 * the exit popup and the daily promotion popup. Each test builds a fresh AppDriver, and home()
 * launches the splash, picks English and waits for MainActivity. The chosen tab is read from two
 * places: the fragment manager's tagged fragments and the view number kept by the
 * RPClientController singleton. That singleton outlives each test, so tearDown puts its current
 * view and promotion flag back, and the next test starts from the CHANNEL view with the promotion
 * on.
 */
package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import androidx.fragment.app.Fragment;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.popup.PopPromotionPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Home: the tabs, My Menu, the exit popup, and the daily promotion popup that home opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        // The controller is process-wide, so without this reset a tab chosen here would carry over
        // into the next test.
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
        RPClientController.getInstance().setPromotionEnabled(true);
    }

    /** Starts the app (a first start picks English) and returns the home it opens. */
    private MainActivity home() throws InterruptedException {
        // Counting what was shown before lets the wait below ignore a MainActivity from an earlier
        // start. The splash and the new home must both be added, so with 3 shown before, it waits
        // for at least 5.
        int before = app.shown.size();
        Activity splash = app.launch();
        // Gives the splash 300 ms to show its language choice before the tap.
        app.run(300);
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(app.run(() -> app.shown.size() > before + 1 && app.top() instanceof MainActivity, 20000));
        return (MainActivity) app.top();
    }

    /**
     * Returns false when no fragment has the tag, so a tab that was never created counts as
     * hidden.
     */
    private static boolean visible(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    @Test
    public void tabsMenuAndExit() throws Exception {
        MainActivity main = home();
        assertTrue(app.run(() -> AppDriver.texts(main).contains("Cookie News"), 10000));

        main.findViewById(R.id.main_bottom_vod).performClick();
        assertTrue(app.run(() -> visible(main, "VOD") && !visible(main, "CHANNEL"), 5000));
        // The controller records the chosen tab as a number: 1 after VOD here, and 9 after Cookie
        // Home below.
        assertEquals(1, RPClientController.getInstance().getMainCurrentView().getChangeView());

        main.findViewById(R.id.main_bottom_cookie_home).performClick();
        assertTrue(app.run(() -> visible(main, "COOKIE_HOME") && !visible(main, "VOD"), 5000));
        assertEquals(9, RPClientController.getInstance().getMainCurrentView().getChangeView());

        main.findViewById(R.id.main_bottom_live).performClick();
        assertTrue(app.run(() -> visible(main, "CHANNEL") && !visible(main, "COOKIE_HOME"), 5000));

        // The menu button is inside the CHANNEL fragment's own view, so it is looked up there
        // rather than in the activity.
        main.getSupportFragmentManager().findFragmentByTag("CHANNEL").getView().findViewById(R.id.menuBtn).performClick();
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity, 10000));
        app.top().finish();
        assertTrue(app.run(() -> app.top() == main, 5000));

        main.onBackPressed();
        assertTrue(app.run(() -> AppDriver.texts(main).contains(main.getString(R.string.exit_app)), 5000));
        AppDriver.tap(main, main.getString(R.string.cancel));
        app.run(300);
        // Cancel only closes the popup, and the activity keeps running.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(app.run(() -> AppDriver.texts(main).contains(main.getString(R.string.exit_app)), 5000));
        AppDriver.tap(main, main.getString(R.string.confirm));
        // Confirm both finishes the activity and kills the process. ShadowProcess records the kill
        // instead of ending the test run.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void promotionPopupOncePerDay() throws Exception {
        MainActivity main = home();
        assertTrue(app.run(() -> promotion(main), 10000));
        // Showing the popup stores a record under promoPopup that includes this promotion's id.
        // Only that record is left to keep the popup away on a later start.
        assertTrue(main.getSharedPreferences("promoPopupCheck", Context.MODE_PRIVATE).getString("promoPopup", "").contains("pp-onepass"));

        // the app started again the same day: no popup
        RPClientController.getInstance().setPromotionEnabled(true);
        // The flag is turned back on first, so that only the stored record, and not the flag, can
        // stop the popup on this second start.
        MainActivity again = home();
        assertTrue(app.run(() -> AppDriver.texts(again).contains("Cookie News"), 10000));
        // The home text confirms that the page has loaded, and the 2000 ms wait then expects no
        // popup.
        assertFalse(app.run(() -> promotion(again), 2000));
    }

    /**
     * Returns true once any PopPromotionPopup fragment has a dialog. A popup fragment without a
     * dialog is not counted.
     */
    private static boolean promotion(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopPromotionPopup && ((PopPromotionPopup) f).getDialog() != null) return true;
        }
        return false;
    }
}
