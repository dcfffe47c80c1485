// Stand-in for Google Play services' Task: a small working replacement that completes once and calls its listeners on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an asynchronous call. Whoever made the task completes it once with
 * {@link #setResult} or {@link #setException}; each listener is called once on the main thread,
 * posted after the task completes, or after it is added to a task that has already completed.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean complete;
    private TResult result;
    private Exception exception;

    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Throws when the task has not completed, or wraps the failure when it failed.
     */
    public TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Wraps in a plain RuntimeException, where Play services throws
            // RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        postComplete(listener);
        return this;
    }

    /**
     * The activity is not tracked: the listener is called like one added without it.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Play services drops such a listener when the activity stops; here it stays until it is
        // called.
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        postSuccess(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        postFailure(listener);
        return this;
    }

    /**
     * Completes the task successfully. A task completes only once; later calls are ignored.
     */
    public void setResult(TResult result) {
        synchronized (this) {
            // Play services' TaskCompletionSource.setResult throws on a second completion; this
            // stub returns quietly.
            if (complete) {
                return;
            }
            this.result = result;
            this.complete = true;
        }
        dispatch();
    }

    /**
     * Completes the task with a failure. A task completes only once; later calls are ignored.
     */
    public void setException(Exception exception) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.exception = exception;
            this.complete = true;
        }
        dispatch();
    }

    private void dispatch() {
        List<OnCompleteListener<TResult>> completes;
        List<OnSuccessListener<? super TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            completes = new ArrayList<>(completeListeners);
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            completeListeners.clear();
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<? super TResult> listener : successes) {
            postSuccess(listener);
        }
        for (OnFailureListener listener : failures) {
            postFailure(listener);
        }
        for (OnCompleteListener<TResult> listener : completes) {
            postComplete(listener);
        }
    }

    private void postComplete(final OnCompleteListener<TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    private void postSuccess(final OnSuccessListener<? super TResult> listener) {
        if (exception != null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void postFailure(final OnFailureListener listener) {
        if (exception == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(exception);
            }
        });
    }
}
