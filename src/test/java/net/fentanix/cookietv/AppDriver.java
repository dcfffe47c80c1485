package net.fentanix.cookietv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.CookieActivity;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start and the job tests:
 * the stand-in backend on this machine, the launcher's intent, the main looper run as a device
 * runs it, the activities that the app starts brought up, and what a user sees read back.
 */
public class AppDriver {
    /**
     * One backend per driver, started by the constructor and stopped by shutdown.
     */
    public final StandInServer server = new StandInServer();
    /** The activities the app has brought up, the last one on top. */
    public final List<Activity> shown = new ArrayList<>();

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The activity that asked for each one's result, as the system keeps it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Activities covered and stopped by open; settle restarts them before resuming and does not
     * stop them a second time.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /** The one resumed activity, or null. */
    private Activity resumed;

    /** Starts the stand-in backend and points the app at it. */
    public AppDriver() throws Exception {
        // as on a phone, unbinding a service does not report it disconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        server.start();
        RPClientController.RP_SERVER = server.url();
        // Robolectric keeps the controller between tests: it rebuilds its client on the new address
        RPClientController.getInstance().setSessionId(null);
    }

    /** The user leaves the app and the system ends it: each screen left is finished and destroyed; the backend stops. */
    public void shutdown() throws Exception {
        // settle then pauses the top one and stops and destroys each finished one once.
        for (Activity a : shown) a.finish();
        settle();
        server.shutdown();
    }

