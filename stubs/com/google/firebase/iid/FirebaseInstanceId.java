// Stand-in for Firebase's FirebaseInstanceId: there is no Firebase project behind this build, so no token is ever issued.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A task that fails: no instance id can be obtained without Firebase.
     */
    public Task<InstanceIdResult> getInstanceId() {
        Task<InstanceIdResult> task = new Task<>();
        task.setException(new IllegalStateException("No Firebase instance id in this build"));
        return task;
    }

    /**
     * Null, as when no token has been issued yet.
     */
    public String getToken() {
        return null;
    }
}
