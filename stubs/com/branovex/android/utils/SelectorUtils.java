/* Stand-in for the branoVex SDK's SelectorUtils: only the HD filter check this project calls. */
package com.branovex.android.utils;

import com.branovex.android.drm.DrmConfiguration;

public final class SelectorUtils {

    private SelectorUtils() {
    }

    /**
     * In the stand-in, an HD content filter of 0 blocks HD and any other value allows it.
     */
    public static boolean isHdPlaybackEnabled(int hdContentFilter, DrmConfiguration drmConfiguration) {
        return hdContentFilter != 0;
    }
}
