/*
 * Static helpers that write error-level Android log entries under one fixed tag, skipping calls
 * that carry nothing to log.
 */
package com.aldevio.avid.library.inmobi.util;

import android.text.TextUtils;
import android.util.Log;

import bcegp.SXbbk;

public class AvidLog {
    public static void logError(String message) {
        // TextUtils.isEmpty treats null as empty, so a null message is skipped.
        if (!TextUtils.isEmpty(message)) {
            Log.e(SXbbk.spu(""), message);
        }
    }

    public static void logErrorWithException(String message, Exception exception) {
        // Logs if the message or the exception is present; only when both are missing is nothing
        // written.
        if (!(TextUtils.isEmpty(message) && exception == null)) {
            Log.e(SXbbk.spu(""), message, exception);
        }
    }
}
