/*
 * Keeps one process-wide set of listeners per broadcast action and calls them when that broadcast
 * arrives. addListener registers a single BroadcastReceiver per action, on the first listener for
 * it. notifyListeners works out one state for the action and passes it to a copy of that action's
 * listeners. The map is guarded by the instance lock.
 */
package com.inmobi.commons.core.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells listeners of a broadcast action (network change, device idle change) the new state.
 */
public final class NetworkMonitor {

    public interface Listener {
        void onNetworkChanged(boolean state);
    }

    private static final NetworkMonitor instance = new NetworkMonitor();
    /**
     * Read and written only under the instance lock, either in synchronized methods or in the
     * block in notifyListeners.
     */
    private final Map<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void addListener(String action, Listener listener) {
        List<Listener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<Listener>();
            listeners.put(action, list);
            Context context = com.inmobi.commons.a.SdkContext.getContext();
            if (context != null) {
                // Registered only when the action's list is first created and the SDK context is
                // set, so a later listener for the same action shares this receiver.
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        notifyListeners(context, intent.getAction());
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the three-argument form is used, marking the receiver exported.
                    context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(receiver, new IntentFilter(action));
                }
            }
        }
        list.add(listener);
    }

    private void notifyListeners(Context context, String action) {
        boolean state;
        // For the device idle broadcast the state is whether the device is in idle mode. Every
        // other action reports whether a network is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
            state = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isDeviceIdleMode();
        } else {
            state = NetworkUtils.isConnected();
        }
        List<Listener> current;
        synchronized (this) {
            // Copies under the lock and calls the listeners outside it, so a listener can call
            // addListener without the list changing during the loop.
            current = new ArrayList<Listener>(listeners.get(action));
        }
        for (Listener listener : current) {
            listener.onNetworkChanged(state);
        }
    }
}
