/*
 * Reads and writes string values in one private SharedPreferences file, reached through the
 * application context; getPreference returns defaultValue when the key is absent.
 */
package com.startapp.android.publish.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.bootstrap.NativeBridge;

/**
 * The SDK's values kept in SharedPreferences.
 */
public class PreferenceReader {

    public static String getPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread, and its success result is not
        // checked.
        prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NativeBridge.spu(""), Context.MODE_PRIVATE);
    }
}
