/*
 * Shows each popup fragment over a bare AppCompatActivity, presses its buttons and checks both the
 * views and the results. The test object registers on the app's Otto bus, so every DialogBackEvent
 * and GoMain the popups post lands in posted. show() adds a popup and idles the main looper until
 * its view exists; after each click the looper is idled again so the dismissal and any post run
 * before the checks. Beyond the events, the tests check side effects: a logout clearing session
 * state, the host finishing, a settings screen starting. A popup rebuilt after the activity is
 * recreated is also checked.
 */
package net.fentanix.cookietv.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.PicassoProvider;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.model.dao.FakeResult;
import net.fentanix.cookietv.model.dao.VerifiedResult;
import net.fentanix.cookietv.model.vo.PopupVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What the layout-only popups show and what they post back on the bus when their buttons are pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupAnswerTest {
    /**
     * Events received from the bus in arrival order; onlyBackEvent asserts there is exactly one
     * and removes it, so each step starts from an empty list.
     */
    private final List<Object> posted = new ArrayList<>();
    private AppCompatActivity activity;
    /**
     * Kept so a test can recreate the activity and reach the rebuilt instance.
     */
    private ActivityController<AppCompatActivity> controller;

    @Subscribe public void onBack(DialogBackEvent e) { posted.add(e); }
    @Subscribe public void onGoMain(GoMain e) { posted.add(e); }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        RPClientController.getInstance().setContext(activity.getApplication());
        RPClientController.getInstance().updateLang("en");
        // Registers Picasso's content provider under the app's authority, so Picasso has a context
        // when a popup loads an image, as the 811 alert does.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.fentanix.cookietv.com.squareup.picasso");
        // Registered last, once the activity and singleton are ready, so any event a popup posts
        // reaches posted.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the singleton bus would keep delivering to this test instance during later
        // tests.
        BusProvider.getInstance().unregister(this);
    }

    private View show(CookieDialogFragment popup) {
        // show() commits the fragment asynchronously; the idle runs that commit, so getView() is
        // no longer null.
        popup.show(activity.getSupportFragmentManager(), "popup");
        idle();
        return popup.getView();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including dismissals and posts that
        // button clicks schedule.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private DialogBackEvent onlyBackEvent() {
        assertEquals(1, posted.size());
        return (DialogBackEvent) posted.remove(0);
    }

    @Test
    public void resumeDialogAnswersYesAsOkAndNoAsCancel() {
        // The view type 126 given here must come back unchanged in the event.
        PopResumeDialog yes = new PopResumeDialog(126, null);
        View v = show(yes);
        assertEquals(activity.getString(R.string.resume_play), text(v, R.id.pop_message));
        v.findViewById(R.id.pop_ok).performClick();
        idle();
        DialogBackEvent e = onlyBackEvent();
        assertEquals(DialogBackEvent.PRESSED_OK, e.getActionMod());
        assertEquals(126, e.getViewType());
        // Answering dismisses the popup, so it is no longer attached to the fragment manager.
        assertFalse(yes.isAdded());

        PopResumeDialog no = new PopResumeDialog(126, null);
        show(no).findViewById(R.id.pop_no).performClick();
        idle();
        e = onlyBackEvent();
        assertEquals(DialogBackEvent.PRESSED_CANCEL, e.getActionMod());
        assertEquals(126, e.getViewType());
        assertFalse(no.isAdded());
    }

    @Test
    public void oneButtonPopupsHandTheOpenersDataBack() {
        // 209: title, message and label from the PopupVO; an empty title is hidden.
        PopOneButtonTitle titled = new PopOneButtonTitle(209, new PopupVO("Got it", "", "", "Checked in"), 7, "payload");
        View v = show(titled);
        assertEquals(View.GONE, v.findViewById(R.id.popup_title).getVisibility());
        assertEquals("Checked in", text(v, R.id.pop_message));
        assertEquals("Got it", text(v, R.id.pop_btn));
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        DialogBackEvent e = onlyBackEvent();
        // The single button reports action mode 0, where the resume popup reported PRESSED_OK or
        // PRESSED_CANCEL.
        assertEquals(0, e.getActionMod());
        assertEquals(209, e.getViewType());
        // The 7 and "payload" passed to the constructor come back as the action view type and the
        // data.
        assertEquals(7, e.getActionViewType());
        assertEquals("payload", e.getData());
        assertFalse(titled.isAdded());

        // 144: the receivers read the opener's position back as the action view type.
        VerifiedResult verified = new VerifiedResult(null);
        PopOneSelection selection = new PopOneSelection(144, "Verified", verified, 143);
        v = show(selection);
        assertEquals("Verified", text(v, R.id.pop_message));
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        e = onlyBackEvent();
        assertEquals(144, e.getViewType());
        assertEquals(143, e.getActionViewType());
        // The very object given to the popup is handed back, not a copy.
        assertSame(verified, e.getData());
        assertFalse(selection.isAdded());

        // 107: only closes; a given label replaces the button text.
        PopError error = new PopError(107, "Network error", "Retry");
        v = show(error);
        assertEquals("Network error", text(v, R.id.pop_message));
        assertEquals("Retry", text(v, R.id.pop_btn));
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        // PopError posts nothing; pressing its button only dismisses it.
        assertTrue(posted.isEmpty());
        assertFalse(error.isAdded());
        // An empty label falls back to the confirm string.
        assertEquals(activity.getString(R.string.confirm), text(show(new PopError(107, "x", "")), R.id.pop_btn));
    }

    @Test
    public void serverAlertShowsTextOrImageAndItsCodePicksTheFollowUp() {
        Gson gson = new Gson();
        // Gson's default reader is lenient, so unquoted keys and single-quoted values parse.
        FakeResult goOn = gson.fromJson("{resultCode:'810',message:'Maintenance until 6 AM'}", FakeResult.class);
        PopAlertDialog alert = new PopAlertDialog(132, goOn, null);
        View v = show(alert);
        assertEquals("Maintenance until 6 AM", text(v, R.id.alert_message));
        assertEquals(View.GONE, v.findViewById(R.id.alert_img).getVisibility());
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        DialogBackEvent e = onlyBackEvent();
        assertEquals(0, e.getActionMod());
        assertEquals(132, e.getViewType());
        // Code 810 posts the same FakeResult back and leaves the host open.
        assertSame(goOn, e.getData());
        assertFalse(activity.isFinishing());

        FakeResult close = gson.fromJson("{resultCode:'811',message:'https://img.example/notice.png'}", FakeResult.class);
        v = show(new PopAlertDialog(132, close, null));
        assertEquals(View.VISIBLE, v.findViewById(R.id.alert_img).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.alert_message).getVisibility());
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        // With code 811 and an image address as the message, the image shows instead of the text,
        // nothing is posted, and the button finishes the host.
        assertTrue(posted.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileDeletedLogsOutBeforeAnswering() {
        // The app starts the Facebook SDK before any screen; LoginManager needs it.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.sdkInitialize(activity.getApplication());
        RPClientController rp = RPClientController.getInstance();
        // Session, profile and the login flag are filled in first, so the check after the click
        // can show each one cleared.
        rp.setSessionId("SESSION");
        rp.setUserProfileId("profile-1");
        activity.getSharedPreferences("loginInformation", 0).edit().putBoolean("isLogin", true).commit();

        PopProfileDeleted popup = new PopProfileDeleted(155, "Your profile was removed");
        View v = show(popup);
        // The dialog cannot be cancelled, so back or an outside touch cannot skip the logout; only
        // the button closes it.
        assertFalse(shadowOf(popup.getDialog()).isCancelable());
        v.findViewById(R.id.pop_btn).performClick();
        idle();

        DialogBackEvent e = onlyBackEvent();
        assertEquals(0, e.getActionMod());
        assertEquals(155, e.getViewType());
        // The logout leaves a null session, an empty profile id and isLogin false, and the back
        // event is still posted.
        assertNull(rp.getSessionId());
        assertEquals("", rp.getUserProfileId());
        assertFalse(activity.getSharedPreferences("loginInformation", 0).getBoolean("isLogin", true));
        assertFalse(popup.isAdded());
    }

    @Test
    public void promotionAndPermissionPopupsLeadOnward() {
        View v = show(new PopPromotionOoredo(145, null, null));
        assertTrue(text(v, R.id.pop_message).startsWith("Exclusive offer for Ooredoo customers"));
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        // This popup posts GoMain instead of a DialogBackEvent.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof GoMain);
        posted.clear();

        PopPermissionDenied denied = new PopPermissionDenied(164, "Camera permission is needed", null, 0);
        show(denied);
        // the system rebuilds the open popup with the screen, message included
        controller.recreate();
        idle();
        activity = controller.get();
        denied = (PopPermissionDenied) activity.getSupportFragmentManager().findFragmentByTag("popup");
        v = denied.getView();
        assertEquals("Camera permission is needed", text(v, R.id.pop_message));
        assertFalse(denied.isCancelable());
        assertEquals(activity.getString(R.string.open_settings), text(v, R.id.pop_btn));
        v.findViewById(R.id.pop_btn).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The button starts the system settings screen and dismisses the popup.
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());
        assertFalse(denied.isAdded());
    }
}
