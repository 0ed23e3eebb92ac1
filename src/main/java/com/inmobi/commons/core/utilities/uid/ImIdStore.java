/*
 * Reads and writes the shared id and its bookkeeping values through one PreferenceStore opened
 * under STORE_NAME. Every key is decoded once when the class loads. String getters return null and
 * time getters return 0 when nothing is stored yet. NetworkRequest.addParams reads getImId and
 * sends nothing when it is null.
 */
package com.inmobi.commons.core.utilities.uid;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.PreferenceStore;

/**
 * The shared id and its bookkeeping (package ids, cleared and synced times), kept in preferences.
 */
public final class ImIdStore {

    private static final String STORE_NAME = NativeBridge.decode("");
    private static final String KEY_IM_ID = NativeBridge.decode("");
    private static final String KEY_PACKAGE_IDS = NativeBridge.decode("");
    private static final String KEY_LAST_CLEARED = NativeBridge.decode("");
    private static final String KEY_LAST_SYNCED = NativeBridge.decode("");

    /**
     * Each ImIdStore obtains its store from PreferenceStore.getInstance with the same name, so
     * separate instances read and write the same keys.
     */
    private final PreferenceStore store;

    public ImIdStore(Context context) {
        store = PreferenceStore.getInstance(context, STORE_NAME);
    }

    public String getImId() {
        return store.getString(KEY_IM_ID, null);
    }

    public void setImId(String imId) {
        store.putString(KEY_IM_ID, imId);
    }

    public String getPackageIds() {
        return store.getString(KEY_PACKAGE_IDS, null);
    }

    public void setPackageIds(String packageIds) {
        store.putString(KEY_PACKAGE_IDS, packageIds);
    }

    public long getLastClearedTime() {
        // Times are longs, and 0 stands for never cleared or never synced.
        return store.getLong(KEY_LAST_CLEARED, 0L);
    }

    public void setLastClearedTime(long time) {
        store.putLong(KEY_LAST_CLEARED, time);
    }

    public long getLastSyncedTime() {
        return store.getLong(KEY_LAST_SYNCED, 0L);
    }
}
