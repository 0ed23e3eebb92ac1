package com.flurry.sdk;

import java.util.Map;

// One analytics session: when it started and where it came from.
public final class SessionRecord {
    final ActivityRef ref = new ActivityRef();
    final long startTime = System.currentTimeMillis();
    final long startElapsedRealtime = android.os.SystemClock.elapsedRealtime();
    long lastEventTime;
    String sourceName;
    String sourceDetail;
    Map<String, String> sourceParams;

    public final String getSourceName() {
        return this.sourceName;
    }

    public final String getSourceDetail() {
        return this.sourceDetail;
    }

    public final Map<String, String> getSourceParams() {
        return this.sourceParams;
    }
}
