/*
 * A process-wide singleton keeps a map from each receiver to its filter. sendBroadcast walks the
 * map under the instance lock and, for each receiver whose filter lists the intent's action, posts
 * onReceive to a main-looper handler. Delivery therefore happens after the call returns and
 * outside the lock.
 */
package com.startapp.android.publish.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Broadcasts inside this process: receivers registered here get the intents sent here, on the main thread.
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashMap keeps registration order, so matching receivers are posted, and run, in that
     * order. Registering the same receiver again replaces its filter instead of adding a second
     * entry.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an Activity
            // that was passed in.
            instance = new LocalBroadcastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().hasAction(intent.getAction())) {
                final BroadcastReceiver receiver = entry.getKey();
                // The runnable holds the receiver itself, so a receiver unregistered after this
                // call still gets the intent already posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
