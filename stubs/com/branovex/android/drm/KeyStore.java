/* Stand-in for the branoVex SDK's KeyStore: stores offline licence key sets by offline id. */
package com.branovex.android.drm;

import com.branovex.android.player.DrmKeyStorage;

public interface KeyStore {

    DrmKeyStorage get(String offlineId);

    void add(String offlineId, DrmKeyStorage drmKeyStorage);

    void delete(String offlineId);
}
