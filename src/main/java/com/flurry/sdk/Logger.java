package com.flurry.sdk;

import android.util.Log;

// The agent's log: messages at or above the set level go to logcat while logging is enabled.
public final class Logger {
    static boolean enabled = true;
    /**
     * WARN is the default threshold; lower priorities are dropped.
     */
    static int level = Log.WARN;

    private Logger() {}

    public static void setLogEnabled(boolean value) {
        enabled = value;
    }

    public static void setLogLevel(int value) {
        level = value;
    }

    public static void log(int priority, String tag, String message) {
        if (enabled && priority >= level) {
            Log.println(priority, tag, message);
        }
    }

    public static void logException(int priority, String tag, String message, Throwable throwable) {
        // The trace follows a newline and is filtered by priority just like log.
        log(priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }
}
