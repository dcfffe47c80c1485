/*
 * Launches the splash screen through AppDriver against a local backend and checks which start-up
 * gate stops or passes it. The gates covered are a stored language choice, a minimum app version,
 * the served platform list, a server notice, a service pause from Remote Config or the backend, a
 * rooted-device build tag, and an unreachable backend. Each test changes backend settings or
 * Remote Config before calling launch, then waits with app.run, which waits up to the given
 * milliseconds for a condition and returns whether it held. Every test gets a fresh AppDriver, and
 * tearDown resets the shared Remote Config key.
 */
package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The splash's gates: the language picker, root check, Remote Config, the backend's /api/get_pf. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        // The pause test publishes "false" for this key; resetting it here, even after a failed
        // assertion, keeps the pause from reaching later tests.
        FirebaseRemoteConfig.publish("service_enabled", null);
        app.shutdown();
    }

    /**
     * True if the given text turns up among the activity's shown texts within ten seconds.
     */
    private boolean shows(Activity a, String text) throws InterruptedException {
        return app.run(() -> AppDriver.texts(a).contains(text), 10000);
    }

    @Test
    public void secondStartSkipsThePicker() throws Exception {
        Activity first = app.launch();
        // Gives the language picker time to appear before its Myanmar entry is clicked.
        app.run(300);
        first.findViewById(R.id.language_select_myanmar).performClick();
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        // Picking Myanmar stores "my" as the client language.
        assertEquals("my", RPClientController.getInstance().getLang());

        // The second launch must find the choice stored: the picker container is gone and the
        // start goes on without any click.
        Activity second = app.launch();
        assertEquals(View.GONE, second.findViewById(R.id.language_select_container).getVisibility());
        // app.shown keeps every activity shown, so two MainActivity entries mean both launches got
        // through, the second still in "my".
        assertTrue(app.run(() -> app.shown.stream().filter(a -> a instanceof MainActivity).count() == 2, 20000));
        assertEquals("my", RPClientController.getInstance().getLang());
    }

    @Test
    public void oldVersionAsksForUpdate() throws Exception {
        // With minVersion at 200 the installed app counts as too old, so the splash shows the
        // update prompt.
        app.server.setSetting("minVersion", 200);
        Activity splash = app.launch();
        assertTrue(shows(splash, splash.getString(R.string.apk_update)));
        AppDriver.tap(splash, splash.getString(R.string.update_now));
        // The update button starts a view intent for the app's store page and finishes the splash.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=net.fentanix.cookietv", store.getDataString());
        assertTrue(splash.isFinishing());

        // "not now" closes the app
        Activity again = app.launch();
        assertTrue(shows(again, again.getString(R.string.apk_update)));
        AppDriver.tap(again, again.getString(R.string.not_now));
        // Declining kills the process, read from Robolectric's ShadowProcess record, as well as
        // finishing the activity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void unservedPlatformShowsErrorAndCloses() throws Exception {
        // An empty platforms list leaves this platform unserved.
        app.server.setSetting("platforms", new ArrayList<String>());
        Activity splash = app.launch();
        assertTrue(shows(splash, splash.getString(R.string.local_error)));
        AppDriver.tap(splash, splash.getString(R.string.confirm));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(splash.isFinishing());
        // No MainActivity may have been shown at all: the start stopped at the error.
        assertFalse(app.shown.stream().anyMatch(a -> a instanceof MainActivity));
    }

    @Test
    public void serverNoticeGoesOnOrCloses() throws Exception {
        app.server.setSetting("notice", "Maintenance at midnight");
        // With noticeCloses true, confirming the notice ends the app; with it false, the notice
        // only holds the start until confirmed.
        app.server.setSetting("noticeCloses", true);
        Activity closing = app.launch();
        assertTrue(shows(closing, "Maintenance at midnight"));
        AppDriver.tap(closing, closing.getString(R.string.confirm));
        assertTrue(closing.isFinishing());

        app.server.setSetting("noticeCloses", false);
        Activity splash = app.launch();
        // The language is picked so that, once the notice is confirmed, nothing else stands before
        // MainActivity.
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(shows(splash, "Maintenance at midnight"));
        // For a second, while the notice is open, MainActivity must not come up.
        assertFalse(app.run(() -> app.top() instanceof MainActivity, 1000));
        AppDriver.tap(splash, splash.getString(R.string.confirm));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
    }

    @Test
    public void pausedServiceShowsThePauseMessage() throws Exception {
        // before a language is picked the app speaks Myanmar
        String pause = "CookieTV ဝန်ဆောင်မှုကို ယာယီ ရပ်နားထားပါသည်။\nနောက်မှ ထပ်မံကြိုးစားပေးပါ။";
        // First source of a pause: Remote Config's service_enabled flag set to "false".
        FirebaseRemoteConfig.publish("service_enabled", "false");
        Activity off = app.launch();
        assertTrue(shows(off, pause));
        // Tapping the pause message closes the splash.
        off.findViewById(R.id.service_pause_message).performClick();
        assertTrue(off.isFinishing());

        FirebaseRemoteConfig.publish("service_enabled", null);
        // Second source: with the flag cleared, the backend's PAUSED state alone shows the same
        // message, and picking a language does not get past it.
        app.server.setSetting("service", "PAUSED");
        Activity paused = app.launch();
        assertTrue(shows(paused, pause));
        AppDriver.tap(paused, paused.getString(R.string.main_language_english));
        assertFalse(app.run(() -> app.top() instanceof MainActivity, 1000));
    }

    @Test
    public void rootedDeviceClosesTheSplash() throws Exception {
        // The "test-keys" build tag marks the device as rooted, so the splash finishes at once
        // with a toast.
        ShadowBuild.setTags("test-keys");
        Activity splash = app.launch();
        assertTrue(splash.isFinishing());
        assertEquals("Detected root permission in your phone.", ShadowToast.getTextOfLatestToast());
        // Even a tap on the picker of the finishing splash must lead nowhere.
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertFalse(app.run(() -> app.top() instanceof MainActivity, 2000));
    }

    /** The mistake: with the backend down the splash opens the downloads, and queued play logs wait. */
    @Test
    public void backendDownOpensDownloadsAndKeepsPlayLogs() throws Exception {
        // One play log is queued before the backend is stopped.
        RPClientController.getInstance().insertVodLog("vod-harbour", "u-1001", 1700000000000L);
        app.server.shutdown();
        app.launch();
        assertTrue(app.run(() -> app.top() instanceof DownloadActivity, 20000));
        // The log could not be sent, so it is still queued after the fallback to DownloadActivity.
        assertEquals(1, RPClientController.getInstance().getVodLog().size());
    }

    @Test
    public void queuedPlayLogsAreSentAtStart() throws Exception {
        RPClientController c = RPClientController.getInstance();
        c.insertVodLog("vod-harbour", "u-1001", 1700000000000L);
        // Two logs are queued with different user ids.
        c.insertVodLog("vod-river", "COOKIETV", 1700000000000L);
        app.launch();
        // Once the backend has taken the u-1001 log, one entry is left, and it is the COOKIETV
        // one.
        assertTrue(app.run(() -> c.getVodLog().size() == 1, 10000));
        assertEquals("COOKIETV", c.getVodLog().get(0).getUserId());
    }
}
