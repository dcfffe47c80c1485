/* Stand-in for the branoVex SDK's LicenseLoader: supplies the SDK licence key that PlayerController registers each playback with. */
package com.branovex;

public interface LicenseLoader {

    /**
     * The licence key data.
     */
    byte[] getLicenseData() throws Exception;
}
