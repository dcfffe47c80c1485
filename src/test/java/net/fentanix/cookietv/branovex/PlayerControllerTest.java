package net.fentanix.cookietv.branovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerListener;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;

import net.fentanix.cookietv.download.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK controller as the player screens drive it, on the stand-in player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // CookieApplication is not in the build yet
public class PlayerControllerTest {

    @Test
    public void withoutLicenceDataPlaybackStopsWithError23AndTheControllerIsDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerSDK.init(app);
        // The test depends on init leaving no licence loader set.
        assertNull(PlayerSDK.licenseLoader);
        PlayerView playerView = new PlayerView(app);
        PlayerController controller = playerView.getPlayerController();
        // Synchronized, because events can come from the licence check's own thread as well as
        // from the main looper.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        controller.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(PlayerController.State state) {
                events.add("state " + state);
            }

            @Override
            public void onError(BranovexPlayerException exception) {
                events.add("error " + exception.getType());
            }
        });
        controller.addPlayerControllerListener(new PlayerControllerListener() {
            @Override
            public void onRelease(PlayerController playerController) {
                events.add("released");
            }

            @Override
            public void onDestroy(PlayerController playerController) {
                events.add("destroyed");
            }
        });

        // As DRMPlayerActivity opens a VOD (without DRM here): URL and start position.
        controller.open(new DownloadUtil.BundleBuilder()
                .put("INTENT_URL", "http://127.0.0.1:9/vod/manifest.mpd")
                .put("INTENT_POSITION_TO_PLAY", 5_000_000L)
                .get());
        // Runs the main looper one task at a time up to Buffering, then gives the licence check
        // (started there on its own thread) time to post its result before anything else runs.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One 10 s deadline is shared by both waits below.
        long deadline = System.currentTimeMillis() + 10_000;
        // runOneTask rather than idle, so the loop stops at Buffering before later tasks run.
        // Sleeping while idle lets background work post its tasks.
        while (controller.getPlayerState() != PlayerController.State.Buffering && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // 300 ms for the check thread to post its result before the looper runs on.
        Thread.sleep(300);
        // Drains the looper until "destroyed" arrives or the deadline passes.
        while (!events.contains("destroyed") && System.currentTimeMillis() < deadline) {
            looper.idle();
            Thread.sleep(10);
        }
        // A last drain, so anything posted after "destroyed" is in the list before it is compared.
        looper.idle();

        // The check starts at Preparing -> Buffering; without licence data it stops playback with
        // error 23 and destroys the controller, which leaves the player view.
        assertEquals(List.of("state Preparing", "state Buffering", "error 23", "state Idle", "released", "destroyed"),
                events);
        assertEquals(PlayerController.State.Idle, controller.getPlayerState());
        assertNull(controller.getPlayer());
        // A null here shows the view has let go of the destroyed controller.
        assertNull(playerView.tryPlayerController());
    }
}
