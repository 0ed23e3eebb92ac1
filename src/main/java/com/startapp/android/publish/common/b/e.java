package com.startapp.android.publish.common.b;

import android.content.Context;

import com.startapp.android.publish.common.commonUtils.Logger2;

/**
 * Reports an error of the SDK.
 */
public class e {

    public static void a(Context context, c kind, String where, String message, String details) {
        Logger2.log(6, kind + where + message + details);
    }
}
