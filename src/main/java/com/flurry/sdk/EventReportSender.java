/*
 * Lazily created singleton that turns each PendingReport of an EventReports batch into an
 * HttpRequest and hands it to RequestExecutor. Limits and timeouts are static, so setMaxReports
 * and setTimeout apply to every later send. Responses are read as raw bytes, and the callback only
 * logs the URL and status code.
 */
package com.flurry.sdk;

import android.util.Log;

import java.net.URL;

// Sends the reports of a batch: each to its URL (resolved against the config's base URL), by POST with its body
// when it has one or its method says so, else by GET.
final class EventReportSender {
    private static final String TAG = EventReportSender.class.getSimpleName();
    private static EventReportSender instance;
    private static int maxReports = Integer.MAX_VALUE;
    private static int timeoutMillis = 10000;

    static synchronized EventReportSender getInstance() {
        if (instance == null) {
            instance = new EventReportSender();
        }
        return instance;
    }

    static void setMaxReports(int max) {
        // Zero or negative removes the cap by going back to Integer.MAX_VALUE.
        maxReports = max > 0 ? max : Integer.MAX_VALUE;
    }

    static void setTimeout(int millis) {
        // Zero or negative falls back to 10000 ms.
        timeoutMillis = millis > 0 ? millis : 10000;
    }

    final synchronized void send(EventReports batch) {
        int sent = 0;
        for (PendingReport report : batch.reports.values()) {
            // Post-increment sends exactly maxReports: with a cap of 2, reports one and two go out
            // and the third breaks the loop. Which reports count as first follows the map's
            // iteration order.
            if (sent++ >= maxReports) {
                break;
            }
            HttpRequest<byte[], byte[]> request = new HttpRequest<>();
            try {
                String base = ReportBaseUrl.getInstance().url;
                // Resolving against the base lets a relative report URL such as "a/b" join the
                // base path, while an absolute report URL overrides the base. A null base uses the
                // report URL as it is.
                request.url = base != null ? new URL(new URL(base), report.url).toString() : report.url;
            } catch (Exception e) {
                // A malformed base or report URL falls back to the report's own URL, left for
                // HttpRequest to reject if it is not valid.
                request.url = report.url;
            }
            request.timeout = timeoutMillis;
            // Requests that take neither branch keep HttpRequest's default method a (GET) and send
            // no body.
            if (report.body != null || report.method == 1) {
                request.method = HttpMethods.Method.c;
                // getBytes uses the platform default charset. A POST chosen only by method 1 sends
                // an empty body, which still counts as non-null for HttpRequest.
                request.body = report.body != null ? report.body.getBytes() : new byte[0];
                request.bodySerializer = new ByteArraySerializer();
            }
            request.responseSerializer = new ByteArraySerializer();
            request.callback = new HttpRequest.Callback<byte[], byte[]>() {
                @Override
                public final void onFinished(HttpRequest<byte[], byte[]> finishedRequest, byte[] response) {
                    Logger.log(Log.DEBUG, TAG, finishedRequest.url + ' ' + finishedRequest.responseCode);
                }
            };
            RequestExecutor.getInstance().submit(this, request);
        }
    }
}
