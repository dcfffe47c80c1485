// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service to which no message is ever delivered.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Subclasses override onMessageReceived. Nothing in this build connects to Firebase, so only a
 * direct call (for example from a test) reaches it.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
