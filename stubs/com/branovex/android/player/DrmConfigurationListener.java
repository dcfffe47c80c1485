/* Stand-in for the branoVex SDK's DrmConfigurationListener: told when a DRM configuration is replaced. */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

interface DrmConfigurationListener {

    void onDrmConfigurationChanged(DrmConfiguration drmConfiguration);
}
