package com.flurry.sdk;

import android.util.Log;

// A unit of work posted to the agent's queue; a failure is logged and does not stop the queue.
public abstract class Task implements Runnable {
    private static final String TAG = Task.class.getSimpleName();

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            // Catching Throwable includes Errors, not only exceptions.
            Logger.logException(Log.ERROR, TAG, "", t);
        }
    }
}
