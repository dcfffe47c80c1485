/* Stand-in for the branoVex SDK's SimpleMediaDrmCallback: posts licence and provisioning requests over HTTP to the configured server. */
package com.branovex.android.drm;

import android.net.Uri;

import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimpleMediaDrmCallback implements MediaDrmCallback {

    protected DrmConfiguration drmConfiguration;
    private final List<RequestModifier> requestModifiers;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private long lastServerDate;

    public SimpleMediaDrmCallback(DrmConfiguration drmConfiguration, List<RequestModifier> requestModifiers,
                                  List<ResponseModifier> responseModifiers) {
        this(drmConfiguration, requestModifiers, responseModifiers, -1, -1, -1);
    }

    /**
     * Timeouts of -1 keep the platform defaults.
     */
    public SimpleMediaDrmCallback(DrmConfiguration drmConfiguration, List<RequestModifier> requestModifiers,
                                  List<ResponseModifier> responseModifiers, int connectTimeoutMs, int readTimeoutMs,
                                  int acquisitionTimeoutMs) {
        this.drmConfiguration = drmConfiguration;
        this.requestModifiers = requestModifiers;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData(), "UTF-8");
        return post(new Request(Request.DATA_TYPE_DRM_PROVISION, Uri.parse(url), null, new byte[0]));
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/octet-stream");
        headers.putAll(getLicenseHeaders(uuid));
        return post(new Request(Request.DATA_TYPE_DRM_LICENSE, Uri.parse(getLicenseUrl(uuid)), headers, request.getData()));
    }

    /**
     * The licence server URL; here the configured URL.
     */
    protected String getLicenseUrl(UUID uuid) {
        return drmConfiguration.url;
    }

    /**
     * Extra headers of a licence request; here none.
     */
    protected Map<String, String> getLicenseHeaders(UUID uuid) {
        return new HashMap<>();
    }

    /**
     * The server's Date header of the last answer in ms since the epoch, or 0 when unknown.
     */
    protected long getLastServerDate() {
        return lastServerDate;
    }

    /**
     * Runs the request modifiers, then POSTs the data and returns the answer's body. An answer of
     * 400 or more fails with its code.
     */
    protected byte[] post(Request request) throws IOException {
        if (requestModifiers != null) {
            for (RequestModifier modifier : requestModifiers) {
                request = modifier.onRequest(request);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        try {
            if (connectTimeoutMs >= 0) {
                connection.setConnectTimeout(connectTimeoutMs);
            }
            if (readTimeoutMs >= 0) {
                connection.setReadTimeout(readTimeoutMs);
            }
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getData();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int responseCode = connection.getResponseCode();
            lastServerDate = connection.getDate();
            if (responseCode >= 400) {
                throw new HttpDataSource.InvalidResponseCodeException(responseCode);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    data.write(buffer, 0, read);
                }
                return data.toByteArray();
            } finally {
                IOUtils.closeQuietly(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
