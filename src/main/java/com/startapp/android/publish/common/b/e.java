package com.startapp.android.publish.common.b;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.common.commonUtils.Logger;

/**
 * Reports an error of the SDK.
 */
public class e {

    public static void a(Context context, c kind, String where, String message, String details) {
        Logger.log(Log.ERROR, kind + where + message + details);
    }
}
