// Stand-in for Google Play services tasks: work that completes later on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Runs the work later on the main looper; the task fails with what the work throws. */
    public Task(Callable<T> work) {
        main.post(() -> {
            try {
                result = work.call();
            } catch (Exception e) {
                exception = e;
            }
            complete = true;
            for (OnCompleteListener<T> listener : waiting) {
                listener.onComplete(this);
            }
            waiting.clear();
        });
    }

    public boolean isSuccessful() { return complete && exception == null; }

    /**
     * Gives null before completion or after failure, unlike Play services, whose getResult throws
     * IllegalStateException while running and RuntimeExecutionException when the task failed.
     */
    public T getResult() { return result; }

    public Exception getException() { return exception; }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return addOnCompleteListener(task -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            main.post(() -> listener.onComplete(this));
        } else {
            waiting.add(listener);
        }
        return this;
    }
}
