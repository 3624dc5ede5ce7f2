/* Stand-in for Play services' task (com.google.android.gms.tasks.Task): completes once, listeners run on the main thread. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    /** Calls the listener on the main thread once the task is complete (later, even if it already is). */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** Whether the task completed successfully. */
    public synchronized boolean isSuccessful() {
        return complete && successful;
    }

    /** Completes the task and calls the waiting listeners; the stand-ins that make tasks call it on the main thread. */
    public void complete(boolean successful) {
        List<OnCompleteListener<T>> waiting;
        synchronized (this) {
            this.complete = true;
            this.successful = successful;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Listeners run on the caller's thread here; Play services posts them to the main thread.
        for (OnCompleteListener<T> listener : waiting) {
            listener.onComplete(this);
        }
    }
}
