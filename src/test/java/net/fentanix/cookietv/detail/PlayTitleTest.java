package net.fentanix.cookietv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DRMPlayerActivity;
import net.fentanix.cookietv.main.ExpandedControlsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Playing a title from its detail page: the play URL from the backend, the
 * start log, the stored position, the player SDK's licence check (error 23), cast with no device,
 * and the exit popup when the account plays on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTitleTest {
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
    public void playResumesAtTheStoredPositionUntilTheLicenceCheckStopsIt() throws Exception {
        Activity page = DetailPagesTest.open(app, 4, "vod-monsoon");
        DetailPagesTest.signIn(app);
        page = DetailPagesTest.open(app, 4, "vod-monsoon");
        page.findViewById(R.id.play_btn).performClick();
        assertTrue(app.run(() -> app.top() instanceof DRMPlayerActivity, 5000));
        Activity player = app.top();
        assertTrue(app.run(() -> AppDriver.texts(player).contains("Invalid License Error"), 5000));
        // opened at the profile's stored position (1260 s, in microseconds)
        Field start = DRMPlayerActivity.class.getDeclaredField("startPosition");
        start.setAccessible(true);
        assertEquals(1260_000_000L, start.get(player));
        // the backend took the start log, so none waits to be sent again
        assertTrue(RPClientController.getInstance().getVodLog().isEmpty());

        // cast: the route chooser searches and finds no device; playback stays here
        assertTrue(player.findViewById(R.id.media_route_button).performClick());
        app.run(1000);
        assertTrue(AppDriver.texts(player).contains(player.getString(androidx.mediarouter.R.string.mr_chooser_searching)));
        assertFalse(app.top() instanceof ExpandedControlsActivity);
        assertFalse(player.isFinishing());

        // the account starts playing on another device: the exit popup, and its button leaves
        player.sendBroadcast(new Intent(Constants.KICKOUT).putExtra(Constants.KICKMESSAGE, "connectTime=KICKOUT|u-1001|1|other-phone"));
        app.run(1000);
        assertTrue(AppDriver.texts(player).contains(player.getString(R.string.exit_vod)));
        assertTrue(AppDriver.tap(player, player.getString(R.string.confirm)));
        app.run(500);
        assertTrue(player.isFinishing());
        // gone, it no longer listens to the phone's calls
        assertTrue(app.run(player::isDestroyed, 5000));
        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(ReflectionHelpers.<Map<?, ?>>getField(shadowOf(phone), "phoneStateRegistrations").isEmpty());
    }

    /** A title played without a grant, as "continue watching" may start it: the backend sends no stream. */
    @Test
    public void aTitleNotBoughtGetsNoStream() throws Exception {
        DetailPagesTest.open(app, 4, "vod-harbour");
        DetailPagesTest.signIn(app);
        Activity player = app.open(new Intent(RuntimeEnvironment.getApplication(), DRMPlayerActivity.class)
                .putExtra("productStr", DetailPagesTest.get(app, "api/product/detail?productId=vod-harbour"))
                .putExtra("productId", "vod-harbour").putExtra("playMod", "VOD_PLAY"));
        app.run(3000);
        assertTrue(AppDriver.texts(player).contains(player.getString(R.string.video_url_error) + " [0]"));
    }

    /** A title the backend no longer knows, as "continue watching" may still hold it: an answer with no streams at all. */
    @Test
    public void aTitleTheBackendNoLongerKnowsGetsNoStream() throws Exception {
        DetailPagesTest.open(app, 4, "vod-harbour");
        DetailPagesTest.signIn(app);
        Activity player = app.open(new Intent(RuntimeEnvironment.getApplication(), DRMPlayerActivity.class)
                .putExtra("productStr", "{productId:'vod-gone', name:'Gone', type:'SINGLE'}")
                .putExtra("productId", "vod-gone").putExtra("playMod", "VOD_PLAY"));
        app.run(3000);
        assertTrue(AppDriver.texts(player).contains(player.getString(R.string.video_url_error) + " [0]"));
    }
}
