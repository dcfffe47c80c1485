/*
 * Runs process-wide setup before any activity. It gives RPClientController the application
 * context, initializes the Facebook SDK, sets PlayerSDK's key store and three plugins before
 * calling init, applies the Huawei verifier hook, and starts AppsFlyer with a listener that only
 * logs attribution data. On a configuration change, setLocale applies the language saved in the
 * controller again. onTerminate unregisters FCM through the controller.
 */
package net.fentanix.cookietv.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.SharedPreferencesKeyStore;
import com.branovex.sdk.downloader.DownloaderPlugin;
import com.branovex.sdk.oma.OmaPlugin;
import com.branovex.sdk.subtitles.SubtitlesPlugin;
import com.facebook.FacebookSdk;
import com.llew.huawei.verifier.LoadedApkHuaWei;

import java.util.Locale;
import java.util.Map;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.NotificationProvider;

public class CookieApplication extends Application {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After the system configuration changes, the saved language is applied again so resources
        // keep using it.
        setLocale();
    }

    /**
     * Gives the controller this context before reading its saved language, then sets that language
     * as the default locale and on the application resources with null metrics.
     */
    public void setLocale() {
        RPClientController.getInstance().setContext(this);
        String language = RPClientController.getInstance().getLang();

        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RPClientController.getInstance().setContext(this);

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        // The key store and every plugin are set up before init runs.
        PlayerSDK.DEFAULT_KEY_STORE = new SharedPreferencesKeyStore(this);
        PlayerSDK.register(new OmaPlugin());
        PlayerSDK.register(new SubtitlesPlugin());
        PlayerSDK.register(new DownloaderPlugin(new NotificationProvider(), 10, 2));
        PlayerSDK.init(getApplicationContext());

        try {
            // Any exception from the hook is ignored so that startup continues.
            LoadedApkHuaWei.hookHuaWeiVerifier(this);
        } catch (Exception e) {
        }

        // Each callback only logs: every attribution key with its value, or the error message.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override // Get Attribution Data
            public void onConversionDataSuccess(Map<String, Object> attributionData) {
                for (String attrName : attributionData.keySet())
                    Logger.i("attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override // Attribution Failure
            public void onConversionDataFail(String errorMessage) {
                Logger.i("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Logger.i("attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.i("error getting onAttributionFailure data: " + errorMessage);
            }
        };
        // init receives the key and listener before start begins AppsFlyer tracking.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, this);
        AppsFlyerLib.getInstance().start(this);
    }

    @Override
    public void onTerminate() {
        RPClientController.getInstance().unRegisterFcm();
        super.onTerminate();
    }
}
