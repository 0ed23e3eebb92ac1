package com.flurry.sdk;

// One report to send: name, id, URL, expiry time, attempts and sending options as ReportDefinition holds them
// (method: 1 POST), body.
final class PendingReport {
    final String name;
    /**
     * Key in EventReports.reports; its Serializer writes all fields in constructor order.
     */
    final long id;
    final String url;
    final long expiryTime;
    final int attempts;
    final int method;
    final int retries;
    final int h;
    final int i;
    final int j;
    /**
     * When null, the report is sent by GET unless method is 1.
     */
    final String body;

    PendingReport(String name, long id, String url, long expiryTime, int attempts, int method, int retries, int h, int i,
            int j, String body) {
        this.name = name;
        this.id = id;
        this.url = url;
        this.expiryTime = expiryTime;
        this.attempts = attempts;
        this.method = method;
        this.retries = retries;
        this.h = h;
        this.i = i;
        this.j = j;
        this.body = body;
    }
}
