/*
 * Mutable holder of one finished session's values, with no logic of its own, so the meaning of
 * each field rests on the code that fills it.
 */
package com.flurry.sdk;

import android.location.Location;

import java.util.List;
import java.util.Map;

// What a finished session holds; ReportBlock encodes it.
final class SessionBuilderData {
    boolean reportEnabled;
    boolean installed;
    String appVersion;
    long startTime;
    long duration;
    long lastEventTime;
    Map<String, String> deviceInfo;
    String sourceName;
    String sourceDetail;
    Map<String, String> sourceParams;
    String locale;
    String timeZone;
    int sessionIndex;
    int timestamp;
    String userId;
    Location location;
    int sessionCount;
    byte gender;
    /**
     * The birth date is a boxed Long, so it can be null when unset, unlike the primitive fields,
     * which default to 0 or false.
     */
    Long birthDate;
    Map<String, EventCounter> eventCounts;
    List<EventRecord> events;
    boolean eventsAccepted;
    List<ErrorRecord> errors;
    int errorCount;
}
