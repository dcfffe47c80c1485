/* Stand-in for the branoVex SDK's DownloadService: keeps the downloads, fetches each content's manifest (the stand-in reads no tracks, so no segments are fetched), loads the offline DRM licence through DrmLicenseLoader, and reports progress with local broadcasts and the plugin's notification. */
package com.branovex.sdk.downloader;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.DrmLicenseLoader;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String ACTION_PREFIX = "com.branovex.downloads.action.";
    private static final String CATEGORY = "com.branovex.intent.downloads";
    private static final String EXTRA_DOWNLOAD_ID = "com.branovex.intent.download_id";
    private static final String EXTRA_ERROR = "com.branovex.intent.error";
    private static final String EXTRA_ERROR_TYPE = "com.branovex.intent.error.type";
    private static final String EXTRA_ERROR_HTTP_STATUS = "com.branovex.intent.error.http_status";
    private static final String EXTRA_ERROR_HTTP_URL = "com.branovex.intent.error.http_url";
    private static final int ERROR_TYPE_NETWORK = 1;
    private static final int ERROR_TYPE_LICENSE = 2;

    private final DownloadServiceBinder binder = new DownloadServiceBinder(this);
    private final List<Download> downloads = new ArrayList<>();
    private final Map<String, Future<?>> running = new HashMap<>();
    private final Map<String, byte[]> manifests = new HashMap<>();
    private Handler mainHandler;
    private ExecutorService executor;
    private DownloadStore store;
    private DownloadNotificationProvider notificationProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        DownloaderPlugin plugin = DownloaderPlugin.find();
        notificationProvider = plugin != null ? plugin.getNotificationProvider() : null;
        executor = Executors.newFixedThreadPool(plugin != null ? Math.max(1, plugin.getMaxParallelDownloads()) : 1);
        store = new DownloadStore(new File(getFilesDir(), "branovex_downloads"));
        try {
            downloads.addAll(store.loadAll());
        } catch (IOException e) {
            Log.e(TAG, "Cannot read the stored downloads: " + e.getMessage(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    // Binder calls

    synchronized List<Download> getDownloads() throws IOException {
        return new ArrayList<>(downloads);
    }

    synchronized Download findDownloadById(String id) {
        for (Download download : downloads) {
            if (download.getId().equals(id)) {
                return download;
            }
        }
        return null;
    }

    void prepareDownload(final Bundle bundle, final Downloader.ModelReadyCallback callback) {
        final String url = bundle.getString("INTENT_URL");
        final String id = bundle.getString("INTENT_DOWNLOAD_ID");
        final String folder = bundle.getString("INTENT_DOWNLOAD_FOLDER");
        final DrmConfiguration drmConfiguration = bundle.getParcelable("INTENT_DRM_CONFIGURATION");
        final int contentType = bundle.getInt("INTENT_CONTENT_TYPE", PlayerConfig.guessFormat(url));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] manifest = fetch(url);
                    final Download download = new Download(id, url, folder, contentType, drmConfiguration);
                    download.setEstimatedSize(manifest.length);
                    synchronized (DownloadService.this) {
                        manifests.put(id, manifest);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onModelAvailable(download);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * The work is queued before "created" is sent; holding the lock meanwhile keeps the worker's
     * "started" behind it.
     */
    synchronized void createDownload(Download download, boolean start) throws IOException {
        if (findDownloadById(download.getId()) != null) {
            throw new IOException("A download with the id " + download.getId() + " exists");
        }
        download.setState(start ? Download.STATE_QUEUED : Download.STATE_PAUSED);
        downloads.add(download);
        store.save(download);
        if (start) {
            schedule(download);
        }
        broadcast("created", download.getId());
    }

    void pauseDownload(String id) {
        synchronized (this) {
            Download download = findDownloadById(id);
            if (download == null || download.getState() == Download.STATE_COMPLETED || download.getState() == Download.STATE_PAUSED) {
                return;
            }
            Future<?> future = running.remove(id);
            if (future != null) {
                future.cancel(true);
            }
            download.setState(Download.STATE_PAUSED);
            saveQuietly(download);
        }
        broadcast("stopped", id);
    }

    void resumeDownload(String id) {
        Download download;
        synchronized (this) {
            download = findDownloadById(id);
            if (download == null || (download.getState() != Download.STATE_PAUSED && download.getState() != Download.STATE_QUEUED)) {
                return;
            }
            download.setState(Download.STATE_QUEUED);
            saveQuietly(download);
        }
        schedule(download);
    }

    void deleteDownload(String id) {
        synchronized (this) {
            Download download = findDownloadById(id);
            if (download == null) {
                return;
            }
            Future<?> future = running.remove(id);
            if (future != null) {
                future.cancel(true);
            }
            downloads.remove(download);
            manifests.remove(id);
            store.delete(id);
            deleteRecursively(new File(download.getLocalBaseFolder()));
        }
        broadcast("deleted", id);
    }

    // Work

    private synchronized void schedule(final Download download) {
        if (running.containsKey(download.getId())) {
            return;
        }
        running.put(download.getId(), executor.submit(new Runnable() {
            @Override
            public void run() {
                runDownload(download);
            }
        }));
    }

    /**
     * Stores the manifest in the download folder, then, for protected content, loads the offline
     * licence for it. A failure pauses the download and is broadcast as an error.
     */
    private void runDownload(Download download) {
        String id = download.getId();
        try {
            synchronized (this) {
                if (!running.containsKey(id)) {
                    return;
                }
                download.setState(Download.STATE_DOWNLOADING);
            }
            broadcast("started", id);
            byte[] manifest;
            synchronized (this) {
                manifest = manifests.get(id);
            }
            if (manifest == null) {
                manifest = fetch(download.getRemoteUrl());
            }
            File folder = new File(download.getLocalBaseFolder());
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            File manifestFile = new File(folder, manifestName(download.getRemoteUrl()));
            FileOutputStream out = new FileOutputStream(manifestFile);
            try {
                out.write(manifest);
            } finally {
                out.close();
            }
            synchronized (this) {
                download.setLocalManifestUrl(Uri.fromFile(manifestFile).toString());
                saveQuietly(download);
            }
            // The offline licence comes before the content is counted as downloaded: a refused
            // licence leaves the download paused with nothing counted.
            if (download.getDrmConfiguration() != null) {
                BranovexPlayerException licenseError = loadLicense(download);
                if (licenseError != null) {
                    fail(download, ERROR_TYPE_LICENSE, licenseError.getMessage(), -1, download.getRemoteUrl());
                    return;
                }
            }
            synchronized (this) {
                download.setEstimatedSize(manifest.length);
                download.setDownloadedSize(manifest.length);
                saveQuietly(download);
            }
            broadcast("progress", id);
            synchronized (this) {
                // A download paused or deleted meanwhile is no longer in running and stays as it is.
                if (running.remove(id) == null) {
                    return;
                }
                download.setState(Download.STATE_COMPLETED);
                manifests.remove(id);
                saveQuietly(download);
            }
            broadcast("completed", id);
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            fail(download, ERROR_TYPE_NETWORK, "Error while downloading: " + e.getMessage(), e.responseCode, download.getRemoteUrl());
        } catch (IOException e) {
            fail(download, ERROR_TYPE_NETWORK, "Error while downloading: " + e.getMessage(), -1, download.getRemoteUrl());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Loads the licence for the stored manifest and waits for the answer; null on success.
     */
    private BranovexPlayerException loadLicense(Download download) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final BranovexPlayerException[] error = new BranovexPlayerException[1];
        new DrmLicenseLoader.Builder(this, download.getLocalManifestUrl(), download.getDrmConfiguration(), new DrmLicenseLoader.Callback() {
            @Override
            public void onError(BranovexPlayerException e) {
                error[0] = e;
                done.countDown();
            }

            @Override
            public void onLicenseLoaded() {
                done.countDown();
            }

            @Override
            public void onLicenseRemoved() {
            }
        }).get().load();
        done.await();
        return error[0];
    }

    private void fail(Download download, int errorType, String message, int httpStatus, String url) {
        synchronized (this) {
            if (running.remove(download.getId()) == null) {
                return;
            }
            download.setState(Download.STATE_PAUSED);
            saveQuietly(download);
        }
        Intent intent = new Intent(ACTION_PREFIX + "error");
        intent.addCategory(CATEGORY);
        intent.putExtra(EXTRA_DOWNLOAD_ID, download.getId());
        intent.putExtra(EXTRA_ERROR, message);
        intent.putExtra(EXTRA_ERROR_TYPE, errorType);
        intent.putExtra(EXTRA_ERROR_HTTP_STATUS, httpStatus);
        intent.putExtra(EXTRA_ERROR_HTTP_URL, url);
        send(intent);
    }

    private void saveQuietly(Download download) {
        try {
            store.save(download);
        } catch (IOException e) {
            Log.e(TAG, "Cannot store download " + download.getId() + ": " + e.getMessage(), e);
        }
    }

    // Broadcasts and notification

    private void broadcast(String action, String id) {
        Intent intent = new Intent(ACTION_PREFIX + action);
        intent.addCategory(CATEGORY);
        intent.putExtra(EXTRA_DOWNLOAD_ID, id);
        send(intent);
    }

    /**
     * Sends the broadcast and updates the notification on the main thread; when nothing was left to
     * do at the time of the event, "no.pending" follows.
     */
    private void send(final Intent intent) {
        final boolean pending = hasPendingWork();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
                updateNotification(intent, pending);
                if (!pending) {
                    Intent noPending = new Intent(ACTION_PREFIX + "no.pending");
                    noPending.addCategory(CATEGORY);
                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(noPending);
                }
            }
        });
    }

    private synchronized boolean hasPendingWork() {
        return !running.isEmpty();
    }

    private void updateNotification(Intent intent, boolean pending) {
        if (notificationProvider == null || !notificationProvider.onDownloadEvent(binder, intent)) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (pending || notificationProvider.shouldKeepNotification(binder)) {
            manager.notify(notificationProvider.getNotificationId(), notificationProvider.getNotification(binder, this));
        } else {
            manager.cancel(notificationProvider.getNotificationId());
        }
    }

    // Helpers

    /**
     * The body at the URL (http(s) or file); an HTTP answer of 400 or more fails with its code.
     */
    private static byte[] fetch(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) {
                ((HttpURLConnection) connection).disconnect();
                throw new HttpDataSource.InvalidResponseCodeException(code);
            }
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static String manifestName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? "manifest" : path;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
