/*
 * Downloads a list of grid images for one product, starting one task per URL as soon as it is
 * constructed. Each task gets its URL and its list index, performs a GET and, on status 200,
 * writes the body to a file in the product's download folder whose name ends in that index. A null
 * or empty list starts nothing.
 */
package net.fentanix.cookietv.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.fentanix.cookietv.download.DownloadUtil;

public class ImageGridDownloader {

    private static final String TAG = "Download Task";

    private List<String> imgUrl;
    private String productId;


    public ImageGridDownloader(String productId, List<String> imgUrl) {
        this.productId = productId;
        this.imgUrl = imgUrl;

        if(imgUrl!=null && imgUrl.size() > 0){
            for(int i =0; i<imgUrl.size(); i++){
                // The index goes along as a string so each task can name its own file: for product
                // p1 and two URLs the files are p1_grid_0 and p1_grid_1.
                new DownloadingTask().execute(imgUrl.get(i),""+i);
            }
        }


    }

    private class DownloadingTask extends AsyncTask<String, Void, String> {

        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Logger.i("Download url : " + imgUrl);
                URL url = new URL(arg0[0]);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                // A non-200 status is logged and leaves the file untouched.
                if (c.getResponseCode() != 200) {

                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                    // Releases the connection before returning, with no file written.
                    c.disconnect();
                    return null;
                } else
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());

                // Create a new file, specifying the path, and the filename which we want to save the file as.
                apkStorage = new File(DownloadUtil.getDownloadFolder(productId));
                // mkdirs also creates any missing parent folders.
                if (!apkStorage.exists()) {
                    apkStorage.mkdirs();
                }
                // The index suffix keeps files of the same product apart; running again with the
                // same list replaces them in place.
                outputFile = new File(apkStorage, productId + "_grid_" + arg0[1]);

                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }
                Logger.i("grid file ="+outputFile.getAbsolutePath());
                // Opening without append truncates an earlier download of the same index.
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a malformed URL or an I/O error, is logged. Only the
                // reference is cleared, and a partly written file stays on disk.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }

}
