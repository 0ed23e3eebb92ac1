package com.flurry.sdk;

import java.util.Map;

// One analytics session: when it started; nothing here tells where it came from.
public final class SessionRecord {
    final ActivityRef ref = new ActivityRef();
    final long startTime = System.currentTimeMillis();
    /**
     * A monotonic start, so getDuration is not skewed when the wall clock changes.
     */
    final long startElapsedRealtime = android.os.SystemClock.elapsedRealtime();
    long lastEventTime;

    /**
     * Always returns null; callers must handle a missing source.
     */
    public final String getSourceName() {
        return null;
    }

    public final String getSourceDetail() {
        return null;
    }

    public final Map<String, String> getSourceParams() {
        return null;
    }
}
