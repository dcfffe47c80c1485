/*
 * Checks that entry points from outside the app land on the right screens: a push message handled
 * by the FCM service, custom-scheme deep links and an https gift link. Links go through follow(),
 * which asks the package manager which activity's intent filter takes the URI and then opens
 * exactly that activity, so the manifest's filters are part of what is tested. Pages are checked
 * through the productStr JSON extra of DetailActivity or through the visible fragment of
 * MainActivity. The deep-link page and query, the current view and the session id live in the
 * RPClientController singleton, so tearDown clears them after each test.
 */
package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.service.MyFcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A push notification and the links (deep links, banner ids) open their pages. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
        RPClientController.getInstance().setDeepLinkPage("");
        RPClientController.getInstance().setDeepLinkQuery("");
        RPClientController.getInstance().setSessionId(null);
    }

    @Test
    public void pushNotificationOpensItsTitle() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("type", "VOD");
        data.put("title", "New: The Harbour");
        data.put("body", "Now showing");
        data.put("vodId", "vod-harbour");
        // Calls the message handler directly on a created service, as if FCM had delivered a data
        // message with these keys.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Context context = RuntimeEnvironment.getApplication();
        // The shadow NotificationManager keeps what was posted, and the handler's notification is
        // read back under id 0.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New: The Harbour", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Opens the intent wrapped in the notification's PendingIntent, so the path starts at the
        // splash, which still asks for a language on a first start.
        Activity splash = app.open(shadowOf(shown.contentIntent).getSavedIntent());
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(app.run(() -> app.top() instanceof DetailActivity, 20000));
        // The detail page receives its product as a JSON string extra, and the push's vodId must
        // arrive in it as productId.
        assertTrue(app.top().getIntent().getStringExtra("productStr").contains("\"productId\":\"vod-harbour\""));
        app.run(1000); // the page's own requests end before the test
    }

    /** Opens a link as the system does: the activity whose intent filter takes it. */
    private Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity picks the activity whose filter matches the link. The intent is then
        // made explicit so that app.open starts that same activity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        return app.open(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    @Test
    public void deepLinksOpenTheirPages() throws Exception {
        // A banner link carries the product id as bannerId and goes straight to the detail page.
        follow("cookietv://www.vodservice.example?pageType=banner&bannerId=bn-classics");
        assertTrue(app.run(() -> app.top() instanceof DetailActivity, 20000));
        assertTrue(app.top().getIntent().getStringExtra("productStr").contains("\"productId\":\"bn-classics\""));
        app.run(1000);

        // target_url is URL-encoded, so %3D decodes to '=' and the inner link reads
        // pageType=cookiehome. This link is taken by MainActivity, hence the cast.
        MainActivity main = (MainActivity) follow("cookietv://www.vodservice.example?pageType=link&target_url=pageType%3Dcookiehome");
        assertTrue(app.run(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("COOKIE_HOME");
            return f != null && f.isVisible();
        }, 20000));
        // Once the page is shown, the stored deep-link page is emptied, so a later return to home
        // does not open it again.
        assertEquals("", RPClientController.getInstance().getDeepLinkPage());
    }

    /** The events link opens the events once: back at home, home stays. */
    @Test
    public void eventsLinkOpensTheEventsOnce() throws Exception {
        Activity main = follow("cookietv://www.vodservice.example?pageType=link&target_url=pageType%3DeventList");
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity, 20000));
        app.top().finish();
        // Two seconds give the resumed home time to act on any link it still held.
        app.run(2000);
        assertEquals(main, app.top());
        // Counting every MyMenuActivity shown during the test proves that the events page did not
        // open a second time after the return.
        assertEquals(1, app.shown.stream().filter(a -> a instanceof MyMenuActivity).count());
    }

    @Test
    public void giftLinkOpensItsClaim() throws Exception {
        Activity splash = app.launch();
        app.run(300);
        AppDriver.tap(splash, splash.getString(R.string.main_language_english));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
        app.signIn("+959420000001", "cookie123");
        // a title given as a gift, as the detail page's gift button sends it
        RPClientController c = RPClientController.getInstance();
        // A synchronous Retrofit call creates a rental gift on the backend as the signed-in user.
        // The trade id it returns is what the shared link carries.
        PayResult gift = c.getRpClient().giftProductTo(c.getPlatformId(), "pr-river-rent", "RENT", "", "",
                c.getAccessDeviceType(), c.getUserId()).execute().body();

        // the link as the giver's detail page shares it; the same host's title links are no gift
        Activity detail = follow("https://gift.vodshop.example/giftProduct?tradeId=" + gift.getTradeId());
        // The gift path's filter opens DetailActivity directly. The share path on the same host
        // matches no filter, so resolveActivity returns null for it.
        assertTrue(detail instanceof DetailActivity);
        assertNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://gift.vodshop.example/share?productId=vod-river")), 0));
        // the claim offers the gift the backend holds for the link
        assertTrue(app.run(() -> AppDriver.texts(detail).contains(detail.getString(R.string.gift_from_str) + "\nမြစ်"), 10000));
        // Lets the page's remaining requests finish before teardown.
        app.run(1000);
    }
}
