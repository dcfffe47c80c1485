/*
 * Reacts to download-service broadcasts. On an error broadcast it logs the download id, the
 * message, the error type, the HTTP status and the URL. When the message reports a license-fetch
 * failure, it sets a shared DRM level to 1 and shows a retry toast.
 */
package net.fentanix.cookietv.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.util.Logger;

/**
 * Handles storage and error broadcasts from the branoVex download service. Storage-low is received
 * and ignored.
 */
public class DownloadBroadCastReceiver extends BroadcastReceiver {
    @Override
    public  void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing intent or action
        // returns first.
        if(intent == null || intent.getAction() == null) {
            return;
        }
        // Any action other than the two cases below falls through the switch and has no effect.
        switch(intent.getAction()) {
            case "com.branovex.downloads.action.storage_low":
                break;
            // The extras are read with the branoVex keys; a missing int extra is logged as -1.
            case "com.branovex.downloads.action.error":
                String id = intent.getStringExtra("com.branovex.intent.download_id");
                String message = intent.getStringExtra("com.branovex.intent.error");
                Logger.i("Download error for #" + id+": "+message);
                int errorType = intent.getIntExtra("com.branovex.intent.error.type", -1);
                Logger.i("Download error HTTP status code: "+intent.getIntExtra("com.branovex.intent.error.http_status", -1));
                Logger.i("Download error type: "+errorType);
                Logger.i("Download error URL: "+intent.getStringExtra("com.branovex.intent.error.http_url"));

                // Constants.DRM_LEVEL is static and shared, so setting it here affects any code
                // that reads it afterwards, including a retried download.
                if(message.indexOf("Error while fetching license") > -1){
                    Constants.DRM_LEVEL = 1;
                    Toast.makeText(context, "Please, retry download", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
