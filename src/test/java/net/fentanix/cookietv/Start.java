package net.fentanix.cookietv;

import android.app.Activity;

import net.fentanix.cookietv.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the app launched from its launcher under Robolectric, its host here, against the
 * stand-in backend. Run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}: it prints the texts on
 * each screen and the activity that shows them, and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Asserts nothing: it only prints and screenshots each screen. StartTest checks the same path.
     */
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            Activity splash = app.launch();
            // One second for the language prompt to show before its screenshot.
            app.run(1000);
            show(splash, "start-1-language");
            // a first start asks for the language: the user taps English
            AppDriver.tap(splash, splash.getString(R.string.main_language_english));
            // Up to 20 s to reach MainActivity, then 3 s more for the home screen to fill before
            // the screenshot.
            app.run(() -> app.top() instanceof MainActivity, 20000);
            app.run(3000);
            show(app.top(), "start-2-home");
        } finally {
            // In finally, so the driver is shut down even when a step throws.
            app.shutdown();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        File png = new File("target/" + name + ".png");
        AppDriver.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        for (String text : AppDriver.texts(activity)) System.out.println("   " + text);
    }
}
