// Stand-in for Google Play services' OnFailureListener: called with the failure when a Task fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
