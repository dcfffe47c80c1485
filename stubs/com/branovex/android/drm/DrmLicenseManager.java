/* Stand-in for the branoVex SDK's DrmLicenseManager: the DRM session manager members this project implements and calls. */
package com.branovex.android.drm;

import android.os.Looper;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;

public interface DrmLicenseManager<T> {

    boolean canAcquireSession(DrmInitData drmInitData);

    DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

    void releaseSession(DrmSession<T> session);

    void close();

    /**
     * Loads (and stores, for offline use) the licences for the given init data.
     */
    void load(DrmInitData videoInitData, DrmInitData audioInitData) throws Exception;

    /**
     * Releases a stored offline licence.
     */
    void remove() throws Exception;

    void onComponentError(DrmLicenseManagerComponent component, Exception ex);
}
