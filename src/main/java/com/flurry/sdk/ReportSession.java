package com.flurry.sdk;

// Start time of the session the analytics reports belong to.
final class ReportSession {
    /**
     * One static value for the whole process; no instance holds it.
     */
    static long startTime;

    private ReportSession() {}
}
