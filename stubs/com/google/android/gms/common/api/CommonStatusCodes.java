// Stand-in for Google Play services' CommonStatusCodes: the two outcome codes that the SMS receivers of the verify popups tell apart.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    /** The SMS arrived; the broadcast carries its text. */
    public static final int SUCCESS = 0;

    /** No SMS arrived in time. */
    public static final int TIMEOUT = 15;

    private CommonStatusCodes() {
    }
}
