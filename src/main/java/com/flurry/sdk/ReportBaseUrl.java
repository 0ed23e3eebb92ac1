package com.flurry.sdk;

// The base URL the analytics reports go to, from the config.
final class ReportBaseUrl {
    static final String TAG = ReportBaseUrl.class.getSimpleName();
    private static ReportBaseUrl instance;
    /**
     * When null, EventReportSender uses report URLs unresolved.
     */
    String url;

    static synchronized ReportBaseUrl getInstance() {
        if (instance == null) {
            instance = new ReportBaseUrl();
        }
        return instance;
    }
}
