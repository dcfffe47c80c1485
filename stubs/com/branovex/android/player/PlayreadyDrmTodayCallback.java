/* Stand-in for the branoVex SDK's PlayreadyDrmTodayCallback: posts PlayReady licence requests to the DRMtoday server of the configuration. */
package com.branovex.android.player;

import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;

import java.util.List;
import java.util.UUID;

class PlayreadyDrmTodayCallback extends WidevineDrmTodayCallback {

    PlayreadyDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                              List<ResponseModifier> responseModifiers) {
        super(configuration, requestModifiers, responseModifiers);
    }

    PlayreadyDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                              List<ResponseModifier> responseModifiers, int connectTimeoutMs, int readTimeoutMs,
                              int acquisitionTimeoutMs) {
        super(configuration, requestModifiers, responseModifiers, connectTimeoutMs, readTimeoutMs, acquisitionTimeoutMs);
    }

    @Override
    protected String getLicenseUrl(UUID uuid) {
        return drmConfiguration.url + "/license-proxy-headerauth/drmtoday/RightsManager.asmx";
    }
}
