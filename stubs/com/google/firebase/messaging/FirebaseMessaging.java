// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic (un)subscription with no messaging server behind it.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Does nothing: there is no messaging server to register the topic with.
     */
    public void subscribeToTopic(String topic) {
    }

    /**
     * Does nothing: there is no messaging server to register the topic with.
     */
    public void unsubscribeFromTopic(String topic) {
    }
}
