/*
 * Posts one encrypted request on a background thread and returns the decrypted reply. execute
 * takes the endpoint URL followed by two values, which are joined around a fixed middle field into
 * a requestToJson string that ApiCrypter encrypts before it is written as the request body. The
 * body of a 200 response is read, decrypted with the same ApiCrypter and returned; an empty result
 * or any exception yields null. onPostExecute adds nothing, so callers see the result only through
 * get or by overriding it.
 */
package net.fentanix.cookietv.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpOkDollarApi extends AsyncTask<String, Void, String> {

    private Activity activity;
    private ProgressDialog loadingBar;

    public HttpOkDollarApi() {

    }

    public void setActivity(Activity a) {
        this.activity = a;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        String returnValue = "";
        try {
            returnValue = "";
            URL url = new URL(params[0]);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/xml");
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a known length.
            conn.setChunkedStreamingMode(0);

            // For inputs a and b the plain text is ?requestToJson=a,000000000,b before encryption.
            String para = "?requestToJson=" + params[1] + "," + "000000000" + "," + params[2];
            String paraEnc = "";
            paraEnc = para;
            Logger.i("paraEnc = " + paraEnc);


            // Closing the stream finishes the chunked body; getResponseCode below then sends the
            // request and waits for the reply.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(ApiCrypter.getInstance().encrypt(paraEnc));
            dos.flush();
            dos.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                String line;

                // Lines are joined without their line breaks, so the reply arrives as one string.
                while ((line = br.readLine()) != null) {
                    returnValue = returnValue + line;
                }
                in.close();

            }
            Logger.i("OK DOLLAR conn.getResponseCode() : " + conn.getResponseCode());
            Logger.i("OK DOLLAR returnValue : " + returnValue);

            // For any status other than 200, the text passed here is still the empty string set
            // above.
            String decry = ApiCrypter.getInstance().decrypt(returnValue);
            int val = decry.length();
            if (val == 0) {
                return null;
            } else {
                return decry;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}
