// Stand-in for Google Play services' SmsRetriever: the SMS retriever API entry point; no message is ever received.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * The names of the broadcast that would carry a retrieved SMS, and the client that starts
 * listening. Nothing in this stand-in ever sends that broadcast.
 */
public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
