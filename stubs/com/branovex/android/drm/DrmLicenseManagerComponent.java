/* Stand-in for the branoVex SDK's DrmLicenseManagerComponent: only the members this project calls. */
package com.branovex.android.drm;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;

public interface DrmLicenseManagerComponent {

    void init(DrmLicenseManager drmLicenseManager, DrmConfiguration drmConfiguration, PlayerController playerController);

    void sessionAcquired(DrmInitData drmInitData);

    void sessionReleased(DrmSession session);

    void sessionClosed();
}
