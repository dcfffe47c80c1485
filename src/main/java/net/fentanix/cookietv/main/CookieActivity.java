/*
 * Acts as the splash and launch gate. onCreate captures notification extras into notiData, resends
 * pending VOD start logs, and either shows the first-run language picker or applies the saved
 * language. onResume polls a Runnable every 100 ms and, unless the device is rooted, fetches
 * Remote Config; when service_enabled is true, getPf routes the server's result code to
 * checkLogin, a popup or the pause message. When loopCount (language set) and message (checkLogin)
 * are both set, the Runnable calls startMain, which registers FCM topics and opens MainActivity.
 * Popup answers return over the Otto bus to popBackEvent.
 */
package net.fentanix.cookietv.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.FakeResult;
import net.fentanix.cookietv.model.vo.VODStartLog;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.AutoCheckingUser;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CookieActivity extends AppCompatActivity {


    /**
     * Reassigned to the loginInformation file wherever the saved language is read; an empty
     * language key there is what marks a first launch.
     */
    private SharedPreferences preferences = null;
    /**
     * Created lazily so that every popup method reuses one handler.
     */
    private PopupHandler popupHandler;

    private FrameLayout rootView;

    /**
     * Forwarded to MainActivity by startMain. It is set in onCreate and replaced in onNewIntent,
     * either from the NOTI_DATA extra or as a JSON object of all extras.
     */
    private String notiData;

    /**
     * Hidden until serviceNotPopup fills it with the remote pause text; tapping it finishes the
     * activity.
     */
    private GMTextView pauseMessage;
    private FirebaseRemoteConfig remoteConfig;

    private ImageView languageSelectBackground;
    private ScalableLayout languageSelectContainer;
    private GMTextView languageSelectMyanmar, languageSelectEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Tracked by the activity manager so that popBackEvent can close every tracked activity
        // with finishAllActivity.
        ActivityManager.getInstance().addActivity(this);

        // Context and cache directory are handed over before the controller calls below
        // (getVersion, getVodLog, getRpClient) run.
        RPClientController.getInstance().setContext(getApplicationContext());
        RPClientController.getInstance().setCacheDir(getCacheDir());

        rootView = (FrameLayout) findViewById(R.id.root_view);
        splash = (ImageView) findViewById(R.id.splash_imageview);
        splash.setImageDrawable(getResources().getDrawable(R.drawable.splash_logo2));

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            notiData = extras.getString("NOTI_DATA");

            if (notiData == null)
                notiData = i.getStringExtra("NOTI_DATA");

            Logger.i("FCM CookieActivity ======= NOTI DATA : " + notiData);
        }

        // With no NOTI_DATA value, every extra is copied into a map and serialized with Gson.
        // Extras type=vod and id=7 give a JSON object with those two keys; with no extras at all,
        // notiData stays null.
        if (notiData == null) {
            Map<String, Object> dataMap = new HashMap<>();
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);

                    dataMap.put(key, value);
                }

                notiData = new Gson().toJson(dataMap);
                Logger.i("FCM CookieActivity ======= NOTI DATA : " + notiData);
            }
        }

        // From API 19 the window may lay out under the system bars, and from Lollipop the status
        // bar is made transparent so that the splash shows through it.
        if (Build.VERSION.SDK_INT >= 19) {

            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        RPClientController.getInstance().getVersion();

        // Pending VOD start logs are replayed to the server. Each log that passes checkData is
        // sent and is deleted by product id once any HTTP response arrives, even an error
        // response; a network failure leaves it in place.
        List<VODStartLog> logArray = RPClientController.getInstance().getVodLog();
        if (logArray != null) {
            if (logArray.size() > 0) {
                for (final VODStartLog vodStartLog : logArray) {

                    boolean newData = checkData(vodStartLog);
                    if (newData) {
                        Logger.i("vod log : " + vodStartLog.getProductId() + " / " + vodStartLog.getVodStartTime() + " / " + vodStartLog.getUserId());
                        Call<DefaultResult> callVodStart = RPClientController.getInstance().getRpClient().vodStart(vodStartLog.getProductId(), vodStartLog.getUserId(), vodStartLog.getVodStartTime());
                        callVodStart.enqueue(new Callback<DefaultResult>() {
                            @Override
                            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                                RPClientController.getInstance().deleteVodLog(vodStartLog.getProductId());
                            }

                            @Override
                            public void onFailure(Call<DefaultResult> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        }

        // Caches the saved language in the static LANGUAGE field.
        RPClientController.LANGUAGE = RPClientController.getInstance().getLang();
        Logger.i("---------------language visible : " + RPClientController.LANGUAGE);

        AutoCheckingUser autoCheckingUser = new AutoCheckingUser(this);
        autoCheckingUser.retryLogon(null);

        AppLinkData.fetchDeferredAppLinkData(CookieActivity.this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                }
        );

        // Get Language from SharedPreferences
        languageSelectContainer = (ScalableLayout) findViewById(R.id.language_select_container);
        preferences = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);

        // The empty default makes the check below true only when no language was ever saved;
        // startMain instead defaults to my.
        String language = preferences.getString("language", "");

        if (language.equalsIgnoreCase("")) { // Show Language Select Option For First User
            languageSelectContainer.setVisibility(View.VISIBLE);

            languageSelectBackground = (ImageView) findViewById(R.id.language_select_background);
            try {
                Glide.with(this).load(getResources().getDrawable(R.drawable.language_select_background)).into(languageSelectBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // Hide Language Select Option for Next User
            // A returning user skips the picker. The saved language is applied at once and
            // loopCount is set, so only the server check (message) stands before startMain.
            languageSelectContainer.setVisibility(View.GONE);
            splash.setVisibility(View.VISIBLE);

            applyLanguage();

            loopCount = 1;
        }

        // - Select Myanmar -
        languageSelectMyanmar = (GMTextView) findViewById(R.id.language_select_myanmar);
        languageSelectMyanmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners are cleared first, so a second tap on either option cannot save a
                // language or run changeLanguage again.
                languageSelectMyanmar.setOnClickListener(null);
                languageSelectEnglish.setOnClickListener(null);

                // Set Language
                preferences = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);

                // Stores my through the controller; the splash, locale and loopCount then follow
                // the same path as for a returning user.
                RPClientController.getInstance().updateLang("my");

                languageSelectContainer.setVisibility(View.GONE);
                splash.setVisibility(View.VISIBLE);

                changeLanguage("my");

                // Lets the polling Runnable start MainActivity as soon as checkLogin has also run.
                loopCount = 1;
            }
        });

        // - Select English -
        languageSelectEnglish = (GMTextView) findViewById(R.id.language_select_english);
        // Same steps as the Myanmar option, but with en.
        languageSelectEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageSelectMyanmar.setOnClickListener(null);
                languageSelectEnglish.setOnClickListener(null);

                RPClientController.getInstance().updateLang("en");

                languageSelectContainer.setVisibility(View.GONE);
                splash.setVisibility(View.VISIBLE);

                changeLanguage("en");

                loopCount = 1;
            }
        });

        //REMOTE CONFIG
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Default settings are used. setDefaultsAsync supplies values from the XML resource, so
        // getBoolean and getString return them until a fetch activates server values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default);

        pauseMessage = findViewById(R.id.service_pause_message);
        pauseMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Sets the controller's saved language as the default locale and applies it to this activity's
     * resources with null metrics. Unlike changeLanguage, it takes no parameter and uses
     * getResources rather than the base context.
     */
    public void applyLanguage() {

        String lang = RPClientController.getInstance().getLang();
        Logger.i("_------ Language : " + lang);

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, null);

    }

    /**
     * Filters a VOD log before it is sent: null logs, logs missing a user or product id, and logs
     * whose user id equals COOKIETV in any case (cookietv also returns false) are skipped.
     */
    public boolean checkData(VODStartLog startLog) {

        if (startLog == null) {
            return false;
        }

        if (startLog.getUserId() == null) {
            return false;
        }

        if (startLog.getProductId() == null) {
            return false;
        }

        if (startLog.getUserId().equalsIgnoreCase("COOKIETV")) {
            return false;
        }

        return true;
    }

    /**
     * Hands off to MainActivity once the gate opens. Setting isPuased first stops the Runnable
     * from reposting itself. The language defaults to my when none was saved, FCM registration
     * runs before the new activity starts with notiData, and this activity then finishes.
     */
    public void startMain() {
        isPuased = true;

        try {
            if (drawable != null) {
                drawable.stop();
                drawable.setCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);

        String language = preferences.getString("language", "my");

        Logger.i("-------------language is : " + language);
        changeLanguage(language);

        registFcm();

        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("NOTI_DATA", notiData);
        startActivity(i);
        finish();
    }

    /**
     * Stores the device token twice: at once from getToken, and again when the async instance-id
     * task succeeds. Exceptions in each try block are printed and swallowed, so the topic steps
     * still run if token handling throws.
     */
    public void registFcm() {
        String platformId = "";
        try {

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            String token = task.getResult().getToken();
                            RPClientController.getInstance().setDeviceToken(token);
                            Logger.i("----------getToken : " + token);

                        }
                    });

            String token = FirebaseInstanceId.getInstance().getToken();
            RPClientController.getInstance().setDeviceToken(token);
            platformId = RPClientController.getInstance().getPlatformId();
            Logger.i("token : " + token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            String list = RPClientController.getInstance().getFcmSubscribeList();
            Gson gson = new Gson();

            if (list != null) {
                // The stored list is pipe-separated, and each piece is unsubscribed: a||b
                // unsubscribes a and b and skips the empty middle piece.
                String[] splitArray = list.split("\\|");

                if (splitArray != null) {

                    for (String name : splitArray) {
                        Logger.i("_FCM LIST : " + name);

                        if (name.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(name);
                        }
                    }
                }
            }

            // isNew is true only when platformId occurs as a substring of the list; list p1|p2
            // with platformId p2 skips updateFcmSubscribe. A null or empty list gets insertSetting
            // and then still updateFcmSubscribe, since isNew stays false.
            boolean isNew = false;
            if (list == null) {
                RPClientController.getInstance().insertSetting(platformId);
            } else if (list.length() == 0) {
                RPClientController.getInstance().insertSetting(platformId);
            } else {
                if (list.indexOf(platformId) > -1) isNew = true;
            }

            if (!isNew) {
                RPClientController.getInstance().updateFcmSubscribe(platformId);
            }

            List<?> activeSubscriptionList = RPClientController.getInstance().getActiveSubscriptionList();
            // When no active subscription list is stored, an empty JSON array [] is saved so that
            // later reads find one.
            if (activeSubscriptionList == null) {
                List<Object> activeSubscriptionArray = new ArrayList<>();
                final String jsonStringActiveSubscriptionList = gson.toJson(activeSubscriptionArray);
                RPClientController.getInstance().insertActiveSubscriptionList(jsonStringActiveSubscriptionList);
            }

            // Subscribing comes after the unsubscribe loop, so platformId ends up subscribed even
            // when it was in the stored list.
            FirebaseMessaging.getInstance().subscribeToTopic(platformId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the given code, such as my or en, as the default locale and updates the base context
     * resources together with the current display metrics.
     */
    public void changeLanguage(String language) {

        Logger.i("lan : " + language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Asks the server about this app version, and the callback routes the returned result code;
     * code comparisons ignore case.
     */
    public void getPf() {
        PackageManager manager = this.getPackageManager();

        try {
            manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Call<FakeResult> call = RPClientController.getInstance().getRpClient().getPf("a", RPClientController.getInstance().getVersion());
        call.enqueue(new Callback<FakeResult>() {
            @Override
            public void onResponse(Call<FakeResult> call, Response<FakeResult> response) {
                FakeResult result = response.body();

                // Routing: 100 calls checkLogin; 345 shows the error popup and calls checkLogin
                // only when Logger.isLogMod; 800 shows the update popup; 810 or 811 shows the
                // alert popup with the result; 812 shows the pause message. Any other code, a
                // missing code or an empty body shows the error popup.
                if (result != null) {
                    if (result.getResultCode() != null) {
                        if (result.getResultCode().equalsIgnoreCase("100")) {

                            checkLogin();

                        } else if (result.getResultCode().equalsIgnoreCase("345")) {

                            errorPop();

                            if (Logger.isLogMod) checkLogin();

                        } else if (result.getResultCode().equalsIgnoreCase("800")) {

                            updatePop();

                        } else if (result.getResultCode().equalsIgnoreCase("810") || result.getResultCode().equalsIgnoreCase("811")) {

                            openAlertPop(result);

                        } else if (result.getResultCode().equalsIgnoreCase("812")) {

                            serviceNotPopup();

                        } else {
                            errorPop();
                        }

                    } else {

                        errorPop();
                    }

                } else {

                    errorPop();
                }

            }

            @Override
            public void onFailure(Call<FakeResult> call, Throwable t) {
                // Only a failed request, as opposed to a bad answer, opens DownloadActivity, and
                // this activity is not finished.
                downloadCheck();
            }
        });

    }


    /**
     * Stopped and detached in startMain when set; in the Runnable, its frame count decides when
     * the splash has run.
     */
    private AnimationDrawable drawable;

    private ImageView splash;
    /**
     * Becomes 1 once a language is in effect or every animation frame has been shown; this is one
     * half of the start condition.
     */
    private int loopCount = 0;

    /**
     * Set to 1 by checkLogin; this is the other half of the start condition.
     */
    private int message = 0;
    /**
     * Counts Runnable ticks and is compared with the animation's frame count.
     */
    private int count = 0;

    // Polls every 100 ms until the splash has run and login has been confirmed
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            // With a 5-frame drawable, tick 5 is the first past the last frame index 4, so
            // loopCount becomes 1.
            if (drawable != null)
                if (count > drawable.getNumberOfFrames() - 1) {
                    loopCount = 1;
                }

            if (loopCount > 0 && message == 1) {
                startMain();
            } else {

                try {
                    if (splash != null) {
                        // Reposting stops while paused; onResume posts the Runnable again.
                        if (!isPuased) splash.postDelayed(runnable, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Creates the shared PopupHandler only on first use.
     */
    public void createPopupHandler() {
        if (popupHandler == null) popupHandler = new PopupHandler(this);
    }

    /**
     * Shown as view type 131; popBackEvent reads the user's action mode for that type.
     */
    public void updatePop() {
        createPopupHandler();

        DialogAddEvent dialog = new DialogAddEvent(131, getResources().getString(R.string.apk_update));
        popupHandler.showPopup(dialog);
    }

    /**
     * View type 133; answering it ends the process in popBackEvent.
     */
    public void errorPop() {
        createPopupHandler();

        DialogAddEvent dialog = new DialogAddEvent(133, getResources().getString(R.string.local_error));
        popupHandler.showPopup(dialog);
    }

    /**
     * View type 132, carrying the server result; answering it calls checkLogin in popBackEvent.
     */
    public void openAlertPop(FakeResult vo) {
        createPopupHandler();

        DialogAddEvent dialog = new DialogAddEvent(132, vo, "");
        popupHandler.showPopup(dialog);
    }

    /**
     * Receives dialog answers from the bus, only while registered between onResume and onPause.
     * Type 133, and type 131 with an action mode other than 0, move the task back, finish all
     * tracked activities and kill the process. Type 131 with mode 0 finishes and opens the store
     * page; type 132 calls checkLogin.
     */
    @Subscribe
    public void popBackEvent(DialogBackEvent event) {

        if (event.getViewType() == 133) {
            moveTaskToBack(true);
            ActivityManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (event.getViewType() == 131) {

            if (event.getActionMod() == 0) {
                finish();
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.fentanix.cookietv"));
                startActivity(marketLaunch);
            } else {
                moveTaskToBack(true);
                ActivityManager.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (event.getViewType() == 132) {
            checkLogin();
        }
    }

    /**
     * Fetches Remote Config and shows its pause text; when getLang is my, the _mm key is used. A
     * literal backslash followed by n in the value becomes a line break, so A, backslash, n, B
     * shows on two lines.
     */
    public void serviceNotPopup() {
        if (popupHandler == null) popupHandler = new PopupHandler(this);

        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                String message = "";
                if (RPClientController.getInstance().getLang().equalsIgnoreCase("my"))
                    message = remoteConfig.getString("service_pause_message_mm").replace("\\n", "\n");
                else
                    message = remoteConfig.getString("service_pause_message").replace("\\n", "\n");

                pauseMessage.setText(message);
                pauseMessage.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Starting DownloadActivity pauses this activity, which stops the Runnable from reposting
     * until the next onResume.
     */
    public void downloadCheck() {
        Intent intent = new Intent(this, DownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the server half of the launch gate; the next Runnable tick calls startMain if
     * loopCount is also set.
     */
    public void checkLogin() {
        message = 1;
    }

    /**
     * While true, the Runnable does not repost. It is set in onPause and startMain and cleared in
     * onResume.
     */
    private boolean isPuased = false;

    @Override
    public void onResume() {

        super.onResume();
        RPClientController.getInstance().setFirstTime(true);
        // Registered here and unregistered in onPause, so popup answers only arrive while this
        // activity is in front.
        BusProvider.getInstance().register(this);

        isPuased = false;
        // Each resume restarts the polling loop that onPause stopped.
        if (splash != null) {
            splash.postDelayed(runnable, 100);
        }

        // Close the app on rooted devices
        if (RPClientController.getInstance().checkRooting()) {
            finish();
        } else {
            // The gate check runs again on each resume: when service_enabled is true it goes to
            // getPf, otherwise the pause message is shown.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    boolean service = remoteConfig.getBoolean("service_enabled");
                    if (service) {
                        getPf();
                    } else {
                        serviceNotPopup();
                    }
                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        isPuased = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so notiData is recomputed from it the
        // same way as in onCreate, replacing any earlier value.
        setIntent(intent);

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        notiData = extras != null ? extras.getString("NOTI_DATA") : null;

        if (notiData == null)
            notiData = i.getStringExtra("NOTI_DATA");

        if (notiData == null) {
            Map<String, Object> dataMap = new HashMap<>();
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);

                    dataMap.put(key, value);
                }

                notiData = new Gson().toJson(dataMap);
                Logger.i("FCM CookieActivity ======= NOTI DATA : " + notiData);
            }
        }
    }
}
