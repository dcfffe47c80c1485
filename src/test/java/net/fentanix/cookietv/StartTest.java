package net.fentanix.cookietv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.fentanix.cookietv.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start from the launcher reaches the home screen with the backend's channels and programmes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void launcherReachesLiveHome() throws Exception {
        Activity splash = app.launch();
        app.run(500);
        assertTrue(AppDriver.tap(splash, splash.getString(R.string.main_language_english)));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        assertTrue(app.run(() -> AppDriver.texts(app.top()).contains("Cookie News"), 10000));
        List<String> texts = AppDriver.texts(app.top());
        // the programmes on air with their hours (which ones depends on the time of day)
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d")));
    }
}
