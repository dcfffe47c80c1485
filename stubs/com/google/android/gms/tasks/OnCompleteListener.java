// Stand-in for Google Play services' OnCompleteListener: called when a Task completes, whether it succeeded or failed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
