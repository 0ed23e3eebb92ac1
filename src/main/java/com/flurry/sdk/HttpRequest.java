/*
 * A queued Task that runs one HTTP exchange with HttpURLConnection. Callers set the fields, then
 * submit it. execute opens the connection, applies timeouts and headers, writes the body through
 * bodySerializer, and reads the response through responseSerializer only on a 2xx code. The
 * callback runs after the connection is closed, whether the exchange succeeded or not.
 */
package com.flurry.sdk;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// An HTTP request: the URL, the method, the timeout, the body written by its serializer; the answer is read by the
// response serializer and handed to the callback (null when the request fails).
final class HttpRequest<Req, Resp> extends Task {
    private static final String TAG = HttpRequest.class.getSimpleName();

    interface Callback<Req, Resp> {
        void onFinished(HttpRequest<Req, Resp> request, Resp response);
    }

    Callback<Req, Resp> callback;
    Req body;
    StreamSerializer<Req> bodySerializer;
    StreamSerializer<Resp> responseSerializer;
    String url;
    HttpMethods.Method method = HttpMethods.Method.a;
    int timeout = 10000;
    /**
     * Stays -1 if the request fails before any status code arrives.
     */
    int responseCode = -1;
    private final List<String[]> headers = new ArrayList<>();

    final void addHeader(String name, String value) {
        this.headers.add(new String[]{name, value});
    }

    @Override
    public final void execute() {
        Resp response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(this.timeout);
            // The same timeout bounds both connecting and each read, so a value of 10000 allows up
            // to 10 s for each.
            connection.setReadTimeout(this.timeout);
            connection.setRequestMethod(this.method.method);
            for (String[] header : this.headers) {
                connection.addRequestProperty(header[0], header[1]);
            }
            // A body is sent only when both body and bodySerializer are set, so POST with either
            // missing goes out with no output.
            if (this.body != null && this.bodySerializer != null) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                this.bodySerializer.write(output, this.body);
                output.close();
            }
            this.responseCode = connection.getResponseCode();
            // Only 200 to 299 are read: a 204 runs the serializer over the empty stream, while a
            // 404 leaves the response null but sets responseCode to 404.
            if (this.responseCode >= HttpURLConnection.HTTP_OK && this.responseCode < HttpURLConnection.HTTP_MULT_CHOICE
                    && this.responseSerializer != null) {
                InputStream input = connection.getInputStream();
                response = this.responseSerializer.read(input);
                input.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so callers learn of them through a null response and
            // responseCode.
            Logger.log(Log.WARN, TAG, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Called on every path, including after an exception, so the callback always runs exactly
        // once per execute.
        if (this.callback != null) {
            this.callback.onFinished(this, response);
        }
    }
}
