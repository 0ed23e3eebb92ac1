/*
 * Reporting only writes an ERROR log line through Logger, with kind, place, message and details
 * joined with no separators.
 */
package com.startapp.android.publish.common.b;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.common.commonUtils.Logger;

/**
 * Reports an error of the SDK.
 */
public class ErrorReporter {

    public static void report(Context context, ErrorType kind, String where, String message, String details) {
        Logger.log(Log.ERROR, kind + where + message + details);
    }
}
