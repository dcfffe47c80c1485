// Stand-in for Google Play services' Status: the outcome code that an SMS retriever broadcast carries (the SmsRetriever stand-in never sends one).
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /** One of the {@link CommonStatusCodes}. */
    public int getStatusCode() {
        return statusCode;
    }
}