    /** Launches the app as the launcher does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CookieActivity.class);
        return open(intent);
    }

    /** Brings up the activity that an intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            // The intent must name a component; an implicit one throws a NullPointerException
            // here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the screen it covers is paused, the new one comes up, then the covered one is stopped
            Activity covered = resumed;
            // The covered screen is paused before the new one is created, the order the system
            // uses.
            if (covered != null) controllers.get(covered).pause();
            // setup takes the new activity through create, start and resume and makes it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            controllers.put(activity, controller);
            if (covered != null) {
                controllers.get(covered).stop();
                stopped.add(covered);
                // The link is kept for every start; settle delivers a result only when a request
                // code was given.
                callers.put(activity, covered);
            }
            resumed = activity;
            shown.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the system does when activities finish: the one on top is paused, the one it uncovers
     * gets its result if it asked for one and is resumed, and the finished ones are destroyed.
     */
    private void settle() {
        for (Activity a : shown) {
            // Skips live activities and ones already destroyed, so each is destroyed once however
            // often settle runs.
            if (!a.isFinishing() || a.isDestroyed()) continue;
            ActivityController<? extends Activity> controller = controllers.get(a);
            // Only the resumed activity hands over; a finished one lower down was already paused
            // and stopped by open.
            if (a == resumed) {
                controller.pause();
                resumed = null;
                // top skips finishing activities, so this is the nearest live one below.
                Activity back = top();
                Activity caller = callers.get(a);
                // The result goes only to the activity directly uncovered that asked for it:
                // startActivityForResult with code 5 gives 5, a plain startActivity gives -1.
                if (back != null && back == caller && requestCode(a.getIntent()) >= 0) {
                    shadowOf(back).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (back != null) {
                    // true when it was stopped, so it restarts before it resumes.
                    if (stopped.remove(back)) controllers.get(back).restart();
                    controllers.get(back).resume();
                    resumed = back;
                }
            }
            // remove also clears the entry, so a finished activity left in the set is not stopped
            // twice.
            if (!stopped.remove(a)) controller.stop();
            controller.destroy();
        }
    }

    /** The request code that an activity was started with (-1 when no result was asked). */
    private static int requestCode(Intent intent) {
        // Reads the shadow instrumentation's private record of startActivityForResult calls.
        Map<Intent.FilterComparison, Object> asked = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap");
        // FilterComparison compares action, data, type, component and categories but not extras,
        // so two such intents share one entry.
        Object started = asked.get(new Intent.FilterComparison(intent));
        return started == null ? -1 : ReflectionHelpers.<Integer>getField(started, "requestCode");
    }

    /**
     * Turns the phone as the system does: the display's rotation and the configuration (orientation,
     * screen size) change, and the activity on top takes the change in place when its manifest entry
     * declares it, or is recreated; returns the activity then on top.
     */
    public Activity turn(boolean landscape) {
        Activity top = top();
        // Rotation and qualifiers are set together so the display and the resources report the
        // same orientation.
        shadowOf(top.getWindowManager().getDefaultDisplay()).setRotation(landscape ? Surface.ROTATION_90 : Surface.ROTATION_0);
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Resources system = RuntimeEnvironment.getApplication().getResources();
        ActivityController<? extends Activity> controller = controllers.get(top);
        controller.configurationChange(new Configuration(system.getConfiguration()), system.getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        Activity now = controller.get();
        // A new instance means the activity was recreated.
        if (now != top) {
            // recreated: the new instance is the one shown
            shown.set(shown.indexOf(top), now);
            controllers.put(now, controllers.remove(top));
            // The caller link moves with it, so a later result still reaches the caller.
            if (callers.containsKey(top)) callers.put(now, callers.remove(top));
            resumed = now;
        }
        return now;
    }

    /** The activity on top: the last one shown that is not finishing. */
    public Activity top() {
        // Finishing activities are passed over even before settle has destroyed them.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing()) return shown.get(i);
        }
        return null;
    }

    /**
     * Runs the main looper for up to {@code millis}, bringing up each activity that the app starts
     * (intents for other apps are left), until {@code done} holds; returns whether it did.
     */
    public boolean run(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // the looper's clock moves with the wall clock, as on a device (delayed posts come due)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents and ones for other packages are taken off the queue and left
            // unopened.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                // Each started activity is opened before settle and the check, so a chain of
                // starts is brought up in one go.
                continue;
            }
            settle();
            // Checked after settle, so done sees the lifecycle as it stands after finishes are
            // handled.
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for {@code millis}. */
    public void run(long millis) throws InterruptedException {
        // The condition never holds, so this always runs the whole time.
        run(() -> false, millis);
    }

    /**
     * Signs in from the activity on top as a user does: opens the sign-in screen as the app's
     * Login buttons do, types the mobile number and password, submits, and runs until the screen
     * closed; returns the screen.
     */
    public Activity signIn(String mobile, String password) throws InterruptedException {
        // The sign-in screen is opened directly with the top activity as the context, not by
        // tapping a button.
        Activity login = open(new Intent(top(), LoginActivityNew.class));
        ((EditText) login.findViewById(R.id.code_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.pw_input)).setText(password);
        login.findViewById(R.id.hidden_submit).performClick();
        // Gives up after 10 seconds and returns the screen either way; the caller checks
        // isFinishing.
        run(login::isFinishing, 10000);
        return login;
    }

    /** The dialogs showing over an activity (its popups). */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> out = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            // Only dialogs held by fragments of the support manager are found; a dialog shown
            // without a fragment is missed.
            collect(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), out);
        }
        return out;
    }

    private static void collect(List<Fragment> fragments, List<Dialog> out) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                out.add(((DialogFragment) f).getDialog());
            }
            // getChildFragmentManager throws for a fragment not yet attached, so only added ones
            // are searched.
            if (f.isAdded()) collect(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** The texts a user sees on an activity and its popups, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog d : dialogs(activity)) texts(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        // isShown also checks every ancestor, so a hidden subtree is skipped whole.
        if (!view.isShown()) return;
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the first shown view on the activity or its popups whose text is {@code text}. */
    public static boolean tap(Activity activity, String text) {
        List<View> roots = new ArrayList<>();
        // Inserting at 0 reverses the order, so the last dialog added is searched first and the
        // activity last.
        for (Dialog d : dialogs(activity)) roots.add(0, d.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, text);
            if (v != null) return v.performClick();
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        // contentEquals compares the characters, so styled text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Draws the activity and its popups into a PNG (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a view not yet laid out still gives a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs(activity)) {
            View v = d.getWindow().getDecorView();
            canvas.save();
            // Each popup is centred on the screen: a 1080 px wide screen with an 800 px popup
            // gives an offset of 140.
            canvas.translate((decor.getWidth() - v.getWidth()) / 2f, (decor.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        // The result of mkdirs is not checked; a folder that cannot be made surfaces as an
        // exception from the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
