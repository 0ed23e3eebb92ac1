/*
 * Turns a thread and a throwable into a cache entry. Its payload is a JSON string holding the
 * throwable's simple class name, its message, its full stack trace text and the thread name.
 */
package com.inmobi.commons.core.crash;

import android.util.Log;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.CacheEntry;
import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReport extends CacheEntry {

    private static final String TAG = CrashReport.class.getSimpleName();

    public CrashReport(Thread thread, Throwable throwable) {
        super(NativeBridge.decode(""), NativeBridge.decode(""));
        JSONObject payload = new JSONObject();
        try {
            payload.put(NativeBridge.decode(""), throwable.getClass().getSimpleName());
            // A null message does not throw; org.json's put with a null value leaves the key out.
            payload.put(NativeBridge.decode(""), throwable.getMessage());
            payload.put(NativeBridge.decode(""), Log.getStackTraceString(throwable));
            payload.put(NativeBridge.decode(""), thread.getName());
            // If any put throws, setPayload is never called and the error is only logged.
            setPayload(payload.toString());
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e);
        }
    }
}
