/*
 * Exercises the local database through the RPClientController singleton, with the plain
 * Application instead of the app's own, so each test seeds rows through the wrappers and reads
 * them back. setUp gives the controller the application context before any call, and tearDown
 * resets the user id because getUsableDownload compares each download's owner with it and the
 * singleton outlives a test. The tests cover the queued play-start log, stored downloads and the
 * owner check, the single channel-order and schedule rows, the settings row with its defaults, and
 * the active subscription list.
 */
package net.fentanix.cookietv.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.sdk.downloader.Download;
import com.google.gson.Gson;

import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.VODStartLog;
import net.fentanix.cookietv.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

/** What the local database keeps and returns, through the RPClientController wrappers that the app calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbOpenHelperTest {
    /**
     * The shared singleton; tearDown resets only its user id.
     */
    private RPClientController controller;

    @Before
    public void setUp() {
        controller = RPClientController.getInstance();
        controller.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        controller.setUserId(Constants.ANONY);
    }

    /**
     * Sets only the fields the tests read back: id, name, and the owner used by getUsableDownload.
     */
    private static Product product(String id, String name, String owner) {
        Product p = new Product();
        p.setProductId(id);
        p.setName(name);
        p.setDownloadUserId(owner);
        return p;
    }

    /** DRMPlayerActivity queues a VOD start; CookieActivity replays the queue and deletes each sent product. */
    @Test
    public void queuedPlayLogsKeepProductUserAndTime() {
        assertTrue(controller.getVodLog().isEmpty());
        controller.insertVodLog("p1", "user-a", 1700000000000L);
        controller.insertVodLog("p2", "user-a", 1700000100000L);
        // Queues p1 a second time for another user, so one product can have several rows.
        controller.insertVodLog("p1", "user-b", 1700000200000L);

        List<VODStartLog> logs = controller.getVodLog();
        assertEquals(3, logs.size());
        // Rows come back in the order they were inserted.
        assertEquals("p1", logs.get(0).getProductId());
        assertEquals("user-a", logs.get(0).getUserId());
        assertEquals(1700000000000L, logs.get(0).getVodStartTime());

        // Deleting by product id drops both p1 rows, for user-a and user-b, so three rows become
        // one.
        controller.deleteVodLog("p1");
        logs = controller.getVodLog();
        assertEquals(1, logs.size());
        assertEquals("p2", logs.get(0).getProductId());
    }

    /** DownloadManager stores each downloaded product; the download list, the player and the owner check read it back. */
    @Test
    public void downloadsAreStoredPerProductAndOnlyTheOwnerMayUseThem() throws Exception {
        assertNull(controller.getDownloadProduct("p1"));
        controller.insertDownload(product("p1", "First", "user-a"));
        controller.insertDownload(product("p2", "Second", "user-b"));
        // A null product stores nothing and reports 0 rows.
        assertEquals(0, controller.insertDownload(null));

        assertEquals("First", controller.getDownloadProduct("p1").getName());
        // updateDownload returns the rows changed: 1 for a stored id, and 0 for an unknown one,
        // which it does not insert.
        assertEquals(1, controller.updateDownload(product("p1", "First (done)", "user-a")));
        assertEquals("First (done)", controller.getDownloadProduct("p1").getName());
        assertEquals(0, controller.updateDownload(product("p9", "None", "user-a")));
        assertEquals(2, controller.getAllDownload().size());
        // getAllDownload maps each product id to its stored JSON, which Gson turns back into a
        // Product.
        assertEquals("Second", new Gson().fromJson(controller.getAllDownload().get("p2"), Product.class).getName());

        // Download's constructor is not public, so reflection reaches it with its five parameters.
        Constructor<Download> ctor = Download.class.getDeclaredConstructor(
                String.class, String.class, String.class, int.class, DrmConfiguration.class);
        ctor.setAccessible(true);
        Download d1 = ctor.newInstance("p1", "https://cdn.example/p1.mpd", "/tmp", 0, null);
        Download d2 = ctor.newInstance("p2", "https://cdn.example/p2.mpd", "/tmp", 0, null);
        Download unknown = ctor.newInstance("p9", "https://cdn.example/p9.mpd", "/tmp", 0, null);
        controller.setUserId("user-a");
        // p1's owner is user-a, the current user, so the same Download instance comes back.
        assertSame(d1, controller.getUsableDownload(d1));
        // p2 is owned by user-b, p9 was never stored and null has no product, so each gives null.
        assertNull(controller.getUsableDownload(d2));
        assertNull(controller.getUsableDownload(unknown));
        assertNull(controller.getUsableDownload(null));

        assertEquals(1, controller.deleteDownload("p1"));
        assertNull(controller.getDownloadProduct("p1"));
        // Once its row is deleted, a download that passed the check before is rejected.
        assertNull(controller.getUsableDownload(d1));
    }

    /** ChannelFragment saves the user's channel order once and then updates it; the full schedule likewise. */
    @Test
    public void channelOrderAndScheduleKeepOneRowThatUpdatesReplace() {
        // With no row stored, reads give an empty string.
        assertEquals("", controller.getChannel());
        controller.insertChannel("[{\"id\":\"c1\"},{\"id\":\"c2\"}]");
        // A second insert is ignored and the first row kept; only updateChannel replaces it.
        controller.insertChannel("[{\"id\":\"other\"}]");
        assertEquals("[{\"id\":\"c1\"},{\"id\":\"c2\"}]", controller.getChannel());
        controller.updateChannel("[{\"id\":\"c2\"},{\"id\":\"c1\"}]");
        assertEquals("[{\"id\":\"c2\"},{\"id\":\"c1\"}]", controller.getChannel());

        assertEquals("", controller.getChannelAllSchedule());
        controller.insertSchedule("{\"v\":1}");
        controller.updateSchedule("{\"v\":2}");
        // The update replaces the inserted schedule.
        assertEquals("{\"v\":2}", controller.getChannelAllSchedule());
    }

    /** CookieActivity creates the settings row on first start; SettingFragment, the players and ChannelFragment change it. */
    @Test
    public void settingsStartWithDefaultsAndKeepChanges() {
        // Before the settings row exists, the reads give 0 and an empty topic list.
        controller.updateWifi(0);
        assertEquals(0, controller.getWifiMod());
        assertEquals("", controller.getFcmSubscribeList());

        // insertSetting makes the platform id the first FCM topic, with Wi-Fi mode 1, scaling 0,
        // download quality 0 and the preview refresh date set to DateUtil's current system time.
        controller.insertSetting("platform-1");
        assertEquals("platform-1", controller.getFcmSubscribeList());
        assertEquals(1, controller.getWifiMod());
        assertEquals(0, controller.getScailing());
        assertEquals(0, controller.getDownlaodQuality());
        assertEquals(DateUtil.getInstnance().getSystemTime(), controller.getRefreshPreview());

        controller.updateWifi(0);
        controller.updateScailing(1);
        controller.updateDownloadQuality(2);
        controller.updateRefreshPreview("20240316");
        // The new topic is added after the stored one with "|" between them; the pipe is escaped
        // in split because split takes a regex.
        controller.updateFcmSubscribe("topic-2");
        assertEquals(0, controller.getWifiMod());
        assertEquals(1, controller.getScailing());
        assertEquals(2, controller.getDownlaodQuality());
        assertEquals("20240316", controller.getRefreshPreview());
        assertEquals(Arrays.asList("platform-1", "topic-2"), Arrays.asList(controller.getFcmSubscribeList().split("\\|")));
    }

    /** CookieActivity seeds "[]"; the login stores the active plans, which the app reads highest tier first. */
    @Test
    public void activeSubscriptionsAreReadBackHighestTierFirst() {
        // With nothing stored the list is null, unlike the empty string the channel reads give.
        assertNull(controller.getActiveSubscriptionList());
        controller.insertActiveSubscriptionList("[]");
        // The seeded "[]" reads back as an empty list, not null.
        assertTrue(controller.getActiveSubscriptionList().isEmpty());

        ActiveSubscription[] subs = new Gson().fromJson(
                "[{productId:'basic',tier:1},{productId:'home',tier:3},{productId:'premium',tier:2}]", ActiveSubscription[].class);
        // Stored in tier order 1, 3, 2 and read back highest tier first: home (3), premium (2),
        // basic (1).
        controller.setActiveSubscriptionList(Arrays.asList(subs));
        List<ActiveSubscription> read = controller.getActiveSubscriptionList();
        assertEquals("home", read.get(0).getProductId());
        assertEquals("premium", read.get(1).getProductId());
        assertEquals("basic", read.get(2).getProductId());
    }
}
