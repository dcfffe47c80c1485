package net.fentanix.cookietv.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.BonusCookieEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.event.OnClickEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.dao.ResetPasswordResult;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.ManagePasswordFragment;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.DeviceInfo;

import retrofit2.Call;

/**
 * The sign-in screen that the app opens: LoginActivity's screen, with its code/password form
 * shown from the start for the mobile number and password, beside the Facebook button, and the
 * same device-limit, verification and bonus popups, and a link to reset a forgotten password by
 * SMS code. A sign-in that the screen closes on is kept
 * by AutoCheckingUser for the silent re-login, and the user then picks the profile to watch as.
 */
public class LoginActivityNew extends LoginActivity {

    /**
     * The last sign-in tried: the mobile number and encoded password, or the Facebook e-mail and
     * token.
     */
    private String account, passcode;
    /**
     * facebook tells keepSignIn which kind of sign-in the pair is; signedIn is set only by
     * signedIn().
     */
    private boolean facebook, signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done after super has built the layout, or the view would not exist yet.
        findViewById(R.id.hiddenLogin).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.code_input)).setHint(R.string.phone_number);
        // The answer to this popup (type 143, FORGOT_PASSWORD) comes back through eventPopup
        // below.
        findViewById(R.id.forgot_password).setOnClickListener(v ->
                new PopupHandler(this).showPopup(new DialogAddEvent(143, 0, Constants.FORGOT_PASSWORD)));
    }

    @Override
    protected Call<Account> passwordLogin(String mobile, String pass) {
        // Stored before the request is made; a failed attempt leaves them here, but finish keeps
        // them only after signedIn has run.
        account = mobile;
        passcode = pass;
        facebook = false;
        return RPClientController.getInstance().getRpClient().loginByPassword(
                RPClientController.getInstance().getPlatformId(),
                mobile,
                pass,
                DeviceInfo.getInstance(this).getDeviceId(),
                DeviceInfo.getInstance().getDeviceType(),
                RPClientController.getInstance().getDeviceName(),
                1);
    }

    @Override
    public void login(String accessToken, String id, String email, String name) {
        // Set before super so the values are in place when super's sign-in goes ahead.
        account = email;
        passcode = accessToken;
        facebook = true;
        super.login(accessToken, id, email, name);
    }

    /**
     * A first join is noted at once: the verification popup that may follow reads it to offer the
     * welcome gift.
     */
    @Override
    protected void signedIn(Account result) {
        // finish reads this, together with a live session id, to decide whether to keep the
        // sign-in.
        signedIn = true;
        // apply writes to disk later, but the new value can be read at once, which the popup that
        // follows needs.
        getSharedPreferences("loginInformation", 0).edit().putInt("isFirstJoin", result.getIsFirstJoin()).apply();
    }

    /**
     * Closing signed in keeps the sign-in and opens the profile choice made for sign-in.
     */
    @Override
    public void finish() {
        // A close without a session id keeps nothing and opens no profile choice.
        if (signedIn && RPClientController.getInstance().getSessionId() != null) {
            new AutoCheckingUser(this).keepSignIn(account, passcode, facebook);
            startActivity(new Intent(this, ProfilesActivity.class).putExtra("loginActivity", true));
        }
        // Always reached, so the screen closes whether or not the sign-in was kept.
        super.finish();
    }

    /**
     * Closes the password screen shown over the sign-in, back to the form.
     */
    public void managePasswordGone() {
        Fragment password = getSupportFragmentManager().findFragmentByTag("PASSWORD");
        if (password != null) {
            // commitAllowingStateLoss does not throw after the state is saved; the removal can
            // then be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().remove(password).commitAllowingStateLoss();
        }
    }

    // Otto only looks for subscribers on the registered object's own class, so LoginActivity's
    // are declared again here.

    @Subscribe
    @Override
    public void onClickEvent(OnClickEvent e) {
        super.onClickEvent(e);
    }

    @Subscribe
    @Override
    public void cookieGetEvent(BonusCookieEvent e) {
        super.cookieGetEvent(e);
    }

    @Subscribe
    @Override
    public void goMainEvent(GoMain e) {
        super.goMainEvent(e);
    }

    /**
     * A password reset whose SMS code was right opens the password screen for that account. The
     * welcome gift that a first join's verification offers here is answered at home.
     */
    @Subscribe
    @Override
    public void eventPopup(DialogBackEvent e) {
        // Only these answers go home; super.eventPopup below still gets every answer, these
        // included.
        if (e.getViewType() == 119 && (e.getActionViewType() == 203 || e.getActionViewType() == 204)) {
            handToHome(e);
        }
        if (e.getViewType() == 143 && e.getActionViewType() == Constants.FORGOT_PASSWORD) {
            // Every popup is closed first so none stays over the password screen.
            new PopupHandler(this).dismissAllPopup();
            Bundle args = new Bundle();
            // This answer's data must be a ResetPasswordResult, or the cast throws.
            args.putString("userId", ((ResetPasswordResult) e.getData()).getUserId());
            Fragment password = new ManagePasswordFragment();
            password.setArguments(args);
            // Placed over the whole content under the tag that managePasswordGone looks for.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, password, "PASSWORD").commitAllowingStateLoss();
        }
        super.eventPopup(e);
    }

    /**
     * MainActivity takes the welcome gift's answers: the sign-in closes, and the answer is posted
     * again once home is back on top and listening (it registers at the end of onResume).
     */
    private void handToHome(final DialogBackEvent answer) {
        // Registered on the application, so the callback outlives this activity, which finishes
        // right after.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof MainActivity) {
                    // Removed at the first MainActivity resume, so the answer is posted once.
                    getApplication().unregisterActivityLifecycleCallbacks(this);
                    // The posted task runs after onResume has returned, when MainActivity is on
                    // the bus; it runs on the main thread, as the bus requires.
                    activity.getWindow().getDecorView().post(() -> BusProvider.getInstance().post(answer));
                }
            }

            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // Runs the finish above, which keeps the sign-in and may open the profile choice.
        finish();
    }
}
