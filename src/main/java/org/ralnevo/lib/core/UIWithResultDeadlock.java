package org.ralnevo.lib.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.FutureTask;

/**
 * Runs a call on the UI thread and blocks the calling thread until it returns. On the UI thread
 * itself the call runs at once.
 */
public class UIWithResultDeadlock<T> {
    private final CallWithResult<T> call;

    public UIWithResultDeadlock(CallWithResult<T> call) {
        this.call = call;
    }

    /**
     * Null when the call threw or the wait was interrupted.
     */
    public T getResult() {
        FutureTask<T> task = new FutureTask<>(call::run);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            return task.get();
        } catch (Exception e) {
            Log.w("ralnevo", "no result from the UI thread: " + e);
            return null;
        }
    }
}
