/*
 * Downloads a single image for a product as soon as it is constructed. Each constructor stores the
 * product id and URL and starts a DownloadingTask. The task's background step performs a GET and,
 * on status 200, streams the body into a file named after the product id inside the folder
 * DownloadUtil gives for that product. Errors are logged and end the task without a result.
 */
package net.fentanix.cookietv.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fentanix.cookietv.download.DownloadUtil;

public class ImageDownloader {
    private static final String TAG = "Download Task";
    private String productId;
    private String imgUrl;
    private String gridName;

    /**
     * execute starts the download at once, so the constructor returns before the file is written,
     * and callers have no handle to wait on.
     */
    public ImageDownloader(String productId, String imgUrl) {
        this.productId = productId;
        this.imgUrl = imgUrl;
        DownloadingTask downloadingTask = new DownloadingTask();
        downloadingTask.execute();
    }
    public ImageDownloader(String productId, String imgUrl, String bookGridName) {
        this.productId = productId;
        this.imgUrl = imgUrl;
        this.gridName = bookGridName;
        DownloadingTask downloadingTask = new DownloadingTask();
        downloadingTask.execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both are set during the download, and outputFile is reset to null when any step throws.
         */
        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Logger.i("Download url : " + imgUrl);
                URL url = new URL(imgUrl);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // A plain GET with the HttpURLConnection default timeouts of zero, which wait
                // indefinitely.
                c.setRequestMethod("GET");
                c.connect();

                // A non-200 status is logged and the download stops without touching the file.
                if (c.getResponseCode() != 200) {

                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                    return null;
                } else
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());

                // Create a new file, specifying the path, and the filename which we want to save the file as.
                apkStorage = new File(DownloadUtil.getDownloadFolder(productId));
                if (!apkStorage.exists()) {
                    apkStorage.mkdirs();
                }
                // The file name is the product id itself, so a later download for the same product
                // replaces it.
                outputFile = new File(apkStorage, productId);

                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }
                // Opening without append truncates any earlier content before the new bytes are
                // written.
                FileOutputStream fos = new FileOutputStream(outputFile);
                // Reads the response body.
                InputStream is = c.getInputStream();
                // Copies in 1 KB reads until read returns -1 at end of stream; only the count read
                // each time is written.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Only the reference is cleared; any file already created stays on disk.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }

}
