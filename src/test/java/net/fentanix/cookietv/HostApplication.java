package net.fentanix.cookietv;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import net.fentanix.cookietv.main.CookieApplication;

import org.robolectric.Robolectric;

/**
 * The host's part of a process start that Robolectric leaves out (robolectric#8461): a phone
 * creates the providers that the manifest declares (Facebook's and Picasso's) before
 * {@link CookieApplication#onCreate()}. Named in robolectric.properties.
 */
public class HostApplication extends CookieApplication {
    /**
     * Each provider the manifest declares is created with its own ProviderInfo, so its authority
     * matches. Any failure stops the start instead of leaving a provider missing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs last so the application's own start finds every provider already created.
        super.onCreate();
    }
}
