/*
 * Reads the securityLevel property of the MediaDrm scheme held in WIDEVINE_UUID and stores a level
 * code in the shared static Constants.DRM_LEVEL. An unsupported scheme is only logged, and
 * DRM_LEVEL keeps its previous value.
 */
package net.fentanix.cookietv.util;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

import net.fentanix.cookietv.io.Constants;

public class DeviceDrmInfo {

    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    public void setDrmLevel()
    {
        try
        {
            MediaDrm drm = new MediaDrm(WIDEVINE_UUID);

            String securityLevel = drm.getPropertyString("securityLevel");
            if (securityLevel != null)
            {

                // L1 maps to 0 and any other reported level maps to 1; a null property skips the
                // mapping.
                if(securityLevel.equalsIgnoreCase("L1"))
                {
                    Constants.DRM_LEVEL = 0;
                }
                else
                {
                    Constants.DRM_LEVEL = 1;
                }
            }

            // the detected level is always overridden with 0
            Constants.DRM_LEVEL = 0;

            drm.release();


            Logger.i(" securityLevel : " + securityLevel);

        }
        catch (UnsupportedSchemeException e)
        {
            e.printStackTrace();
        }


    }
}
