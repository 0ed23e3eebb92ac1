package com.flurry.sdk;

import bcegp.SXbbk;

// Uploads finished session reports to the report URL.
public final class ReportSender {
    private static final String TAG = ReportSender.class.getSimpleName();
    String url = SXbbk.spu("");

    public final void send(byte[] report, String apiKey, String sessionId) {
        lh<byte[], byte[]> request = new lh<>();
        request.g = this.url;
        request.h = lj.a.c;
        request.b = report;
        request.c = new ByteArraySerializer();
        request.d = new ByteArraySerializer();
        request.a = new lh.a<byte[], byte[]>() {
            @Override
            public final void a(lh<byte[], byte[]> finishedRequest, byte[] response) {
                Logger2.log(3, TAG, new StringBuilder(sessionId).append(' ').append(finishedRequest.responseCode).toString());
            }
        };
        kl.a().a(this, request);
    }
}
