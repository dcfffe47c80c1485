/*
 * Checks the Settings panel inside My Menu: its switch labels and default states, removal of a
 * registered device, and then changes to cellular playback, download quality, parental control and
 * language. After app.launch restarts the app, it signs in on the main profile again and checks
 * that each change is read back from the backend. settings() opens the panel and waits until it is
 * built. tearDown restores the default Locale and RPClientController.LANGUAGE, both read when the
 * test instance was created, because choosing Myanmar changes them for the whole JVM.
 */
package net.fentanix.cookietv.main;

import static net.fentanix.cookietv.main.MyMenuJobsTest.drawn;
import static net.fentanix.cookietv.main.MyMenuJobsTest.popupView;
import static net.fentanix.cookietv.main.MyMenuJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Settings, each kept across a restart, and the registered devices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private AppDriver app;
    /**
     * Read when JUnit creates the instance for a test method, before any language is chosen.
     */
    private final Locale locale = Locale.getDefault();
    private final String language = RPClientController.LANGUAGE;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /** The language chosen here is the JVM's default locale too: the next tests get theirs back. */
    @After
    public void tearDown() throws Exception {
        app.shutdown();
        Locale.setDefault(locale);
        RPClientController.LANGUAGE = language;
    }

    /**
     * Waits for the cellular switch, which exists only once the settings panel has been built.
     */
    private MyMenuActivity settings() throws Exception {
        MyMenuActivity menu = MyMenuJobsTest.menu(app);
        menu.findViewById(R.id.settings_btn).performClick();
        assertTrue(app.run(() -> menu.findViewById(R.id.cellular_toggle) != null, 3000));
        return menu;
    }

    /**
     * Joins each row's device name followed by ';', so two rows "A" and "B" give "A;B;", and an
     * empty list gives an empty string.
     */
    private static String devices(Activity a) {
        StringBuilder out = new StringBuilder();
        ViewGroup list = a.findViewById(R.id.device_list);
        for (int i = 0; i < list.getChildCount(); i++) out.append(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText()).append(';');
        return out.toString();
    }

    @Test
    public void settingsAreKeptAcrossARestartAndADeviceIsRemoved() throws Exception {
        MyMenuJobsTest.home(app);
        MyMenuJobsTest.signIn(app, 0);
        MyMenuActivity menu = settings();
        // each switch row says what it switches
        for (int word : new int[] {R.string.ui_wifi_only, R.string.ui_push_notifications, R.string.ui_parental_control}) {
            assertTrue(AppDriver.texts(menu).contains(menu.getString(word)));
        }
        // Wi-Fi-only playback off (cellular allowed), parental control off
        assertEquals(R.drawable.switch_off, drawn(menu.findViewById(R.id.cellular_toggle)));
        assertEquals(R.drawable.switch_off, drawn(menu.findViewById(R.id.parental_control_toggle)));

        // devices: the list the backend holds; one past its holding period is removed
        menu.findViewById(R.id.device_layer).performClick();
        // Waits until the backend's device list has been loaded into the panel.
        assertTrue(app.run(() -> devices(menu).contains("Galaxy A10"), 3000));
        ((ViewGroup) menu.findViewById(R.id.device_list)).getChildAt(0).findViewById(R.id.delete_btn).performClick();
        assertTrue(app.run(() -> popupView(menu, R.id.pop_ok) != null, 3000));
        popupView(menu, R.id.pop_ok).performClick();
        assertTrue(app.run(() -> !devices(menu).contains("Galaxy A10"), 5000));

        menu.findViewById(R.id.cellular_toggle).performClick();
        menu.findViewById(R.id.download_layer).performClick();
        menu.findViewById(R.id.download_high_text).performClick();
        menu.findViewById(R.id.parental_control_toggle).performClick();
        // Gives the three changes time to be saved before the language change closes the menu.
        app.run(500);
        menu.findViewById(R.id.language_layer).performClick();
        menu.findViewById(R.id.myanmar_layer).performClick();
        // Choosing Myanmar returns to MainActivity and finishes My Menu.
        assertTrue(app.run(() -> app.top() instanceof MainActivity && menu.isFinishing(), 3000));

        // a restart from the launcher: no language question, Myanmar; the profile's preference comes from the backend again
        Activity before = app.top();
        app.launch();
        assertTrue(app.run(() -> app.top() instanceof MainActivity && app.top() != before, 20000));
        // The relaunch comes up in Myanmar without asking for a language.
        assertEquals("my", RPClientController.getInstance().getLang());
        // the preference held in memory goes with the process; choosing the profile loads it again
        RPClientController.getInstance().setUserPreference(null);
        MyMenuActivity again = MyMenuJobsTest.menu(app);
        again.findViewById(R.id.username).performClick();
        assertTrue(app.run(() -> app.top() instanceof ProfilesActivity, 3000));
        Activity profiles = app.top();
        assertTrue(app.run(() -> MyMenuJobsTest.rows(profiles, R.id.profile_recycler) == 2, 5000));
        row(profiles, R.id.profile_recycler, 0).findViewById(R.id.profile_layout).performClick();
        // Waits until the menu is back on top and the profile's preference has been fetched again,
        // so the settings below reflect the backend rather than memory.
        assertTrue(app.run(() -> app.top() == again && RPClientController.getInstance().getUserPreference() != null, 5000));
        again.findViewById(R.id.settings_btn).performClick();
        app.run(500);
        assertEquals(R.drawable.btn_radio_selected, drawn(again.findViewById(R.id.myan_radio)));
        assertEquals(R.drawable.btn_radio_selected, drawn(again.findViewById(R.id.download_high_radio)));
        assertEquals(R.drawable.switch_on, drawn(again.findViewById(R.id.cellular_toggle)));
        // Wi-Fi mode 0 goes with the cellular switch being on.
        assertEquals(0, RPClientController.getInstance().getWifiMod());
        assertEquals(R.drawable.switch_on, drawn(again.findViewById(R.id.parental_control_toggle)));
    }
}
