/*
 * Collects device identifiers and connection details for the app through one shared instance built
 * with a context. getDeviceId prefers the secure Android ID, then the wlan0 hardware address, and
 * falls back to getImei, which reads the phone identifier only when READ_PHONE_STATE is granted.
 * getUniquePsuedoID instead derives a UUID from build properties and the serial, and
 * getAccessNetworkType reports W or G from the active network. deviceType, authInstitute and the
 * network type are also held here as plain state for other code to read and set.
 */
package net.fentanix.cookietv.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    private String deviceType = "A";
    /**
     * Set only by the first getInstance(Context) call; the no-argument getInstance returns null
     * until then.
     */
    public static DeviceInfo instance;
    private String accessNetworkType;
    private int authInstitute = 0;
    private String timezone;

    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context and return the object built with the first one.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null)
            instance = new DeviceInfo(context);
        return instance;
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Each build property adds the last digit of its length, so a 12-character BOARD adds 2, and
     * the prefix is always 35 followed by seven digits. The two string hash codes become the high
     * and low halves of the UUID, so the same properties and serial always give the same string.
     */
    public String getUniquePsuedoID() {
        // Pseudo ID built from the lengths of the device's build properties
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // Reading SERIAL through reflection means any failure, including a null value, lands
            // in the catch; only then is the fallback used.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fixed fallback when the serial can't be read
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Returns null when the permission is not granted; with it, the result is whatever the
     * telephony service reports.
     */
    public String getImei() {
        String imeiNumber;
        TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Check if we have READ_PHONE_STATE permission or not.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imeiNumber = tmManager.getDeviceId();
        } else {
            imeiNumber = null;
        }
        return imeiNumber;

    }

    /**
     * The Android ID wins whenever it is non-null. Otherwise the first interface named wlan0
     * supplies its hardware address; if that interface has no address, or if any step throws, the
     * IMEI path is used instead.
     */
    public String getDeviceId() {
        String android_id = null, wifiAddress = null;

        try {

            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (android_id != null) {
                Logger.i("--------------- deviceID : " + android_id);

                return android_id;

            } else {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    Logger.i("nif : " + nif.getName());
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null)
                            return getImei();

                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two uppercase hex digits with no separators, so
                            // bytes 0x0A and 0xFF give 0AFF.
                            res1.append(String.format("%02X", b));
                        }

                        wifiAddress = res1.toString();
                        Logger.i(nif.getName() + " / MAC : " + wifiAddress);

                        return wifiAddress;

                    }
                }
            }

        } catch (Exception e) {
            return getImei();
        }
            // Reached only when the Android ID is null and no wlan0 interface exists, so this
            // returns null.
            return android_id;

    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getAuthInstitute() {
        return authInstitute;
    }

    public void setAuthInstitute(int authInstitute) {
        this.authInstitute = authInstitute;
    }

    /**
     * W when the active network's type name is WIFI in any case, and G for every other type. With
     * no active network a toast is shown and the last stored value is returned, which is null if
     * it was never set.
     */
    public String getAccessNetworkType() {
        ConnectivityManager networkConnection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = networkConnection.getActiveNetworkInfo();

        if (activeNetwork == null) {
            // Toast.makeText needs a thread with a Looper, so calling this from a background
            // thread without one throws when there is no network.
            Toast mToast = Toast.makeText(context, "Network disconnection!", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM, 0, 0);

            mToast.show();
        } else {
            if (activeNetwork.getTypeName().equalsIgnoreCase("WIFI")) {
                accessNetworkType = "W";
            } else {
                accessNetworkType = "G";
            }

        }
        return accessNetworkType;
    }

    public void setAccessNetworkType(String accessNetworkType) {
        this.accessNetworkType = accessNetworkType;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
