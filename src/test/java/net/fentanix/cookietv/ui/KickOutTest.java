/*
 * Drives the app from the launcher to live TV under Robolectric, then hands NEW_KICKOUT pushes
 * straight to the FCM listener service and checks whether the exit notice appears on the main
 * screen. A new AppDriver is made before the test and shut down after it. The push helper builds
 * the message data that the service receives.
 */
package net.fentanix.cookietv.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.service.MyFcmListenerService;
import net.fentanix.cookietv.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Kicked out: the push that the backend sends when the same account starts playing on
 * another device stops live TV with the exit notice; the push about this device's own play does not.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {
    /**
     * Created in setUp and shut down in tearDown, so each test gets its own driver.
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

    /**
     * Builds a data-only RemoteMessage of type NEW_KICKOUT with the given body and calls
     * onMessageReceived on a service instance that Robolectric sets up, so no messaging connection
     * is needed.
     */
    private void push(String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "NEW_KICKOUT");
        data.put("body", body);
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void playOnAnotherDeviceStopsLiveTv() throws Exception {
        // a phone's own id (Robolectric leaves it unset)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity splash = app.launch();
        app.run(500);
        // The language tap on the splash screen leads on to MainActivity, which the next line
        // waits up to 20000 ms of driven time for.
        assertTrue(AppDriver.tap(splash, splash.getString(R.string.main_language_english)));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        Activity main = app.top();
        app.run(2000);
        String notice = main.getString(R.string.exit_vod);

        // The last |-separated field is this device's own id, so this push is about this device's
        // own play and must leave no notice after 500 ms.
        push("connectTime=KICKOUT|u-1001|1700000000000|" + DeviceInfo.getInstance().getDeviceId());
        app.run(500);
        assertFalse(AppDriver.texts(main).contains(notice));

        // The same body with a different device id must bring up the notice within 3000 ms.
        push("connectTime=KICKOUT|u-1001|1700000000000|another-phone");
        assertTrue(app.run(() -> AppDriver.texts(main).contains(notice), 3000));
    }
}
