package com.flurry.sdk;

// The base URL the analytics reports go to (b), from the config.
final class ReportBaseUrl {
    static final String a_4 = ReportBaseUrl.class.getSimpleName();
    private static ReportBaseUrl instance;
    String b;

    static synchronized ReportBaseUrl a() {
        if (instance == null) {
            instance = new ReportBaseUrl();
        }
        return instance;
    }
}
