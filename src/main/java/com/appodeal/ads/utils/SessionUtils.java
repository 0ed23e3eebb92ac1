/*
 * Reads the stored session count and total session time from the given preferences, each 0 when
 * never saved. Also exposes the in-memory start time, whose field is package-private so only this
 * package can set it.
 */
package com.appodeal.ads.utils;

import android.content.SharedPreferences;

import app.bootstrap.NativeBridge;

public class SessionUtils {

    // start of the current session, 0 before one started
    static long sessionStartTime;

    public static long getSessionCount(SharedPreferences prefs) {
        return prefs.getLong(NativeBridge.decode(""), 0);
    }

    public static long getTotalSessionTime(SharedPreferences prefs) {
        return prefs.getLong(NativeBridge.decode(""), 0);
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }
}
