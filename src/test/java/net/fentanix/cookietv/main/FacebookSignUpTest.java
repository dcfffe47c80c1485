package net.fentanix.cookietv.main;

import static net.fentanix.cookietv.main.MyMenuJobsTest.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import net.fentanix.cookietv.AppDriver;
import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.purchase.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Signing up through Facebook: Facebook's answer to its sign-in, then the new
 * member's mobile verification, the optional e-mail and the welcome gift; a token Facebook never
 * gave is refused. Facebook, a sign-in service, is not here: the host answers in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignUpTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // a phone has its ANDROID_ID and names its network, which a Facebook sign-in sends
        Context context = RuntimeEnvironment.getApplication();
        // A Facebook sign-in sends the phone's ANDROID_ID, so one is set before any sign-in
        // starts.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo leaves the type name empty, so the name a phone reports is set on the
        // field directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The host knows only this token; a token it was never given, as in
        // aTokenFacebookNeverGaveIsRefused, is refused.
        app.server.facebookUser("fb-token-su", "Su Su", "susu@example.com");
        MyMenuJobsTest.home(app);
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * Taps the Facebook button of the sign-in screen, and Facebook answers with a token as its
     * sign-in screen hands it back (that screen is not brought up: Facebook is not here).
     */
    private Activity facebook(String token) {
        Activity login = app.open(new Intent(app.top(), LoginActivityNew.class));
        login.findViewById(R.id.facebook_login).performClick();
        // The Facebook button starts Facebook's login activity; the started intent carries the
        // request the answer must belong to.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginClient.Request request = asked.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token takes the request's own application id and permissions, so the result answers
        // this very request.
        AccessToken given = new AccessToken(token, request.getApplicationId(), "fb-" + token, request.getPermissions(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null, null);
        // receiveResult delivers the answer to the login activity as Facebook's screen would on
        // finishing.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, given)));
        return login;
    }

    @Test
    public void newMemberVerifiesTheMobileSkipsTheEmailAndPicksTheWelcomeGiftAtHome() throws Exception {
        Activity login = facebook("fb-token-su");
        // a first join without a verified number: the verification of a new number comes first
        assertTrue(app.run(() -> popupView(login, R.id.edit_mobile) != null, 10000));
        ((EditText) popupView(login, R.id.edit_mobile)).setText("09420000077");
        // The terms are accepted before the code is asked for; without them the request is refused
        // (see MyAccountJobsTest).
        popupView(login, R.id.mobile_verify_tnc_layout).performClick();
        popupView(login, R.id.request_otp_btn).performClick();
        // The host records the SMS code it sent; the test waits for it before typing it in.
        assertTrue(app.run(() -> app.server.lastSmsCode("+959420000077") != null, 5000));
        ((EditText) popupView(login, R.id.edit_otp)).setText(app.server.lastSmsCode("+959420000077"));
        popupView(login, R.id.submit_button).performClick();
        // the e-mail is optional: left empty, it goes on to the welcome gift
        assertTrue(app.run(() -> popupView(login, R.id.email_change_et) != null, 5000));
        // Submitting with the e-mail field left empty must go on, not stop.
        popupView(login, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(login).contains("Watch The Harbour free"), 5000));
        popupView(login, R.id.submit_button).performClick();
        assertTrue(app.run(() -> AppDriver.texts(login).contains(login.getString(R.string.pick_this_movie_confirm)), 5000));
        popupView(login, R.id.pop_ok).performClick();
        // the sign-in closes; once a profile is picked, home confirms the gift and shows it
        assertTrue(app.run(login::isFinishing, 5000));
        // Home shows the gift only once a profile is picked.
        MyMenuJobsTest.pickProfile(app, 0);
        Activity home = app.top();
        assertTrue(app.run(() -> home instanceof MainActivity && popupView(home, R.id.welcome_gift_success_title) != null, 10000));
        assertTrue(AppDriver.texts(home).contains("The Harbour"));
        RPClientController c = RPClientController.getInstance();
        // The backend itself now answers 1 for the gifted title on this platform, not only the
        // screen.
        assertEquals(1, c.getRpClient().productCheckWatchable(c.getPlatformId(), "vod-harbour", null).execute().body().getWatchable());
        // the number's verification bonus
        assertEquals(100, Wallet.balance());
    }

    @Test
    public void aTokenFacebookNeverGaveIsRefused() throws Exception {
        Activity login = facebook("fb-token-nobody");
        assertTrue(app.run(() -> AppDriver.texts(login).contains(login.getString(R.string.system_error)
                + " \n Facebook did not accept this sign-in."), 10000));
        // A refused sign-in must leave no session behind.
        assertNull(RPClientController.getInstance().getSessionId());
    }
}
