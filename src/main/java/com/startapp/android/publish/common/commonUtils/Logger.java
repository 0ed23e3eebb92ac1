/*
 * Every overload ends in the four-argument log, using a default tag from NativeBridge when none is
 * given. When a throwable is given, its stack trace is appended after a newline.
 */
package com.startapp.android.publish.common.commonUtils;

import android.util.Log;

import app.bootstrap.NativeBridge;

/**
 * The SDK's logger.
 */
public class Logger {

    public static void log(int level, String msg) {
        log(NativeBridge.spu(""), level, msg, null);
    }

    public static void log(int level, String msg, Throwable t) {
        log(NativeBridge.spu(""), level, msg, t);
    }

    public static void log(String tag, int level, String msg) {
        log(tag, level, msg, null);
    }

    public static void log(String tag, int level, String msg, Throwable t) {
        // String.valueOf turns a null message into "null", because Log.println does not accept a
        // null message.
        Log.println(level, tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
    }
}
