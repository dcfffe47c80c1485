// Stand-in for Google Play services' SmsRetrieverClient: starts "listening" successfully, and no SMS ever arrives.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /**
     * Succeeds at once, so callers register their receiver; SMS_RETRIEVED_ACTION is never sent
     * and the user types the code by hand.
     */
    public Task<Void> startSmsRetriever() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
