/*
 * Each execute starts a new thread for performInBackground and then posts its result to the main
 * thread. Calling execute twice therefore runs two independent fetches.
 */
package com.startapp.android.publish.common.metaData;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.common.model.AdPreferences;

/**
 * A metadata fetch: performInBackground runs on a worker thread, onPostResult then on the main thread.
 */
public abstract class MetaDataTask {

    protected final Context context;
    protected final AdPreferences adPreferences;
    protected final MetaDataRequest.RequestReason reason;

    public MetaDataTask(Context context, AdPreferences adPreferences, MetaDataRequest.RequestReason reason) {
        this.context = context;
        this.adPreferences = adPreferences;
        this.reason = reason;
    }

    protected abstract Boolean performInBackground();

    protected abstract void onPostResult(Boolean result);

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If performInBackground throws, the worker thread ends before anything is posted,
                // and onPostResult is not called.
                final Boolean result = performInBackground();
                // A new main-looper Handler is made on each run; onPostResult runs only after
                // performInBackground has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostResult(result);
                    }
                });
            }
        }).start();
    }
}
