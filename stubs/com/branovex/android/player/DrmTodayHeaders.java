/* Part of the branoVex SDK stand-in: the DRMtoday custom-data header (user, session, merchant, asset) of a licence request. */
package com.branovex.android.player;

import android.util.Base64;

import com.branovex.android.drm.DrmTodayConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

final class DrmTodayHeaders {

    private DrmTodayHeaders() {
    }

    static Map<String, String> create(DrmTodayConfiguration configuration) {
        Map<String, String> headers = new HashMap<>();
        try {
            JSONObject customData = new JSONObject();
            customData.put("userId", configuration.userId);
            customData.put("sessionId", configuration.sessionId);
            customData.put("merchant", configuration.merchant);
            if (configuration.assetId != null) {
                customData.put("assetId", configuration.assetId);
            }
            headers.put("dt-custom-data", Base64.encodeToString(customData.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (configuration.authToken != null) {
            headers.put("x-dt-auth-token", configuration.authToken);
        }
        return headers;
    }
}
