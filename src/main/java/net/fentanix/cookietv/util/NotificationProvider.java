/*
 * Builds the notification that the downloader service shows for the download queue, reusing one
 * Notification.Builder across rebuilds. On each getNotification call it first pauses running
 * downloads when cellular use is off and the network is not Wi-Fi. It then shows the first running
 * download's product name, queue count and progress, or else a storage-low, all-completed or idle
 * summary. onDownloadEvent records storage broadcasts in a flag that the next build reads. A
 * running download whose downloaded size has reached its estimate triggers sendDownloadComplete,
 * which stamps an end date, saves the product and reports completion to the server.
 */
package net.fentanix.cookietv.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadNotificationProvider;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.google.gson.Gson;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.main.DownloadActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Product;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationProvider extends DownloadNotificationProvider {

    private static final String TAG = "NotificationProvider";
    /**
     * Passed to the superclass constructor as the notification ID.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 77039806;

    /**
     * Created on the first getNotification call and then reused, so a title, text or progress set
     * by an earlier build stays until a later build overwrites it.
     */
    private Notification.Builder builder;
    /**
     * Set and cleared only by onDownloadEvent; read only when no download is running.
     */
    private boolean storageLow;
    /**
     * Holds the action of the most recent event, which may be null.
     */
    private String lastAction = "";

    public NotificationProvider() {
        super(DOWNLOAD_NOTIFICATION_ID);

        this.storageLow = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Notification getNotification(DownloadServiceBinder downloadServiceBinder, Context context) {
        // On the first call under API 26+, the channel is created before the builder that names
        // it. Older APIs use the constructor that takes no channel.
        if(builder == null){
            if (Build.VERSION.SDK_INT >= 26) {
                createNotificationChannel(context, "cookie_download_channel");
                builder = new Notification.Builder(context, "cookie_download_channel");
            } else {
                builder = new Notification.Builder(context);
            }
        } else {
            // Later calls recreate the channel unless RPClientController reports the all-deleted
            // state. Creating a channel whose ID already exists only updates it.
            if(!RPClientController.getInstance().isAllDeletedAction() && Build.VERSION.SDK_INT >= 26) {
                createNotificationChannel(context, "cookie_download_channel");
            }
        }

        // A tap opens DownloadActivity with a "download" extra. FLAG_UPDATE_CURRENT with request
        // code 0 makes each rebuild refresh the same PendingIntent rather than add a new one.
        Intent resultIntent = new Intent(context, DownloadActivity.class);
        resultIntent.putExtra("download", "download");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);

        // Auto-cancel is off, so a tap does not remove the notification. getNotificationIcon also
        // sets the builder colour.
        builder.setAutoCancel(false).setSmallIcon(getNotificationIcon(builder));

        List<Download> downloads;

        try {
            boolean hasPausedAllDownloads = false;

            /* 인터넷 사용시에 다운로드 처리*/
            if( RPClientController.allowCellur == 0 && !DeviceInfo.getInstance().getAccessNetworkType().equalsIgnoreCase("w")) {
                builder.setContentTitle(context.getResources().getString(R.string.allowcell));
                builder.setContentText("Go to Settings and change a download / Wi-Fi option.");
                // This title and text can still be replaced further down, either by a running
                // download's name or by one of the idle summaries.
                hasPausedAllDownloads = true;
            }

            downloads = downloadServiceBinder.getDownloads();

            // Pause running downloads when cellular downloads are not allowed and Wi-Fi is not in use
            for (Download download : downloads) {
                if(hasPausedAllDownloads
                        && download.getState() == 1) {
                    DownloadManager.getInstance().pauseDownload(download.getId());
                }

            }

        } catch (Exception e) {
            // Any exception from the binder or from the pause calls returns a notification built
            // from whatever the builder already holds.
            Log.e(TAG, "Error while getting Downloads", e);
            return builder.build();
        }

        Download activeDownload = getActiveDownload(downloads);

        if (activeDownload != null) {
            Gson gson = new Gson();

            // Product data is looked up by download ID. When none is found, the title, text and
            // progress keep their previous values, but the notification is still marked ongoing.
            Product product = RPClientController.getInstance().getDownloadProduct(activeDownload.getId());

            if(product != null) {
                if(RPClientController.LANGUAGE.equalsIgnoreCase("en") ){
                    builder.setContentTitle("Downloading: "+SelectLanguage.getInstance().getProductName(product));
                    builder.setContentText("");

                }else{

                    builder.setContentTitle("Downloading: "+SelectLanguage.getInstance().getProductName(product));
                    builder.setContentText("");

                }

                // The count includes the running download itself, and the is/are choice tests
                // remainingCount - 1. For example, 3 unfinished downloads give "3 more  are  still
                // in the queue.", and 2 give "2 more  is  still in the queue.".
                int remainingCount = getWaitingDownloads(downloads);

                // A count of 1 means only the running download is left, so the text is cleared.
                if (remainingCount > 1) {
                    builder.setContentText(remainingCount + " more " + (remainingCount - 1 == 1 ? " is " : " are ") + " still in the queue.");
                } else {
                    builder.setContentText("");
                }

                // Downloaded size over estimated size as a percentage, clamped to 0..100; 250 of
                // 1000 bytes gives 25. With an estimate of 0, the double division gives Infinity
                // or NaN. The int cast turns these into Integer.MAX_VALUE or 0, which the clamp
                // makes 100 or 0.
                int progress = Math.max(0, Math.min(100, (int) (activeDownload.getDownloadedSize() / (double) activeDownload.getEstimatedSize() * 100)));
                builder.setProgress(100, progress, false);


                // isSendComplete is set only in the server callback. Until a response arrives,
                // every rebuild that sees a full download calls sendDownloadComplete again.
                if (activeDownload.getDownloadedSize() >= activeDownload.getEstimatedSize() && !product.isSendComplete()) {
                    sendDownloadComplete(activeDownload, product);
                }
            }

            // Ongoing keeps the notification from being swiped away while a download runs.
            builder.setOngoing(true);

        } else {
            // With nothing running, the notification becomes dismissible, and a max of 0 hides the
            // progress bar.
            builder.setOngoing(false);
            builder.setProgress(0, 0, false);

            // A low-storage state takes priority over the queue summary.
            if (storageLow) {
                if(RPClientController.LANGUAGE.equalsIgnoreCase("en") ){
                    builder.setContentTitle("Not enough space!");
                    builder.setContentText("Free up space to continue downloading");
                }else{
                    builder.setContentTitle("Not enough space!");
                    builder.setContentText("Free up space to continue downloading");
                }

            } else {
                if(RPClientController.LANGUAGE.equalsIgnoreCase("en") ){

                }else{

                }
                int remainingCount = getWaitingDownloads(downloads);
                String contentTitle, contentText = "";

                // Zero means every download is in state 3 or the list is empty. Otherwise
                // downloads remain but none is running; with 2 in English the text reads "No
                // Active Downloads 2 are still in the queued.".
                if(remainingCount == 0){
                    contentTitle = "All Downloads completed";
                    builder.setContentTitle(contentTitle);
                    builder.setContentText("");
                } else {
                    if (RPClientController.LANGUAGE.equalsIgnoreCase("en")) {
                        contentTitle = "No Active Downloads ";
                        contentText = "No Active Downloads "+ remainingCount + (remainingCount == 1 ? " is" : " are") + " still in the queued.";

                    } else {
                        contentTitle = "No Active Downloads";
                        contentText =  "No Active Downloads" + remainingCount + (remainingCount == 1 ? " is" : " are") + " still in the queued.";

                    }

                    builder.setContentTitle(contentTitle);
                    builder.setContentText(contentText);
                }
            }
        }

        return builder.build();
    }

    /**
     * Returns the first download in list order whose state is 1, or null if there is none.
     */
    private Download getActiveDownload(List<Download> downloads) {
        Download activeDownload = null;

        for (Download download : downloads) {
            // state 1: downloading
            if (download.getState() == 1) {
                activeDownload = download;
                break;
            }
        }
        return activeDownload;
    }

    /**
     * Every state other than 3 counts, so the running download is included in the total.
     */
    private int getWaitingDownloads(List<Download> downloads) {
        int waitingDownloads = 0;

        for (Download download : downloads) {
            // state 3: completed
            if (download.getState() != 3) {
                waitingDownloads += 1;
            }
        }
        return waitingDownloads;
    }

    @Override
    public boolean onDownloadEvent(DownloadServiceBinder downloadServiceBinder, Intent intent) {
        // Returns false for a null action and for the deleted action, and true for every other
        // action. The storage actions only flip storageLow, which getNotification reads on its
        // next call.
        lastAction = intent.getAction();

        if (lastAction == null) {
            return false;
        }

        switch (lastAction) {
            case "com.branovex.downloads.action.deleted":
                return false;
            case "com.branovex.downloads.action.storage_low":
                storageLow = true;
                break;
            case "com.branovex.downloads.action.storage_ok":
                storageLow = false;
                break;
        }

        return true;
    }

    @Override
    public boolean shouldKeepNotification(DownloadServiceBinder downloadServiceBinder) {
        return true;
    }

    /**
     * TargetApi only marks the method for lint, so callers must check for API 26 themselves, as
     * both calls in getNotification do. The channel has low importance, with lights on and
     * vibration off.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String name) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(name, "Downloads", importance);
            channel.setDescription("These notifications will inform you about the ongoing downloads");
            channel.enableLights(true);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Stamps the product's download end date with the current time in API format, saves the
     * product, then sends the download log ID, that time and the user profile ID to the server
     * asynchronously. onResponse runs for any HTTP status and marks the product as sent. onFailure
     * saves the product without that flag, so a later rebuild sends it again. Exceptions raised
     * before enqueue are only printed.
     */
    public void sendDownloadComplete(Download download, final Product product) {
        try {
            String nowApiDt = DateUtil.getInstnance().currentApiDt();
            product.setDownloadEndDate(nowApiDt);
            RPClientController.getInstance().updateDownload(product);
            Logger.i(product.getName()+" ====== Download End Date : "+nowApiDt);
            Call<DefaultResult> call = RPClientController.getInstance().getRpClient().downloadComplete(product.getDownloadLogId(), nowApiDt, RPClientController.getInstance().getUserProfileId());
            call.enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                    Gson gson = new Gson();
                    product.setIsSendComplete(true);
                    RPClientController.getInstance().updateDownload(product);

                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {
                    RPClientController.getInstance().updateDownload(product);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected or connecting, using the context held by
     * RPClientController. Any exception, including one from a null context, gives false.
     */
    public boolean isConnectionNetwork()
    {
        boolean isConnected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) RPClientController.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
                isConnected = true;
                // Network connected
            }else {
                isConnected = false;
            }
            Logger.i("isConnected :" + isConnected);
        }catch (Exception e){
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * Sets the builder colour on API 21+ as a side effect, then returns the drawable used as the
     * small icon.
     */
    private int getNotificationIcon(Notification.Builder notificationBuilder) {

        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setColor(0x00008000);
        }

        return R.drawable.progress_icon;
    }
}
