package net.fentanix.cookietv.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fentanix.cookietv.listener.HttpListener;

/**
 * Posts a form-encoded parameter string to a URL and hands the reply body to the listener on the
 * main thread: callEnd(null) when the call fails or the reply body is empty, otherwise the body
 * text (also for an error status).
 * execute(url, params): params[0] is the URL and params[1] the "a=b&c=d" text, sent as the caller
 * built it.
 */
public class HttpTask extends AsyncTask<String, Void, String> {

    private HttpListener listener;

    public HttpTask() {

    }

    /**
     * The listener is read only when the task ends, on the main thread, so it may be set right
     * after execute.
     */
    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(params[0]);

            conn = (HttpURLConnection) url.openConnection();
            // Connect may wait 15 seconds and each read 10; either timeout ends in the catch below
            // and a null result.
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setDoInput(true);
            // Output must be on to send a body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // writeBytes sends only the low byte of each char, so params[1] must already be
            // URL-encoded ASCII.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(params[1]);
            dos.flush();
            // The body has to be complete and closed before getResponseCode, which sends the
            // request and waits for the reply.
            dos.close();

            // An error status still carries the gateway's JSON (its resultCode), so the error
            // body is read as well.
            int responseCode = conn.getResponseCode();
            Logger.i("HttpTask responseCode : " + responseCode);
            InputStream in = responseCode < HttpURLConnection.HTTP_BAD_REQUEST
                    ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }

            StringBuilder returnValue = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined without them.
                returnValue.append(line);
            }
            in.close();

            Logger.i("HttpTask returnValue : " + returnValue);
            if (returnValue.length() == 0) {
                // An empty body is reported the same way as a failure.
                return null;
            }
            return returnValue.toString();

        } catch (Exception e) {
            // Any exception, including a bad URL, a timeout or a missing params[1], ends as null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns and exceptions.
                conn.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.callEnd(result);
        }
    }
}
