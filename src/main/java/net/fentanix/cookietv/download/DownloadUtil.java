/*
 * Provides storage-permission checks, builds the paths where downloads are stored, and offers a
 * chaining wrapper that fills an Android Bundle. Download paths hang off the app's data directory,
 * with one subfolder per download id.
 */
package net.fentanix.cookietv.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.Logger;

public class DownloadUtil {

    /**
     * This request code comes back with the user's answer in the activity's
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST = 0x1;

    /**
     * The request is made only when the permission is not yet granted. It returns at once, because
     * the user's answer arrives later through the activity callback.
     */
    public static void checkAndAskPermissions(Activity activity) {
        if (!havePermission("android.permission.WRITE_EXTERNAL_STORAGE", activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_REQUEST);
        }
    }
    public static boolean havePermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDownloadFolder(String downLoadId) {
        // RPClientController.context must be set before this call, since it is dereferenced here.
        Logger.i(" app download path : "+RPClientController.context.getApplicationInfo().dataDir);
        File downloadfolder = new File(RPClientController.context.getApplicationInfo().dataDir);
        // Only the data directory itself is created. The "Downloads/<id>" path returned below is
        // not created here.
        if (!downloadfolder.exists()) {
            downloadfolder.mkdirs();
        }
        Logger.i("--- downloadId createFolder : "+downLoadId);
        // For example, with a data directory D and id "42", the result is "D/Downloads/42".
        return new File(downloadfolder, "Downloads/"+downLoadId).getAbsolutePath();
    }

    public static String getMovieFolder() {
        File downloadfolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/LOOKTV");
        if (!downloadfolder.exists()) {
            downloadfolder.mkdirs();
        }
        Logger.i("--- downloadId createFolder :");
        // java.io.File drops the trailing slash, so the returned path ends in "Downloads".
        return new File(downloadfolder, "Downloads/").getAbsolutePath();
    }



    /**
     * Each put returns this so calls can be chained. The int and boolean overloads are
     * package-private, so code outside this package can add only String, Parcelable and long
     * values.
     */
    public static class BundleBuilder {
        private final Bundle bundle;

        public BundleBuilder() {
            bundle = new Bundle();
        }

        public BundleBuilder put(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        BundleBuilder put(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        BundleBuilder put(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public BundleBuilder put(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public BundleBuilder put(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }
        /**
         * Returns the same Bundle each time, not a copy, so later puts also change a Bundle
         * already handed out.
         */
        public Bundle get() {
            return bundle;
        }
    }
}
