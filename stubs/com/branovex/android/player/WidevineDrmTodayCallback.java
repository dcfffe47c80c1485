/* Stand-in for the branoVex SDK's WidevineDrmTodayCallback: posts Widevine licence requests to the DRMtoday server of the configuration. */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.SimpleMediaDrmCallback;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;

import java.util.List;
import java.util.Map;
import java.util.UUID;

class WidevineDrmTodayCallback extends SimpleMediaDrmCallback implements ExtendedMediaDrmCallback, DrmConfigurationListener {

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                             List<ResponseModifier> responseModifiers) {
        super(configuration, requestModifiers, responseModifiers);
    }

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                             List<ResponseModifier> responseModifiers, int connectTimeoutMs, int readTimeoutMs,
                             int acquisitionTimeoutMs) {
        super(configuration, requestModifiers, responseModifiers, connectTimeoutMs, readTimeoutMs, acquisitionTimeoutMs);
    }

    @Override
    protected String getLicenseUrl(UUID uuid) {
        return drmConfiguration.url + "/license-proxy-widevine/cenc/";
    }

    @Override
    protected Map<String, String> getLicenseHeaders(UUID uuid) {
        return DrmTodayHeaders.create((DrmTodayConfiguration) drmConfiguration);
    }

    @Override
    public long getServerDateForLastRequest() {
        return getLastServerDate();
    }

    @Override
    public List<UUID> getSupportedKeyIdsForLastRequest() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onDrmConfigurationChanged(DrmConfiguration drmConfiguration) {
        this.drmConfiguration = drmConfiguration;
    }
}
