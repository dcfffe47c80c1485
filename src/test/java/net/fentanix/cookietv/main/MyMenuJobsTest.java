package net.fentanix.cookietv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.io.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** My Menu with help and terms, cookie history and notifications, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MyMenuJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /** From the launcher to live TV in English. */
    public static void home(AppDriver app) throws Exception {
        Activity splash = app.launch();
        app.run(500);
        assertTrue(AppDriver.tap(splash, splash.getString(R.string.main_language_english)));
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 20000));
    }

    /** Signs in on the app's sign-in screen and picks a profile on the list it then shows. */
    public static void signIn(AppDriver app, int profile) throws Exception {
        app.signIn("+959420000001", "cookie123");
        pickProfile(app, profile);
    }

    /** Picks a profile on the list that a sign-in shows, and runs until the list has closed. */
    static void pickProfile(AppDriver app, int profile) throws Exception {
        Activity profiles = app.top();
        assertTrue(app.run(() -> rows(profiles, R.id.profile_recycler) > profile, 5000));
        row(profiles, R.id.profile_recycler, profile).findViewById(R.id.profile_layout).performClick();
        assertTrue(app.run(profiles::isFinishing, 10000));
    }

    /** Opens My Menu as the menu button of the home tabs does. */
    static MyMenuActivity menu(AppDriver app) throws Exception {
        BusProvider.getInstance().post(new FragmentChangeEvent(3, ""));
        assertTrue(app.run(() -> app.top() instanceof MyMenuActivity, 5000));
        app.run(500);
        return (MyMenuActivity) app.top();
    }

    static int rows(Activity a, int list) {
        RecyclerView r = a.findViewById(list);
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** A row of a list, scrolled into view as a user does. */
    static View row(Activity a, int list, int position) {
        RecyclerView r = a.findViewById(list);
        r.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of the topmost popup that has it. */
    static View popupView(Activity a, int id) {
        List<Dialog> dialogs = AppDriver.dialogs(a);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static int drawn(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuOffersLoginSignedOutAndShowsProfilePlanCookiesAndBadgeSignedIn() throws Exception {
        home(app);
        MyMenuActivity out = menu(app);
        List<String> texts = AppDriver.texts(out);
        assertTrue(texts.toString(), texts.contains(out.getString(R.string.login)));
        assertFalse(texts.contains(out.getString(R.string.logout)));
        assertFalse(texts.contains("Cookies History"));
        // Help and terms open their pages in the browser, in the language chosen.
        out.findViewById(R.id.help_btn).performClick();
        Intent help = started();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Constants.helpPageEn, help.getDataString());
        out.findViewById(R.id.regal_btn).performClick();
        assertEquals(Constants.tncEn, started().getDataString());
        out.onBackPressed();
        assertTrue(app.run(() -> app.top() instanceof MainActivity, 1000));

        signIn(app, 0);
        MyMenuActivity menu = menu(app);
        assertTrue(app.run(() -> AppDriver.texts(menu).contains("920"), 5000));
        texts = AppDriver.texts(menu);
        // the nickname of the profile chosen, the plan that the backend holds, paid + bonus cookies
        assertTrue(texts.toString(), texts.contains("Maung"));
        assertTrue(texts.contains("BASIC"));
        assertTrue(texts.contains("800"));
        assertTrue(texts.contains("120"));
        assertTrue(texts.contains(menu.getString(R.string.logout)));
        assertTrue(app.run(() -> drawn(menu.findViewById(R.id.noti_btn)) == R.drawable.btn_notification_new, 3000));
    }

    @Test
    public void historyFiltersTheBackendTradesAndNotificationsMarkReadAndOpen() throws Exception {
        home(app);
        signIn(app, 0);
        MyMenuActivity menu = menu(app);
        // a daily check-in adds bonus cookies (the weekday's reward), a trade of free cookies only
        RPClientController c = RPClientController.getInstance();
        boolean[] done = {false};
        int[] reward = {0};
        c.getRpClient().dailyCheckInPost(c.getPlatformId(), c.getUserId()).enqueue(new retrofit2.Callback<net.fentanix.cookietv.model.dao.DailyCheckResult>() {
            @Override public void onResponse(retrofit2.Call<net.fentanix.cookietv.model.dao.DailyCheckResult> call, retrofit2.Response<net.fentanix.cookietv.model.dao.DailyCheckResult> r) { reward[0] = r.body().getHistoryMapping().values().iterator().next(); done[0] = true; }
            @Override public void onFailure(retrofit2.Call<net.fentanix.cookietv.model.dao.DailyCheckResult> call, Throwable t) { }
        });
        assertTrue(app.run(() -> done[0], 5000));

        menu.findViewById(R.id.bonus_cookie).performClick();
        assertTrue(app.run(() -> rows(menu, R.id.history_list) == 1, 5000));
        List<String> texts = AppDriver.texts(menu);
        assertTrue(texts.toString(), texts.contains("Daily check-in"));
        assertTrue(texts.contains(String.valueOf(reward[0])));
        assertTrue(texts.contains(String.valueOf(120 + reward[0])));
        menu.findViewById(R.id.cookie).performClick();
        assertTrue(app.run(() -> rows(menu, R.id.history_list) == 0, 5000));
        menu.onBackPressed();

        assertTrue(app.run(() -> drawn(menu.findViewById(R.id.noti_btn)) == R.drawable.btn_notification_new, 3000));
        menu.findViewById(R.id.noti_btn).performClick();
        assertTrue(app.run(() -> rows(menu, R.id.notice_list) == 3, 5000));
        texts = AppDriver.texts(menu);
        assertTrue(texts.toString(), texts.contains("New: The Harbour"));
        // the first page marks all read: the badge clears, and stays clear when the backend is asked again
        assertTrue(app.run(() -> drawn(menu.findViewById(R.id.noti_btn)) == R.drawable.btn_notification_nor, 3000));
        row(menu, R.id.notice_list, 0).findViewById(R.id.noti_linear).performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("productStr").contains("vod-harbour"));
        menu.onBackPressed();
        app.run(1000);
        menu.findViewById(R.id.cookie).performClick();
        assertEquals(R.drawable.btn_notification_nor, drawn(menu.findViewById(R.id.noti_btn)));
        // the event notice opens its event, also when My menu is closed before the backend answers (held busy until then)
        menu.onBackPressed();
        menu.findViewById(R.id.noti_btn).performClick();
        assertTrue(app.run(() -> rows(menu, R.id.notice_list) == 3, 5000));
        synchronized (app.server) {
            row(menu, R.id.notice_list, 1).findViewById(R.id.noti_linear).performClick();
            menu.finish();
            assertTrue(app.run(menu::isDestroyed, 5000));
        }
        assertTrue(app.run(() -> app.top() instanceof EventActivity, 5000));
    }
}
