/*
 * Lazily created singleton collecting device ids into values, keyed by DeviceIdType. start posts a
 * task to the agent's queue that reads ANDROID_ID, stores its bytes, then sets ready and publishes
 * a SessionEvent through EventBus. isReady therefore turns true only after that task ran, and
 * listeners of SessionEvent can rely on values being filled by then.
 */
package com.flurry.sdk;

import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

// The device ids; ready once they are read, which publishes a SessionEvent.
public final class EventFilter {
    private static EventFilter instance;
    final Map<DeviceIdType, byte[]> values = new HashMap<>();
    private volatile boolean ready;

    public static synchronized EventFilter getInstance() {
        if (instance == null) {
            instance = new EventFilter();
        }
        return instance;
    }

    final void start() {
        AgentContext.getInstance().post(new Task() {
            @Override
            public final void execute() {
                String androidId = Settings.Secure.getString(AgentContext.getInstance().context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null id leaves values without an ANDROID_ID entry, but ready is still set and
                // the event still published.
                if (androidId != null) {
                    EventFilter.this.values.put(DeviceIdType.ANDROID_ID, androidId.getBytes());
                }
                // ready is volatile so other threads polling isReady see the write made on the
                // queue's thread.
                EventFilter.this.ready = true;
                EventBus.getInstance().publish(new SessionEvent());
            }
        });
    }

    public final boolean isReady() {
        return this.ready;
    }

    // True when the user limits ad tracking; nothing here reads that setting.
    public final boolean isEnabled() {
        return false;
    }
}
