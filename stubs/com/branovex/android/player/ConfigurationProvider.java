/* Stand-in for the branoVex SDK's ConfigurationProvider: may supply fresh configurations before a restart or a licence renewal. */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

public interface ConfigurationProvider {

    /**
     * A replacement for the given configuration, or null to keep it.
     */
    PlayerConfig getPlayerConfig(PlayerConfig playerConfig);

    /**
     * A replacement for the given DRM configuration, or null to keep it.
     */
    DrmConfiguration getDrmConfiguration(DrmConfiguration drmConfiguration);
}
