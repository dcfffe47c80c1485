/*
 * Manages offline video downloads for one activity: it binds to the downloader SDK's service, gets
 * a stream URL and DRM settings from the server, and starts, pauses, resumes and deletes
 * downloads. Beside each SDK download it keeps a product record in RPClientController's download
 * store. A new download runs makeDownloadAsset, then performDownloadAction, then prepareDownload,
 * whose callback picks tracks, creates the SDK download, stores the product and reports the start
 * to the server. The activity and the service binder are shared state: setActivity must come
 * before bindDownloadService, and the binder stays null until the service connects. Other methods
 * draw the download row, check licence expiry, send play, renew and error logs, and check
 * downloaded segment files against the stored DASH manifest.
 */
package net.fentanix.cookietv.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadService;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.branovex.sdk.downloader.Downloader;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.DownloadFileResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.UrlList;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.TypeUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadManager{
    /**
     * Single shared instance, made on the first getInstance call and reused after that, so the
     * activity and binder set on it are seen by every caller.
     */
    public static DownloadManager instance;
    public static DownloadManager getInstance(){
        if(instance == null)
            instance = new DownloadManager();
        return instance;
    }

    private boolean syn = false;

    /**
     * The context used for binding, broadcast registration, popups and string resources. It must
     * be set before bindDownloadService or makeDownloadAsset, because those use it with no null
     * check.
     */
    public Activity activity;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TextView downloadBtn;
    public void setDownlaodBtn(TextView downlaodBtn) {
        this.downloadBtn = downlaodBtn;
    }

    /**
     * Stays null until onServiceConnected runs, and is reset to null on disconnect. Methods check
     * it first and then do nothing or return false, null or 0.
     */
    public DownloadServiceBinder downloadServiceBinder;
    /**
     * Once the service connects it stores the binder and right away runs checkDownloadFile. That
     * is the first point where the binder exists, so records left by another user can be found and
     * removed.
     */
    public ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadServiceBinder = ((DownloadServiceBinder) service);
            checkDownloadFile();

            Logger.i("Download Service start connection");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i("Download Service start disconnection");
            downloadServiceBinder = null;
        }
    };

    /**
     * Binds with BIND_AUTO_CREATE, which starts the service if it is not running, and registers a
     * local-broadcast receiver for the SDK's download events. Each call creates a new receiver and
     * replaces the field, so only the newest one can later be unregistered by
     * unbindDownloadService.
     */
    public void bindDownloadService() {
        activity.bindService(new Intent(activity, DownloadService.class), downloadServiceConnection, Context.BIND_AUTO_CREATE);
        // The filter needs this category plus one of the listed actions. Events with other actions
        // never reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addCategory("com.branovex.intent.downloads");
        filter.addAction("com.branovex.downloads.action.no.pending");
        filter.addAction("com.branovex.downloads.action.progress");
        filter.addAction("com.branovex.downloads.action.completed");
        filter.addAction("com.branovex.downloads.action.created");
        filter.addAction("com.branovex.downloads.action.deleted");
        filter.addAction("com.branovex.downloads.action.error");
        filter.addAction("com.branovex.downloads.action.started");
        filter.addAction("com.branovex.downloads.action.stopped");
        filter.addAction("com.branovex.downloads.action.storage_low");
        filter.addAction("com.branovex.downloads.action.storage_ok");
        broadCastReceiver = new DownloadBroadCastReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadCastReceiver, filter);
    }

    /**
     * Undoes bindDownloadService in reverse: it unbinds the service, then unregisters the
     * receiver. If the service was never bound, the exception is caught and logged, and the
     * receiver is then not unregistered.
     */
    public void unbindDownloadService() {
        try{
            activity.unbindService(downloadServiceConnection);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("Error while unbinding download service");
        }
    }
    /**
     * Matched against AdaptationSet lines in the manifest to choose the video or audio set, and
     * also used as the mode key that decides which result codes pullMPDStream fills.
     */
    private String videoMode = "video/mp4";
    private String audioMode = "audio/mp4";
    public DownloadBroadCastReceiver broadCastReceiver;


    /**
     * Synchronized on this instance. It returns true only when the binder exists, a stored product
     * exists, and the current UTC time is strictly before the chosen expiry. It returns false when
     * the expiry is missing or cannot be parsed.
     */
    public synchronized boolean isWatchable(String productId){
        boolean bool = false;
        if(downloadServiceBinder != null) {
            Product product = getProduct(productId);
            if(product == null)
                return bool;

            Date date = DateUtil.getInstnance().getCurrentUtc();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

            String expire;
            // A product that has been watched is checked against its download expiry. Otherwise
            // the online expiry date is used.
            if(product.isWatched())
                expire = product.getDownloadExpireDate();
            else
                expire = product.getDownloadOnlineExpireDate();
            if(expire != null) {
                try {
                    // The expiry must be a fourteen-digit yyyyMMddHHmmss string. Any other form
                    // throws ParseException, which is caught and leaves the result false.
                    Date expDt = sdf.parse(expire);

                    Logger.i("today local : " + date.toString() + " / " + expire);
                    if (date.before(expDt))
                        bool = true;
                    else
                        Logger.i("why bool is false");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return bool;
    }

    /**
     * For a signed-in user, as opposed to Constants.ANONY, it deletes every stored product whose
     * download user id differs from the current user. Anonymous sessions keep all records. Any
     * exception stops the scan and is only printed.
     */
    public void checkDownloadFile(){
        if(downloadServiceBinder != null) {
            Gson gson = new Gson();
            Date date = DateUtil.getInstnance().getCurrentUtc();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try{
                HashMap<String, String> map = RPClientController.getInstance().getAllDownload();
                for(Object key : map.keySet()){
                    // The store maps keys to JSON strings. A value that parses to null is skipped.
                    Product tmp = gson.fromJson(map.get(key.toString()), Product.class);
                    if(tmp != null){
                        if(!RPClientController.getInstance().getUserId().equalsIgnoreCase(Constants.ANONY)){
                            if(!tmp.getDownloadUserId().equalsIgnoreCase(RPClientController.getInstance().getUserId()))
                                deleteDownload(tmp.getProductId());
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * Works from the SDK's download list instead of the product store. For each download with a
     * stored product whose user id differs from the current one, it deletes only the SDK download.
     * Unlike checkDownloadFile, it does not check for an anonymous user, and it leaves the stored
     * product in place.
     */
    public void anotherUserDelete(){
        if(downloadServiceBinder != null) {
            try{
                Gson gson = new Gson();
                List<Download> downloadList = downloadServiceBinder.getDownloads();
                for(Download download : downloadList) {
                    Product tmp = RPClientController.getInstance().getDownloadProduct(download.getId());
                    if(tmp != null){
                        if(!tmp.getDownloadUserId().equalsIgnoreCase(RPClientController.getInstance().getUserId()))
                            downloadServiceBinder.deleteDownload(download.getId());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){e.printStackTrace();}


        }
    }

    /**
     * Deletes the stored product first, then the SDK download if the binder still has one. A
     * product whose SDK download is already gone is still removed from the store. Exceptions are
     * swallowed.
     */
    public void deleteDownload(String productId) {
        try{

            Logger.i("result download delete : "+RPClientController.getInstance().deleteDownload(productId));
            Download download = getDownload(productId);
            if(download != null)
                downloadServiceBinder.deleteDownload(productId);

        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Pauses only when the SDK state is 0, 1 or 2. Every other state, and a missing download, is
     * left untouched.
     */
    public void pauseDownload(String productId) {
        try{
            Download download = getDownload(productId);
            if(download != null && (download.getState() == 2 || download.getState() == 0 || download.getState() == 1))
                downloadServiceBinder.pauseDownload(download.getId());

        }catch (Exception e){e.printStackTrace();}
    }

    public DownloadServiceBinder getDownloadServiceBinder() {
        return downloadServiceBinder;
    }

    /**
     * Toggles a download. If the SDK has no download with this id, a new one is prepared and
     * started. States 0 and 1 are paused, states 2 and 4 are resumed, and any other state, such as
     * 3, is left alone. The deleted-action flag in RPClientController is cleared before any of
     * these.
     */
    public void performDownloadAction(DownloadAsset item, Product product) {
        if (downloadServiceBinder == null)
            return;

        String id = item.getId();
        Download download = downloadServiceBinder.findDownloadById(id);
        RPClientController.getInstance().setAllDeletedAction(false);
        if (download == null)

            prepareDownload(item, product, true);

        else {
            int state = download.getState();
            switch (state) {
                case 0:
                case 1:
                    downloadServiceBinder.pauseDownload(id);
                    break;
                case 2:
                case 4:
                    downloadServiceBinder.resumeDownload(id);
                    break;
            }
        }
    }

    /**
     * Asynchronous: the SDK prepares a download model from the bundle and calls back. All product
     * changes and the createDownload call happen in onModelAvailable. The shouldStartDownload
     * argument is not read here.
     */
    private void prepareDownload(final DownloadAsset item, final Product product, final boolean shouldStartDownload) {
        if (downloadServiceBinder == null) {
            Logger.i("ServiceBinder is not ready");
            return;
        }
        // Copies the asset's bundle (URL and DRM configuration) and adds the download id and the
        // folder for that id. pullMPDStream later reads the manifest from that same folder.
        Bundle bundle = item.getBundle().get();
        String id = String.valueOf(item.getId());
        bundle.putString("INTENT_DOWNLOAD_ID", id);
        bundle.putString("INTENT_DOWNLOAD_FOLDER", DownloadUtil.getDownloadFolder(id));
        downloadServiceBinder.prepareDownload(activity, bundle, new Downloader.ModelReadyCallback() {

            @Override
            public void onError(Exception e) {
                // Preparation errors are only logged. No popup is shown and no product is stored.
                Logger.i("Error while preparing download "+e.getMessage()+" / "+(e.getCause() != null ? e.getCause().getMessage() : null));
            }
            @Override
            public void onModelAvailable(Download download) {
                try {
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                    // Marks the play log as already sent and clears any saved offline play time.
                    // After this, sendDownloadPlay returns early for this product until
                    // saveOfflinePlayDt sets the flag back to false.
                    product.setIsSendPlayLog(true);
                    product.setOfflinePlayDt(null);
                    // The start time comes from the device clock in the formatter's default time
                    // zone, unlike isWatchable, which reads UTC through DateUtil.
                    product.setDownloadStartDate(sdf.format(new Date()));
                    Logger.i("RPClientController.getInstance().getUserId() : " + RPClientController.getInstance().getUserId());
                    product.setDownloadUserId(RPClientController.getInstance().getUserId());
                    product.setSubtitles(item.getSubtitles());
                    product.setGridThumbnail(item.getGridThumbnails());
                    // Selects every audio track by index. For example, three tracks give the
                    // selection {0, 1, 2}. When the SDK reports no audio tracks, the selection is
                    // not set.
                    if(download.getAudioTracks() != null && download.getAudioTracks().length > 0) {
                        int[] audioQualities = new int[download.getAudioTracks().length];
                        for (int i = 0; i < download.getAudioTracks().length; i++)
                            audioQualities[i] = i;
                        download.setSelectedAudioTracks(audioQualities);
                    }
                    // Selects every subtitle track the same way. A zero-length array gives an
                    // empty selection.
                    int[] tracks = new int[download.getSubtitleTracks().length];
                    for(int i = 0 ; i < tracks.length; i++)
                        tracks[i] = i;
                    download.setSelectedSubtitleTracks(tracks);


                    int quality = RPClientController.getInstance().getDownlaodQuality();
                    Logger.i("getDownlaodQuality : "+ quality);
                    // A stored quality of -1 is treated as low, so it falls through to the low
                    // branch below.
                    if(quality == -1) //Default quality is low
                        quality = 0;

                    // Low quality selects the last index of the quality array. Otherwise index 1
                    // is chosen when any track is taller than 540 and there is more than one
                    // quality, else index 0. The index order is the one the downloader reports.
                    int selectedQuality = download.getVideoTrackQualities().length;
                    if(quality == 0){ //Low
                        selectedQuality -= 1;
                    }else{
                        boolean check = false;
                        for (int i = 0; i < download.getVideoTrackQualities().length; i++) {
                            if (download.getVideoTrackQualities()[i].getHeight() > 540)
                                check = true;
                        }
                        if(check && download.getVideoTrackQualities().length > 1)
                            selectedQuality = 1;
                        else
                            selectedQuality = 0;
                    }


                    Logger.i("download quality : "+selectedQuality);
                    // The quality must be set before createDownload and before sendStartLog,
                    // because sendStartLog reports getSelectedVideoTrackQuality to the server.
                    download.setSelectedVideoTrackQuality(selectedQuality);

                    if (downloadServiceBinder == null)
                        Logger.i("downlaodServiceBinder is null");
                    if (download == null)
                        Logger.i("download is null");
                    // The SDK download is created before the product is stored. If createDownload
                    // throws, the IOException branch runs and no product record or start log is
                    // written.
                    downloadServiceBinder.createDownload(download, true);

                    Logger.i("------ product expire date : "+product.getDownloadExpireDate()+",  period : ");

                    // The product is stored before sendStartLog, because that log's callback adds
                    // the server's log id and then calls updateDownload on this same record.
                    RPClientController.getInstance().insertDownload(product);

                    sendStartLog(product, download);


                } catch (IOException e) {
                    Logger.i("Error while creating download: " + e.getMessage());
                }catch (Exception e){e.printStackTrace();Logger.i("ERROR DOWNLOAD SERVICE ERROR");}
            }
        });
    }

    /**
     * Starts the whole flow for one product. When the Wi-Fi-only setting is 0 and the network type
     * is not "W", it only shows the cellular popup. Otherwise it shows a progress dialog and
     * asynchronously fetches the VOD URL for the platform, product and profile.
     */
    public void makeDownloadAsset(final Product product){
        if(RPClientController.getInstance().getWifiMod() == 0) {
            if (!DeviceInfo.getInstance(activity).getAccessNetworkType().equalsIgnoreCase("W")) {
                new PopupHandler(activity).showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.allowcell)));
                return;
            }
        }
        final CookieProgressDialog cookieProgressDialog = new CookieProgressDialog(activity);
        cookieProgressDialog.show();

        Call<VODUrlResult> call = RPClientController.getInstance().getRpClient().productVodUrl(RPClientController.getInstance().getPlatformId(), product.getProductId(), RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<VODUrlResult>() {

            @Override
            public void onResponse(Call<VODUrlResult> call, Response<VODUrlResult> response) {
                VODUrlResult result = response.body();
                // Only a non-null body with result code "100" goes on to building the asset. Any
                // other response shows the download-failed popup. The progress dialog is paused in
                // both cases after this branch.
                if(result != null && result.getResultCode().equalsIgnoreCase("100")) {
				
					try {
						if (result == null) {
							if (activity != null)
								setPopup(activity.getResources().getString(R.string.network_error));
							return;
						}

						UrlList urlVo = null;
						List<Subtitle> subtitles = null;
						if (result.getResultCode().equalsIgnoreCase("100")) {
							// Picks the DASH entry from the response's stream list. Subtitles come
							// from the same response.
							urlVo = TypeUrl.getStreamList(response.body(), "dash");
							subtitles = result.getSubtitleList();
						}

						List<String> gridThumbnails = result.getGridThumbnails();

						String filePath = urlVo.getUrl();
						Logger.i("vod download url path : " + filePath);

						// Licence duration used when the product has no online expiry date.
						// Otherwise DateUtil works it out from that date.
						long licenseTime = 259200;
						if (product.getDownloadOnlineExpireDate() != null) {
							licenseTime = DateUtil.getInstnance().downloadLincenseTime(product.getDownloadOnlineExpireDate());
						}

						// The content id comes from the server's asset id when present. Otherwise
						// it is the fifth slash-separated piece of the URL: for an absolute URL
						// that is the second path segment after the host, and it is left null when
						// there are five pieces or fewer.
						String ctId = result.getAssetId();
						if (ctId == null) {
							if (filePath != null) {
								String[] arr = filePath.split("/");
								if (arr.length > 4)
									ctId = arr[4];
							}
						}
						if (filePath != null) {
							// A URL containing "_hevc" gets the same suffix on the content id, so
							// the DRM setting and the stored product use the suffixed id.
							if (filePath.indexOf("_hevc") > -1)
								ctId += "_hevc";
						}

						product.setCtId(ctId);
						DrmTodayConfiguration configuration = null;
						// DRM_LEVEL 0 passes 0 to drmDownloadSetting. Any other value passes 1.
						// Both calls use the same content id and licence time.
						if (Constants.DRM_LEVEL == 0) {
							Logger.i("------ Level 1");
							configuration = DownloadDrmConfiguration.getInstance().drmDownloadSetting(0, ctId, licenseTime);
						} else {
							Logger.i("------ Level 3");
							configuration = DownloadDrmConfiguration.getInstance().drmDownloadSetting(1, ctId, licenseTime);
						}

						// The asset carries the product's display fields, a bundle builder holding
						// the URL and DRM configuration (read later in prepareDownload), and the
						// subtitles, thumbnails, URL, content id and licence time.
						DownloadAsset asset = new DownloadAsset(product.getName(),
								product.getProductId(),
								product.getActor(),
								product.getPosterPortraitUrl(),
								product.getExpireDt(), product.getDescription(), product.getQuality(),
								new DownloadUtil.BundleBuilder()
										.put("INTENT_URL", filePath)
										.put("INTENT_DRM_CONFIGURATION", configuration),
								subtitles, gridThumbnails, filePath, ctId, licenseTime);

						performDownloadAction(asset, product);
					}catch (Exception e){
						e.printStackTrace();
						setPopup(activity.getResources().getString(R.string.network_error));
					}
				}else{
					new PopupHandler(activity).showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.download_failed)));
				}
                cookieProgressDialog.setPause();
            }

            @Override
            public void onFailure(Call<VODUrlResult> call, Throwable t) {
                // On a transport failure the dialog is paused before the network-error popup is
                // shown.
                cookieProgressDialog.setPause();
                new PopupHandler(activity).showPopup(new DialogAddEvent(108, activity.getResources().getString(R.string.network_error)));
            }
        });
    }

    /**
     * Updates one download row from the SDK state and copies that state and its percentage onto
     * the passed product. The stored product is read only for its name and id. Every exception is
     * printed and ignored, so a failure can leave the row partly updated.
     */
    public void downloadProgress(Product product, CircularProgressBar processBar, TextView downlaodBtn, ImageView imgBtn){
        try {
            if(activity != null) {
                    Download download = getDownload(product.getProductId());
                    if (download != null) {

                        // The image button is hidden first, and each state branch below makes it
                        // visible again when needed. A download that getUsableDownload rejects
                        // keeps it hidden.
                        imgBtn.setVisibility(View.GONE);
                        Download tmp = RPClientController.getInstance().getUsableDownload(download);
                        if(tmp != null) {
                            Gson gson = new Gson();
                            Product dp = getProduct(download.getId());
                            product.setDownloadState(download.getState());
                            Logger.i(dp.getName() + " download state : " + download.getState());
                            // State 3 hides the progress bar. The label then depends on
                            // isWatchable: it reads play when the licence is still valid, and
                            // renew when it has expired.
                            if (download.getState() == 3) {//완료
                                product.setDownloadState(3);
                                processBar.setVisibility(View.GONE);
                                if (isWatchable(dp.getProductId())) {
                                    if (downlaodBtn != null)
                                        downlaodBtn.setText(activity.getResources().getString(R.string.download_play));
                                } else {
                                    if (downlaodBtn != null)
                                        downlaodBtn.setText(activity.getResources().getString(R.string.renew));
                                }
                            } else if (download.getState() == 0) {//준비중
                                product.setDownloadState(0);
                                imgBtn.setVisibility(View.VISIBLE);
                                processBar.setVisibility(View.VISIBLE);
                                // The percentage is capped at 99, so the bar never shows 100 while
                                // the download is unfinished. For example, 450 of 1000 bytes gives
                                // 45, and 1000 of 1000 gives 99. With an estimated size of 0 the
                                // quotient is infinite and shows 99, or NaN and shows 0 when
                                // nothing has been downloaded.
                                double per = ((double) download.getDownloadedSize() / (double) download.getEstimatedSize()) * 100.0;
                                per = per > 99 ? 99 : per;
                                processBar.setProgress((int) per);
                                product.setDownloadPer((int)per);
                                imgBtn.setImageResource(R.drawable.download_stop_selector);

                                if (downlaodBtn != null)
                                    downlaodBtn.setText(activity.getResources().getString(R.string.standby));
                                // In this state the bar is reset to 0 after the percentage was
                                // set, so the product keeps the computed value while the bar shows
                                // none.
                                processBar.setProgress(0);
                            } else if (download.getState() == 1) {//다운로드 중
                                product.setDownloadState(1);
                                processBar.setVisibility(View.VISIBLE);
                                imgBtn.setVisibility(View.VISIBLE);
                                double per = ((double) download.getDownloadedSize() / (double) download.getEstimatedSize()) * 100.0;
                                per = per > 99 ? 99 : per;
                                processBar.setProgress((int) per);
                                product.setDownloadPer((int)per);
                                imgBtn.setImageResource(R.drawable.download_stop_selector);
                                if (downlaodBtn != null)
                                    downlaodBtn.setText(activity.getResources().getString(R.string.downloading));
                            } else if (download.getState() == 4) {//일시중지
                                product.setDownloadState(4);
                                processBar.setVisibility(View.VISIBLE);
                                // In state 4 the stop icon becomes the download icon, and the
                                // product keeps the last computed percentage.
                                double per = ((double) download.getDownloadedSize() / (double) download.getEstimatedSize()) * 100.0;
                                per = per > 99 ? 99 : per;
                                processBar.setProgress((int) per);
                                product.setDownloadPer((int)per);
                                imgBtn.setImageResource(R.drawable.download_icon_selector);
                                imgBtn.setVisibility(View.VISIBLE);
                                if (downlaodBtn != null)
                                    downlaodBtn.setText(activity.getResources().getString(R.string.pause));
                            } else if (download.getState() == 2) {//대기
                                product.setDownloadState(2);
                                imgBtn.setVisibility(View.VISIBLE);
                                processBar.setVisibility(View.VISIBLE);
                                imgBtn.setImageResource(R.drawable.download_icon_selector);
                                if (downlaodBtn != null)
                                    downlaodBtn.setText(activity.getResources().getString(R.string.pause));
                            } else
                                product.setDownloadState(-1);
                        }else{
                            // A download that getUsableDownload rejects is deleted only when it is
                            // in state 4. In other states it is left in place and the row is not
                            // updated.
                            if(download.getState() == 4){
                                deleteDownload(download.getId());
                            }
                        }
                    } else {
                        // With no SDK download the row is set to its start-download look and the
                        // product state to -1. This branch reads downlaodBtn with no null check,
                        // unlike the others, and any exception is caught below.
                        Logger.i("download is null");
                        product.setDownloadState(-1);
                        imgBtn.setImageResource(R.drawable.download_icon_selector);
                        imgBtn.setVisibility(View.VISIBLE);
                        processBar.setVisibility(View.VISIBLE);
                        downlaodBtn.setText(activity.getResources().getString(R.string.download));
                    }

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns null for a null id or before the service connects. Otherwise it is a direct lookup
     * in the SDK, where product ids are used as download ids.
     */
    public Download getDownload(String productId){
        if(productId == null) return null;
        return (downloadServiceBinder != null) ? downloadServiceBinder.findDownloadById(productId) : null;
    }

    /**
     * Clears the deleted-action flag even when nothing is resumed. Only states 4 and 2 are
     * resumed.
     */
    public void setResume(String productId){
        RPClientController.getInstance().setAllDeletedAction(false);
        try{
            Download download = getDownload(productId);
            if(download != null && (download.getState() == 4 || download.getState() == 2))
                downloadServiceBinder.resumeDownload(download.getId());

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fire-and-forget error report. Both callbacks are empty, so a failure is neither retried nor
     * logged.
     */
    public void sendError(String productId, String msg, int errCode){
        try {
            String androidver = Build.VERSION.RELEASE;
            int contentsID = RPClientController.getInstance().getVersion();
            String userId = RPClientController.getInstance().getEmail();
            if (userId == null)
                userId = "anony";

            // Produces one underscore-joined string, for example
            // "ANDROID_ERROR=OS:<release>_DEVICE:<name>_USER:anony_VER:<n>_ERRORCOD:<code>_PRODUCT:<id>_MESSAGE:".
            // A null message becomes an empty string, and a missing email becomes "anony".
            String logValue = "ANDROID_ERROR=OS:" + androidver + "_DEVICE:" + RPClientController.getInstance().getDeviceName() + "_USER:" + userId + "_VER:" + contentsID + "_ERRORCOD:" + errCode + "_PRODUCT:" + productId + "_MESSAGE:" + (msg == null ? "" : msg);
            Call<DefaultResult> call = RPClientController.getInstance().getRpClient().vodErrorLog(logValue);
            call.enqueue(new Callback<DefaultResult>() {
                @Override
                public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                }

                @Override
                public void onFailure(Call<DefaultResult> call, Throwable t) {
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the same dialog type the other popups use, with an empty third argument. Nothing
     * happens when no activity is set.
     */
    public void setPopup(String text){
        if(activity != null) {
            new PopupHandler(activity).showPopup(new DialogAddEvent(108, text, ""));
        }
    }

    /**
     * Reads the stored record for a product id. A lookup exception is printed and turned into
     * null, so callers must handle null.
     */
    public Product getProduct(String id){
        Product product = null;
        try {
            Gson gson = new Gson();

                product = RPClientController.getInstance().getDownloadProduct(id);
        }catch (Exception e){e.printStackTrace();}

        return product;
    }

    /**
     * Saves a playback position into the stored product. When no record exists, the null product
     * throws and the exception is swallowed, so nothing is saved.
     */
    public void setDownloadOffset(String id, long offset){
        try{
            Download download = getDownload(id);
            Product product = getProduct(id);
            product.setOffset(offset);
            RPClientController.getInstance().updateDownload(product);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns the saved position, or 0 when it lies within 3,000,000 units of the duration scaled
     * by 1,000,000. For example, a duration of 120 gives 120,000,000 - 3,000,000 = 117,000,000. An
     * offset of 118,000,000 then returns 0, and 50,000,000 is returned as is. A duration of 3 or
     * less makes the limit 0 or below, so the offset is always returned. Errors return 0.
     */
    public long getDownloadOffset(String productId){
        try {
            Download download = getDownload(productId);
            Product product = getProduct(productId);

            long duration = product.getOffset();
            long dura = product.getDuration();
            dura = dura*1000000;
            long val = dura - 3000000;
            if (val > 0 && product.getOffset() >= val)
                return 0;
            else
                return product.getOffset();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes every SDK download and its stored product through deleteDownload. Stored products
     * with no SDK download are not touched.
     */
    public void deleteDownloadList(){
        if(downloadServiceBinder != null) {
            try {
                List<Download> downloadList = downloadServiceBinder.getDownloads();
                for (Download download : downloadList) {
                    deleteDownload(download.getId());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the SDK's download count with the per-device limit. Before the service connects, or
     * when the list call fails, the count stays 0, so the result is true whenever the limit is
     * above 0.
     */
    public boolean isAvailableDownload() {

        int downloadCount = 0;
        if(downloadServiceBinder != null) {
            try {
                List<Download> downloads = downloadServiceBinder.getDownloads();
                downloadCount = 0;
                if (downloads != null)
                    downloadCount = downloads.size();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception ex){}
        }
        if(downloadCount < RPClientController.getInstance().getDownloadCountPerDevice())
            return true;
        else
            return false;
    }

    /**
     * Reports a licence renewal for the server-issued log id, sending the current time plus the
     * download expiry and delete dates in API format. The response is ignored.
     */
    public void sendRenewLog(final Product product){
        String currDt = DateUtil.getInstnance().currentApiDt();
        String expireDt = DateUtil.getInstnance().convertApiDt(product.getDownloadExpireDate());
        String deleteDt = DateUtil.getInstnance().convertApiDt(product.getDownloadDeleteDate());

        Call<DefaultResult> call = RPClientController.getInstance().getRpClient().downloadRefresh(product.getDownloadLogId(), currDt, expireDt, deleteDt,
                RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {

            }
        });
    }

    /**
     * Reports a new download with the online expiry date and the selected quality index. On result
     * "100" it stores the returned log id in the product record, and sendRenewLog and
     * sendDownloadPlay use that id later.
     */
    public void sendStartLog(final Product product, final Download download){
        String currDt = DateUtil.getInstnance().currentApiDt();
        String expireDt = DateUtil.getInstnance().convertApiDt(product.getDownloadOnlineExpireDate());
        String deleteDt = DateUtil.getInstnance().convertApiDt(product.getDownloadDeleteDate());

        Logger.i("=============downloaddt : "+currDt+", "+expireDt+", "+deleteDt+", "+product.getDownloadExpireDate());
        Call<DefaultResult> call = RPClientController.getInstance().getRpClient().downloadStart(product.getProductId(), currDt, expireDt, deleteDt, download.getSelectedVideoTrackQuality(),
                RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                try {
                    DefaultResult result = response.body();
                    // A null body throws here and is swallowed, leaving the product without a log
                    // id.
                    if (result.getResultCode().equalsIgnoreCase("100")) {
                        product.setDownloadLogId(result.getDownloadLogId());
                        RPClientController.getInstance().updateDownload(product);
                    }
                }catch (Exception e){}

            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
            }
        });
    }

    /**
     * Sends at most one play log per product until the flag is cleared. It returns at once when
     * the log is marked as sent. The play time is the saved offline play time if there is one,
     * otherwise now.
     */
    public void sendDownloadPlay(final Product product){
        Logger.i("product playlog : "+product.isSendPlayLog()+" / "+product.getOfflinePlayDt());
        if(product.isSendPlayLog())
            return;

        final String currDt = DateUtil.getInstnance().currentApiDt();
        String expireDt = DateUtil.getInstnance().convertApiDt(product.getDownloadExpireDate());

        String playDt = currDt;
        if(product.getOfflinePlayDt() != null)
            playDt = product.getOfflinePlayDt();

        Logger.i("product name : "+product.getName()+" / "+product.getProductId());
        Call<DefaultResult> call = RPClientController.getInstance().getRpClient().downloadPlay(product.getDownloadLogId(), playDt, expireDt,
                RPClientController.getInstance().getUserProfileId());
        call.enqueue(new Callback<DefaultResult>() {
            @Override
            public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                try {
                    DefaultResult result = response.body();
                    // Only result "100" marks the log as sent and clears the offline time. Any
                    // other code changes nothing, so the next call sends again.
                    if (result.getResultCode().equalsIgnoreCase("100"))
                        saveOfflinePlayDt(product, null, true);
                }catch (Exception e){}
            }

            @Override
            public void onFailure(Call<DefaultResult> call, Throwable t) {
                // On a transport failure it keeps the first offline play time (or records now),
                // and marks the log unsent so a later call retries with that same time.
                saveOfflinePlayDt(product, product.getOfflinePlayDt() != null ? product.getOfflinePlayDt() : currDt, false);
            }
        });
    }

    /**
     * Writes the play-log flag and offline time onto the product and stores it. Errors are
     * swallowed.
     */
    public void saveOfflinePlayDt(Product product, String offlineDt, boolean playLog){
        try{
            product.setIsSendPlayLog(playLog);
            product.setOfflinePlayDt(offlineDt);
            RPClientController.getInstance().updateDownload(product);
        }catch (Exception e){}
    }

    /**
     * Checks the downloaded files. Video is checked first; a "404" there means no manifest, so
     * both codes are set to "404" and audio is skipped. Otherwise the video fields come from the
     * video check and the audio fields from the audio check. Any exception sets both codes to
     * "999".
     */
    public DownloadFileResult isDownloadFileExists(String productId){
        DownloadFileResult fileResult = new DownloadFileResult();
        try {
            DownloadFileResult videoResult = pullMPDStream(productId, DownloadUtil.getDownloadFolder(productId), videoMode); //Video
            if(videoResult.getVideoResultCode().equalsIgnoreCase("404")){
                fileResult.setVideoResultCode("404");
                fileResult.setAudioResultCode("404");
            }else {
                DownloadFileResult audioResult = pullMPDStream(productId, DownloadUtil.getDownloadFolder(productId), audioMode); //Audio
                fileResult.setVideoResultCode(videoResult.getVideoResultCode());
                fileResult.setNoSuchVideoFileList(videoResult.getNoSuchVideoFileList());
                fileResult.setVideoFolder(videoResult.getVideoFolder());
                fileResult.setDownloadVideoPrefix(videoResult.getDownloadVideoPrefix());


                fileResult.setAudioResultCode(audioResult.getAudioResultCode());
                fileResult.setNoSuchAudioFileList(audioResult.getNoSuchAudioFileList());
                fileResult.setAudioFolder(audioResult.getAudioFolder());
                fileResult.setDownloadAudioPrefix(audioResult.getDownloadAudioPrefix());
            }
        }catch (Exception e){e.printStackTrace();fileResult.setAudioResultCode("999");fileResult.setVideoResultCode("999");}

        return fileResult;
    }

    /**
     * Returns the quoted value after a space-prefixed attribute name. For example, on the line
     * <Representation id="v1" height="720"> asking for "id" returns "v1". When the attribute is
     * absent, items[1] throws, and the caller's handler deals with it.
     */
    public String getAttribute(String line, String attribute) throws Exception
    {
        String items[] = line.split(" " + attribute + "=\"");
        String item = items[1].substring(0, items[1].indexOf("\""));
        return item;
    }

    /**
     * Rebuilds the expected segment file names for one adaptation set from the DASH manifest and
     * compares them with the files on disk. Video returns 100, 400 or 401, audio returns 100, 500
     * or 501, and both return 404 when there is no manifest. Only the code fields for the
     * requested mode are set.
     */
    public DownloadFileResult pullMPDStream(String productId, String downloadFolder, String mode) throws Exception {
        DownloadFileResult fileResult = new DownloadFileResult();

        List<String> m_fileList = new ArrayList<String>();
        HashMap<String, String> segmentList = new HashMap<>();
        ArrayList<String> audioRepresentationIdList = new ArrayList<>();
        FileReader in = null;
        // Tries "Manifest.mpd" first, then "manifest.mpd", because either capitalisation may
        // exist.
        File file = new File(downloadFolder+"/"+"Manifest.mpd");
        if(file.exists()) {
            in = new FileReader(downloadFolder+"/"+"Manifest.mpd");
        } else {
            file = new File(downloadFolder+"/"+"manifest.mpd");
            if (file.exists()) {
                in = new FileReader(downloadFolder+"/"+"manifest.mpd");
            } else {
                fileResult.setVideoResultCode("404");
                fileResult.setAudioResultCode("404");
                return fileResult;
            }
        }
        BufferedReader mpdStream = new BufferedReader(in);
        Download download = getDownload(productId);
        // The video folder is found by matching this height, the height of the SDK's selected
        // video quality, so this needs a downloaded SDK record for the id.
        int height = download.getVideoTrackQualities()[download.getSelectedVideoTrackQuality()].getHeight();
        for (String line = null; (line = mpdStream.readLine()) != null; ) {
            m_fileList.add(line.trim());
        }


        in.close();
        mpdStream.close();
        ArrayList<String> newList = new ArrayList<>();
        String folderId = "";
        boolean isTagOpen = false;
        String[] templates = null;
        String[] templates_init = null;
        for (String output_value : m_fileList) {
            // The id of the Representation whose height equals the selected height names the video
            // segment folder. When several lines match, the last one wins.
            if (output_value.indexOf("<Representation") > -1 && output_value.indexOf("height=\""+height+"\"") > -1) {
                folderId = getAttribute(output_value, "id");
                Logger.i("FolderId = "+folderId);
            }

            // The mode string, such as video/mp4, opens collection for the matching AdaptationSet.
            // Collection stays open until the next closing SegmentTimeline tag.
            if (output_value.contains("<AdaptationSet") && output_value.contains(mode)) {
                isTagOpen = true;
            }
            if(isTagOpen && output_value.contains("<SegmentTemplate")) {
                // Splitting the media template on '$' yields the path pieces. For example,
                // "$RepresentationID$/$Time$.m4s" splits into "", "RepresentationID", "/", "Time",
                // ".m4s", so pieces 2 and 4 surround the time.
                templates = getAttribute(output_value, "media").split("[$]");
                templates_init = getAttribute(output_value, "initialization").split("[$]");
                Logger.i("============= start ");
            }
            if (output_value.contains("</SegmentTimeline>")) {
                isTagOpen = false;
            }
            if (isTagOpen) {
                // Each timeline entry becomes an expected file name. With the template above and
                // t="0", the entry is "/0.m4s". Entries are only added after a SegmentTemplate
                // line has been seen.
                if (output_value.contains("<S t=") || output_value.contains("<S d=")) {
                    String videoID = getAttribute(output_value, "t");
                    // Parses the segment start time as a long, so large "t" values are accepted.
                    long time = Long.parseLong(videoID);
                    if(templates != null)
                        newList.add(templates[2]+time+templates[4]);
                }
            }
            if (output_value.indexOf("<Representation") > -1) {
                // Any Representation that has audioSamplingRate is treated as audio. These ids are
                // collected over the whole manifest, not just inside the open set.
                if (output_value.indexOf("audioSamplingRate") > -1) {
                    String audioId = getAttribute(output_value, "id");
                    audioRepresentationIdList.add(audioId);
                }
            }
        }
        // The init segment is always expected, so an empty timeline still expects one file.
        newList.add("/init.mp4");

        // Audio always checks the folder of the first audio Representation. A manifest with none
        // throws here.
        if(mode.equalsIgnoreCase(audioMode))
            folderId = audioRepresentationIdList.get(0);

        File test = new File(downloadFolder+"/"+folderId);
        if(test.exists()){
            File[] downloadVideoSegFileList = test.listFiles();
            Logger.i(" frefix = "+downloadFolder+"/"+folderId+" / "+downloadVideoSegFileList.length+" / "+newList.size());
            // Only the counts are compared. A folder holding at least as many files as names
            // expected (segments plus init) is reported complete, even if the names differ.
            if(downloadVideoSegFileList.length >= newList.size()){//Already Download
                if(mode.equalsIgnoreCase(videoMode))
                    fileResult.setVideoResultCode("100");
                else
                    fileResult.setAudioResultCode("100");
                return fileResult;
            }else{//Some segments are missing
                if(mode.equalsIgnoreCase(videoMode)) {
                    // Incomplete video reports 400 with its folder, path prefix and the missing
                    // names. Incomplete audio reports 500 with the same fields for audio.
                    fileResult.setVideoResultCode("400");
                    fileResult.setVideoFolder(folderId);
                    fileResult.setDownloadVideoPrefix(downloadFolder+"/"+folderId+"/");
                    fileResult.setNoSuchVideoFileList(noSuchFileList(downloadVideoSegFileList, newList));
                }else {
                    fileResult.setAudioResultCode("500");
                    fileResult.setAudioFolder(folderId);
                    fileResult.setDownloadAudioPrefix(downloadFolder+"/"+folderId+"/");
                    fileResult.setNoSuchAudioFileList(noSuchFileList(downloadVideoSegFileList, newList));
                }
                return fileResult;
            }


        }else{
            // A missing segment folder reports 401 for video or 501 for audio, with no list of
            // missing files.
            if(mode.equalsIgnoreCase(videoMode))
                fileResult.setVideoResultCode("401");
            else
                fileResult.setAudioResultCode("501");

        }
        return fileResult;
    }

    /**
     * Returns the expected names that have no matching file. Each file name is given a leading
     * slash so it matches manifest entries such as "/0.m4s" and "/init.mp4". A null array or list
     * gives an empty result, and extra files on disk are ignored.
     */
    public ArrayList noSuchFileList(File downloadFileArray[], ArrayList<String> manifestFileList){
        HashMap<String, String> downloadVideoHash = new HashMap<>();
        ArrayList noSuchFileList = new ArrayList();
        if(downloadFileArray == null || manifestFileList == null)
            return noSuchFileList;

        for(int i = 0 ; i < downloadFileArray.length; i++){
            String fileName = downloadFileArray[i].getName();
            downloadVideoHash.put("/"+fileName, "/"+fileName);
        }

        for(int i = 0 ; i < manifestFileList.size(); i++){
            Logger.i("manifestFileList : "+manifestFileList.get(i));
            if(!downloadVideoHash.containsKey(manifestFileList.get(i)))
                noSuchFileList.add(manifestFileList.get(i));
        }

        return noSuchFileList;
    }

}
