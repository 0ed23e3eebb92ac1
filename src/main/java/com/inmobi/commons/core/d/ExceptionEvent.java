/*
 * Builds a CacheEntry whose payload is a JSON string describing a throwable: its simple class
 * name, its message, its full stack trace text and the name of the current thread. If building the
 * JSON throws, the error is logged and setPayload is never called.
 */
package com.inmobi.commons.core.d;

import android.util.Log;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEvent extends com.inmobi.commons.core.storage.CacheEntry {
    private static final String a = ExceptionEvent.class.getSimpleName();

    public ExceptionEvent(Throwable exception) {
        super(NativeBridge.spu(""),
                NativeBridge.spu(""));

        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put(NativeBridge.spu(""), exception.getClass().getSimpleName());
            payloadObject.put(NativeBridge.spu(""), exception.getMessage());
            payloadObject.put(NativeBridge.spu(""), Log.getStackTraceString(exception));
            // Records the thread that constructs this event, which can differ from the thread that
            // threw.
            payloadObject.put(NativeBridge.spu(""), Thread.currentThread().getName());

            setPayload(payloadObject.toString());
        } catch (JSONException e) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a,
                    NativeBridge.spu("") + e);
        }
    }
}
