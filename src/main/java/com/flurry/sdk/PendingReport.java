package com.flurry.sdk;

// One report to send: name, id, URL, expiry time, attempts and sending options as ReportDefinition holds them, body.
final class PendingReport {
    final String a;
    final long b;
    final String c;
    final long d;
    final int e;
    final int f;
    final int g;
    final int h;
    final int i;
    final int j;
    final String k;

    PendingReport(String a, long b, String c, long d, int e, int f, int g, int h, int i, int j, String k) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }
}
