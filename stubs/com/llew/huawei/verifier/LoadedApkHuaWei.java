// Stand-in for the Huawei verifier hook (com.llew.huawei.verifier): a device-specific work-around for Huawei phones' receiver limit; there is no such device here, so it does nothing.
package com.llew.huawei.verifier;

import android.content.Context;

public final class LoadedApkHuaWei {

    private LoadedApkHuaWei() {
    }

    /** Called once from the application's onCreate; leaves the app as it is. */
    public static void hookHuaWeiVerifier(Context context) {
    }
}
