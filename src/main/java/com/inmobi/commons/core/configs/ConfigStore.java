package com.inmobi.commons.core.configs;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the persistence of {@link ConfigSection} objects. Uses a {@link PreferenceStore} as the backing store: for
 * each {@link ConfigSection}, a key is maintained that stores the JSON representation of the object.
 *
 */
public class ConfigStore {
    private PreferenceStore store = PreferenceStore.getInstance(NativeBridge.decode(""));

    /**
     * Gets the name of the {@link PreferenceStore} used by ConfigStore as the backing store.
     */
    public static String getName() {
        return PreferenceStore.getPreferenceFileName(NativeBridge.decode(""));
    }

    /**
     * Stores the {@link ConfigSection} instance in the backing store.
     *
     * @param section The {@link ConfigSection} to persist.
     */
    public void saveConfig(ConfigSection section) {
        try {
            store.putString(section.getName() + NativeBridge.decode(""), section.toJson().toString());
            recordTimestamp(section.getName(), System.currentTimeMillis());
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Populates the passed-in {@link ConfigSection} instance with values persisted in the backing store.
     *
     * @param section The {@link ConfigSection} instance to populate.
     */
    public void loadConfig(ConfigSection section) {
        String json = store.getString(section.getName() + NativeBridge.decode(""), null);
        if (null != json) {
            try {
                section.populate(new JSONObject(json));
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    /**
     * Returns true if there is a {@link ConfigSection} persisted in the store with the given key.
     *
     * @param configKey The key to check in the backing store.
     * @return True if the key exists in the backing store.
     */
    public boolean hasConfig(String configKey) {
        return null != store.getString(configKey + NativeBridge.decode(""), null);
    }

    /**
     * Get the timestamp at which the config with the given key was persisted in the store.
     *
     * @param configKey The key for which to check the timestamp.
     * @return Returns 0 if the timestamp has not been recorded.
     */
    public long getTimestamp(String configKey) {
        return store.getLong(configKey + NativeBridge.decode(""), 0L);
    }

    public void recordTimestamp(String configKey, long timestampInMillis) {
        store.putLong(configKey + NativeBridge.decode(""), timestampInMillis);
    }
}
