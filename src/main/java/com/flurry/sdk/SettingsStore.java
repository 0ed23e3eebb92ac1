/*
 * A synchronized map of setting values, with a separate map from each key to the listeners
 * registered for it. setSetting stores the value and then calls that key's listeners on the
 * caller's thread while the store's lock is still held. Subclasses supply the instance;
 * SettingsRegistry is one of them.
 */
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Named settings; listeners of a name hear each change of its value.
public abstract class SettingsStore {
    public interface SettingsListener {
        void onSettingChanged(String key, Object value);
    }

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<SettingsListener>> listeners = new HashMap<>();

    public final synchronized Object getSetting(String key) {
        // Returns null both for a key never set and for a key set to null.
        return this.values.get(key);
    }

    /**
     * No equality check is made, so setting the same value again still notifies every listener.
     */
    public final synchronized void setSetting(String key, Object value) {
        // The value is stored before listeners run, so a listener that calls getSetting sees the
        // new value.
        this.values.put(key, value);
        List<SettingsListener> list = this.listeners.get(key);
        if (list != null) {
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException.
            for (SettingsListener listener : new ArrayList<>(list)) {
                listener.onSettingChanged(key, value);
            }
        }
    }

    public final synchronized void addListener(String key, SettingsListener listener) {
        List<SettingsListener> list = this.listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.listeners.put(key, list);
        }
        // Adding the same listener twice means it is called twice for each change.
        list.add(listener);
    }

    public final synchronized void removeListener(String key, SettingsListener listener) {
        List<SettingsListener> list = this.listeners.get(key);
        if (list != null) {
            // An emptied list stays in the map; remove drops only the first equal entry.
            list.remove(listener);
        }
    }
}
