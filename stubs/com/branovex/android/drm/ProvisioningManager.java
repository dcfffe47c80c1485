/* Stand-in for the branoVex SDK's ProvisioningManager: runs one device provisioning request off the calling thread. */
package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

public final class ProvisioningManager {

    /**
     * Told the provisioning server's answer or the failure.
     */
    public interface ProvisionedCallback {
        void onError(Exception ex);

        void onSuccess(Object response);
    }

    private ProvisioningManager() {
    }

    public static void sendProvisionRequest(final UUID uuid, final BranovexMediaDrm mediaDrm, final MediaDrmCallback callback,
                                            final ProvisionedCallback provisionedCallback) {
        new Thread("DrmProvisioning") {
            @Override
            public void run() {
                try {
                    ExoMediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                    provisionedCallback.onSuccess(callback.executeProvisionRequest(uuid, request));
                } catch (Exception e) {
                    provisionedCallback.onError(e);
                }
            }
        }.start();
    }
}
