package net.fentanix.cookietv.util;

import android.app.Activity;
import android.content.SharedPreferences;

import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.DbOpenHelper;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.PurchaseLayout;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.model.vo.UserProfile;
import net.fentanix.cookietv.popup.PopFillCookieJar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The session check and silent re-login of the screens. It keeps the sign-in made on
 * LoginActivityNew (one row of the settings table: the mobile number or Facebook e-mail, the
 * encoded password or Facebook token, auto login, the login mode; and the loginInformation flags
 * isLogin and isFacebook) and signs in with it again, as the profile last chosen, when the session
 * is missing, expired or refused. Each check answers the activity through MessageHandlers (what
 * 1000, arg1 LOGIN_SUCCESS, ALREADY_LOGIN or LOGIN_NEED), which hands it to its finishCheck.
 */
public class AutoCheckingUser {

    /**
     * Used for the settings table, the loginInformation preferences and as the message object that
     * routes the answer back.
     */
    private final Activity activity;
    // Made on the caller's thread, the main one, where the answer is then delivered.
    private final MessageHandlers handler = new MessageHandlers();

    public AutoCheckingUser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server whether the session still holds: yes answers ALREADY_LOGIN, no signs in
     * again. Without a session it signs in again at once; with no answer it keeps the session.
     */
    public void checkSession() {
        // No session id at all means there is nothing to check, so no call is made.
        String session = RPClientController.getInstance().getSessionId();
        if (session == null) {
            retryLogon(null);
            return;
        }
        RPClientController.getInstance().getRpClient().getSessionCheck(session).enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                // "100" is the success code; an empty body or any other code counts as an expired
                // session.
                if (response.body() != null && "100".equalsIgnoreCase(response.body().getResultCode())) {
                    answer(null, Constants.ALREADY_LOGIN);
                } else {
                    retryLogon(null);
                }
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                // A failed call is not taken as a refusal: the screen goes on as signed in.
                answer(null, Constants.ALREADY_LOGIN);
            }
        });
    }

    /**
     * Signs in again with the kept sign-in; the dialog, if any, closes with the answer.
     */
    public void retryLogon(CookieProgressDialog dialog) {
        logon(dialog, null);
    }

    /**
     * Signs in again for a popup whose request the server refused, then has it try again.
     */
    public void reloginByPopup(CookieProgressDialog dialog, CookieDialogFragment popup) {
        // The popup's retry is only run after a successful sign-in; a refusal or failure drops it.
        logon(dialog, popup::reloginResult);
    }

    /**
     * Signs in again for the purchase sheet, then goes on with its billing.
     */
    public void planSessionLogin(CookieProgressDialog dialog, PurchaseLayout purchaseLayout) {
        logon(dialog, purchaseLayout::goOnBilling);
    }

    /**
     * Signs in again for the cookie top-up, then repeats its billing request, or with no amount
     * its balance read.
     */
    public void popFillCookieJarAutoLogin(CookieProgressDialog dialog, final PopFillCookieJar popup,
                                          final int amount, final String option, final String phone) {
        // The amount, option and phone are captured now and replayed unchanged; amount 0 or below
        // means a balance read, not a charge.
        logon(dialog, () -> {
            if (amount > 0) {
                popup.billingRequest(amount, option, phone);
            } else {
                popup.getUserCookie();
            }
        });
    }

    /**
     * Keeps a sign-in for the silent re-login, in place of the one kept before: the account is the
     * mobile number or the Facebook e-mail, the passcode the encoded password or Facebook token.
     */
    public void keepSignIn(String account, String passcode, boolean facebook) {
        DbOpenHelper db = new DbOpenHelper(activity);
        // The earlier row is deleted first so the table keeps a single sign-in, the one
        // getUserName and getPasscode in logon read back.
        db.delete(db.getUserName());
        // The 1 is the auto-login value that logon requires; a row with any other value makes it
        // answer LOGIN_NEED.
        db.insert(account, passcode, RPClientController.getInstance().getCurrentTime(), 1, 0,
                facebook ? Constants.LOGIN_FOR_FACEBOOK : Constants.LOGIN_FOR_NOMAD);
        // isLogin must be true for logon to try at all; isFacebook picks which sign-in call it
        // makes.
        activity.getSharedPreferences("loginInformation", 0).edit()
                .putBoolean("isLogin", true).putBoolean("isFacebook", facebook).apply();
    }

    /**
     * Signs in with the kept sign-in unless the user logged out or none is kept; after a success
     * the retry, if any, runs.
     */
    private void logon(final CookieProgressDialog dialog, final Runnable retry) {
        SharedPreferences prefs = activity.getSharedPreferences("loginInformation", 0);
        DbOpenHelper db = new DbOpenHelper(activity);
        String account = db.getUserName();
        String passcode = db.getPasscode(account);
        // Logged out, auto login off or no stored passcode: it answers LOGIN_NEED without any
        // network call.
        if (!prefs.getBoolean("isLogin", false) || db.getAutoLoginVal(account) != 1 || passcode == null) {
            answer(dialog, Constants.LOGIN_NEED);
            return;
        }

        RPClientController controller = RPClientController.getInstance();
        DeviceInfo device = DeviceInfo.getInstance(activity);
        // The re-login is made as the profile currently held in the controller.
        String profileId = controller.getUserProfileId();
        Call<Account> call;
        if (prefs.getBoolean("isFacebook", false)) {
            // The Facebook call takes the token before the account, the password call takes the
            // account before the password; keep each order.
            call = controller.getRpClient().facebookUserProfile(controller.getPlatformId(), passcode, account,
                    device.getDeviceId(), device.getDeviceType(), controller.getDeviceName(),
                    device.getAccessNetworkType(), controller.getTimezone(), 1, controller.getVersion(), profileId);
        } else {
            call = controller.getRpClient().loginPasswordUserProfile(controller.getPlatformId(), account, passcode,
                    device.getDeviceId(), device.getDeviceType(), controller.getDeviceName(), 1, profileId);
        }
        call.enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                Account result = response.body();
                if (result != null && "100".equalsIgnoreCase(result.getResultCode())) {
                    // The new session must be in the controller before the retry runs, or the
                    // retried request goes out with the old one.
                    keep(result);
                    // answer only queues a message, so the retry below runs before the activity's
                    // finishCheck sees LOGIN_SUCCESS.
                    answer(dialog, Constants.LOGIN_SUCCESS);
                    if (retry != null) {
                        retry.run();
                    }
                } else {
                    answer(dialog, Constants.LOGIN_NEED);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                answer(dialog, Constants.LOGIN_NEED);
            }
        });
    }

    /**
     * Puts the account of a sign-in into the controller, as the sign-in screen does, with the
     * profile it was made as.
     */
    private void keep(Account result) {
        RPClientController controller = RPClientController.getInstance();
        // The token becomes the session id that checkSession sends next time.
        controller.setSessionId(result.getToken());
        controller.setNoSessionGetChannel(true);
        controller.setUserId(result.getUserId());
        controller.setEmail(result.getEmail());
        controller.setName(result.getUserName());
        controller.setImageUrl(result.getImageUrl());
        controller.setTimezone(result.getAccessTimezone());
        controller.setUserCode(result.getUserCode());
        controller.setMobile(result.getMobile());
        controller.setActiveSubscriptionList(result.getActiveSubscriptionList());
        controller.setExpiredSubscriptionList(result.getWillBeExpiredSubscriptionList());
        controller.setCurrentSlot(result.getSlot());
        // Verification is enforced only when the server requires it: required 0 gives 1 whatever
        // mobileVerified holds; required 1 with verified 0 gives 0.
        Constants.MOBILE_VERIFIED = result.getMobileVerifyRequired() == 1 ? result.getMobileVerified() : 1;

        UserProfile profile = result.getUserProfile();
        // Without a profile in the reply, the previous profile id, nickname and profile stay in
        // the controller.
        if (profile != null) {
            controller.setUserProfile(profile);
            controller.setNickName(profile.getNickName());
            controller.setUserProfileId(profile.getId());
            controller.setProfile(profile.getProfile());
            new UserProfilePreferenceManager().callUserPreference(profile.getId());
        }
    }

    private void answer(CookieProgressDialog dialog, int result) {
        if (dialog != null) {
            // The dialog is paused before the answer is queued, on every path including refusals.
            dialog.setPause();
        }
        // what 1000 with the result as arg1; obj is the activity whose finishCheck receives it.
        handler.sendMessage(handler.obtainMessage(1000, result, 0, activity));
    }
}
