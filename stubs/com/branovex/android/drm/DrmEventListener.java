/* Stand-in for the branoVex SDK's DrmEventListener: only the event this project fires. */
package com.branovex.android.drm;

public interface DrmEventListener {

    void onLicenseKeysLoaded();
}
