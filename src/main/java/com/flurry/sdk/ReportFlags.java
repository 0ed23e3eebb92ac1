package com.flurry.sdk;

// Flags sent with each report; nothing here sets any.
final class ReportFlags {
    private static ReportFlags instance;

    static synchronized ReportFlags getInstance() {
        if (instance == null) {
            instance = new ReportFlags();
        }
        return instance;
    }

    /**
     * Always returns 0, so callers never get a flag bit set.
     */
    final int getFlags() {
        return 0;
    }
}
