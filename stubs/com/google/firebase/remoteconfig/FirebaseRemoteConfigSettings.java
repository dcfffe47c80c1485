// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the settings object and its builder, with no settings the app changes.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
