/* Stand-in for the branoVex SDK's DrmTodayException: an error answer of the DRMtoday licence server. */
package com.branovex.android.drm;

import java.io.IOException;

public class DrmTodayException extends IOException {

    public final int responseCode;

    public DrmTodayException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }
}
