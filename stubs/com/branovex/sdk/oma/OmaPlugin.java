/* Stand-in for the branoVex SDK's OMA plugin: plays OMA-DRM content on the stand-in player, like the built-in plugin does for the rest. */
package com.branovex.sdk.oma;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.DefaultPlayerPlugin;

public class OmaPlugin extends DefaultPlayerPlugin {

    @Override
    public String getId() {
        return "oma";
    }

    @Override
    public boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration) {
        return contentType >= 0 && contentType <= 3 && drmConfiguration != null
                && DrmUtils.selectBestDrm(drmConfiguration.drm) == Drm.Oma;
    }
}
