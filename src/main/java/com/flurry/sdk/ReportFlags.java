package com.flurry.sdk;

// Flags sent with each report.
final class ReportFlags {
    private static ReportFlags instance;
    int flags;

    static synchronized ReportFlags getInstance() {
        if (instance == null) {
            instance = new ReportFlags();
        }
        return instance;
    }

    final int getFlags() {
        return this.flags;
    }
}
