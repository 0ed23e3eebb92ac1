/*
 * Sends one finished report per call: the report bytes become the body of an HTTP request, and
 * byte-array serializers handle both the body and the response. The request is queued on the
 * shared RequestExecutor under this sender as owner, and its callback only logs the session id
 * with the response code.
 */
package com.flurry.sdk;

import android.util.Log;

import bcegp.SXbbk;

// Uploads finished session reports to the report URL.
public final class ReportSender {
    private static final String TAG = ReportSender.class.getSimpleName();
    String url = SXbbk.spu("");

    public final void send(byte[] report, String apiKey, String sessionId) {
        HttpRequest<byte[], byte[]> request = new HttpRequest<>();
        request.url = this.url;
        request.method = HttpMethods.Method.c;
        request.body = report;
        request.bodySerializer = new ByteArraySerializer();
        request.responseSerializer = new ByteArraySerializer();
        // The response body is ignored, so a failed upload is only visible as the logged response
        // code.
        request.callback = new HttpRequest.Callback<byte[], byte[]>() {
            @Override
            public final void onFinished(HttpRequest<byte[], byte[]> finishedRequest, byte[] response) {
                Logger.log(Log.DEBUG, TAG, new StringBuilder(sessionId).append(' ').append(finishedRequest.responseCode).toString());
            }
        };
        // Queuing under this as owner lets RequestExecutor.cancel(this) drop uploads that have not
        // started.
        RequestExecutor.getInstance().submit(this, request);
    }
}
