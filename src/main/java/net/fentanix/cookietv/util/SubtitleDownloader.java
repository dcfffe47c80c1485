package net.fentanix.cookietv.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fentanix.cookietv.download.DownloadUtil;

/**
 * Download Subtitles.
 */
public class SubtitleDownloader {

    /**
     * Downloads a subtitle file into the product's download folder; constructing the object starts
     * the background task immediately.
     */
    private static final String TAG = "Download Task";

    private String productId,subtitleUrl,lan,fileName;

    public SubtitleDownloader(String productId, String lan, String subtitleUrl, String fileName){
        this.productId = productId;
        this.subtitleUrl = subtitleUrl;
        this.lan = lan;
        this.fileName = fileName;
        new DownloadingTask().execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // A response other than HTTP 200 is logged and the download stops without touching
            // the file.
            try {
                Logger.i("Download Subtitle url : "+subtitleUrl);
                URL url = new URL(subtitleUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();//connect the URL Connection

                //Log the server response
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK){
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                    return null;
                }else{
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                }

                apkStorage = new File(DownloadUtil.getDownloadFolder(productId));

                if (!apkStorage.exists()) {
                    Log.e(TAG, "Subtitle download2 Directory Created." + apkStorage.mkdirs());
                }

                // An existing file with the same name is overwritten, since FileOutputStream
                // truncates it.
                outputFile = new File(apkStorage, fileName);//Create Output file in Main File
                if (!outputFile.exists()) {
                    outputFile.createNewFile();//Create New File if not present
                    Log.e(TAG, "File Created");
                }

                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = c.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();

            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // On failure a partly written file can remain on disk; only the field is cleared,
                // and the streams are left open if the copy threw.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }
}
