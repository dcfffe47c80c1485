// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message as a data map, with no notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * A data-only message, as the app receives it in the foreground: getNotification() is null.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Notification getNotification() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part of a message; the app only passes it on.
     */
    public static class Notification {
    }
}
