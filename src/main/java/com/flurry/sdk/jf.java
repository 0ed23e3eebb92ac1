package com.flurry.sdk;

import java.net.URL;

// Sends the reports of a batch: each to its URL (resolved against the config's base URL), by POST with its body
// when it has one or its method says so, else by GET.
final class jf {
    private static final String TAG = jf.class.getSimpleName();
    private static jf instance;
    private static int maxReports = Integer.MAX_VALUE;
    private static int timeoutMillis = 10000;

    static synchronized jf c() {
        if (instance == null) {
            instance = new jf();
        }
        return instance;
    }

    static void a(int max) {
        maxReports = max > 0 ? max : Integer.MAX_VALUE;
    }

    static void b(int millis) {
        timeoutMillis = millis > 0 ? millis : 10000;
    }

    final synchronized void a(jg batch) {
        int sent = 0;
        for (jc report : batch.f.values()) {
            if (sent++ >= maxReports) {
                break;
            }
            lh<byte[], byte[]> request = new lh<>();
            try {
                String base = jh.a().b;
                request.g = base != null ? new URL(new URL(base), report.c).toString() : report.c;
            } catch (Exception e) {
                request.g = report.c;
            }
            request.u = timeoutMillis;
            if (report.k != null || report.f == 1) {
                request.h = lj.a.c;
                request.b = report.k != null ? report.k.getBytes() : new byte[0];
                request.c = new ByteArraySerializer();
            }
            request.d = new ByteArraySerializer();
            request.a = new lh.a<byte[], byte[]>() {
                @Override
                public final void a(lh<byte[], byte[]> finishedRequest, byte[] response) {
                    Logger2.log(3, TAG, finishedRequest.g + ' ' + finishedRequest.responseCode);
                }
            };
            kl.a().a(this, request);
        }
    }
}
