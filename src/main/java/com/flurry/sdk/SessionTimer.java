/*
 * A lazily created singleton that owns the current SessionRecord and counts the sessions started
 * in this process. Starting a session publishes two ActivityEvents on the EventBus. The static
 * getters read time values from the current record and fall back to 0 before any session exists.
 */
package com.flurry.sdk;

import android.content.Context;
import android.os.SystemClock;

// Starts sessions and tells their times.
public final class SessionTimer {
    private static SessionTimer instance;
    private SessionRecord current;
    private int sessionCount;

    public static synchronized SessionTimer getInstance() {
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }

    // Starts a session: its SessionAgent hears it created (1), then started (4).
    public final synchronized void startSession(Context context) {
        // The new record replaces the previous one, so the getters only ever see the latest
        // session.
        this.current = new SessionRecord();
        // The count is held in memory only, so it restarts at 0 with the process.
        this.sessionCount++;
        // Both events carry the new record's ref, so listeners can tie them to this session.
        EventBus.getInstance().publish(new ActivityEvent(this.current.ref, 1, context, SystemClock.elapsedRealtime()));
        EventBus.getInstance().publish(new ActivityEvent(this.current.ref, 4, context, SystemClock.elapsedRealtime()));
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static SessionRecord getCurrentSession() {
        return getInstance().current;
    }

    public static long getStartTime() {
        SessionRecord session = getCurrentSession();
        // Returns 0 until startSession has run once.
        return session != null ? session.startTime : 0;
    }

    public static long getStartElapsedRealtime() {
        SessionRecord session = getCurrentSession();
        return session != null ? session.startElapsedRealtime : 0;
    }

    public static long getDuration() {
        SessionRecord session = getCurrentSession();
        // The duration uses the boot clock, so changes to the wall clock do not affect it; a
        // session started at 5,000 ms and read at 12,000 ms gives 7,000.
        return session != null ? SystemClock.elapsedRealtime() - session.startElapsedRealtime : 0;
    }

    public static int getSessionCount() {
        return getInstance().sessionCount;
    }
}
