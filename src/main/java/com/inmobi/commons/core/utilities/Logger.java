/*
 * Writes SDK log messages through android.util.Log.println at the priority stored in each
 * InternalLogLevel. The a overloads only forward to log.
 */
package com.inmobi.commons.core.utilities;

import android.util.Log;

/**
 * The SDK's log: writes the message under the tag at the level's Android priority.
 */
public final class Logger {

    public enum InternalLogLevel {
        /**
         * INTERNAL messages go out at VERBOSE priority.
         */
        INTERNAL(Log.VERBOSE),
        DEBUG(Log.DEBUG);

        private final int priority;

        InternalLogLevel(int priority) {
            this.priority = priority;
        }
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        Log.println(level.priority, tag, message);
    }

    public static void log(InternalLogLevel level, String tag, String message, Throwable throwable) {
        // The stack trace follows the message after a newline, in the same log entry.
        Log.println(level.priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void a(InternalLogLevel level, String tag, String message) {
        log(level, tag, message);
    }

    public static void a(InternalLogLevel level, String tag, String message, Throwable throwable) {
        log(level, tag, message, throwable);
    }
}
