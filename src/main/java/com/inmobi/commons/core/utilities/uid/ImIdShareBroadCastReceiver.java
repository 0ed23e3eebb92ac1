/*
 * Merges a shared ID record received by broadcast into local storage and rebroadcasts when a new
 * package appears. onReceive reads a package id, ID and last-cleared time from the intent, prunes
 * stale entries with removeExpiredEntries, then either refreshes that package's timestamp or adds
 * it and sends the ID, the RSA-encrypted package map and stored times. ImIdStore keeps the state
 * between calls.
 */
package com.inmobi.commons.core.utilities.uid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.security.RsaEncryptor;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImIdShareBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = ImIdShareBroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action or missing extras throws inside this try and is only logged.
            if (intent != null && intent.getAction().equals(NativeBridge.decode(""))) {
                ImIdStore store = new ImIdStore(context);
                String newPackageId = intent.getExtras().getString(NativeBridge.decode(""));
                String newImId = intent.getExtras().getString(NativeBridge.decode(""));
                String currentPackageIds = store.getPackageIds();
                long lastClearedTime = store.getLastClearedTime();
                long newLastClearedTime = intent.getExtras().getLong(NativeBridge.decode(""));
                // Nothing happens unless a package map is stored and the sender named its package.
                if (currentPackageIds != null && newPackageId != null) {
                    // The earliest-cleared record wins: an older incoming time replaces both the
                    // ID and the time. A missing time extra reads as 0, so it counts as older.
                    if (newLastClearedTime < lastClearedTime) {
                        store.setImId(newImId);
                        store.setLastClearedTime(newLastClearedTime);
                    }
                    JSONObject obj = new JSONObject(currentPackageIds);
                    removeExpiredEntries(obj);
                    // Only a new package triggers a rebroadcast; a listed one just gets a fresh
                    // timestamp.
                    if (!obj.has(newPackageId)) {
                        obj.put(newPackageId, System.currentTimeMillis());
                        store.setPackageIds(obj.toString());
                        // A failed encryption yields null, which is still sent as the extra.
                        String encryptedPackageIds = RsaEncryptor.encrypt(obj.toString());
                        Intent imIdIntent = new Intent();
                        imIdIntent.setAction(NativeBridge.decode(""));
                        imIdIntent.putExtra(NativeBridge.decode(""), store.getImId());
                        imIdIntent.putExtra(NativeBridge.decode(""), encryptedPackageIds);
                        imIdIntent.putExtra(NativeBridge.decode(""), store.getLastClearedTime());
                        imIdIntent.putExtra(NativeBridge.decode(""), store.getLastSyncedTime());
                        context.sendBroadcast(imIdIntent);
                    }else{
                        obj.put(newPackageId, System.currentTimeMillis());
                        store.setPackageIds(obj.toString());
                    }
                }

            }
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
        }
    }

    /**
     * Drops entries older than AdCache.MAX_ENTRY_AGE milliseconds; one exactly that old stays. A
     * non-numeric value makes getLong throw, ending onReceive's handling.
     */
    private void removeExpiredEntries(JSONObject packageIds) throws JSONException {
        Iterator<String> keyIterator = packageIds.keys();

        while (keyIterator.hasNext()){
            String key = keyIterator.next();
            long packageLastSyncedTime = packageIds.getLong(key);
            if((System.currentTimeMillis() - packageLastSyncedTime) > AdCache.MAX_ENTRY_AGE){
                keyIterator.remove();
            }
        }
    }
}
