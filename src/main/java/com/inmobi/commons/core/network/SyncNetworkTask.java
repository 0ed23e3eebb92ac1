/*
 * Sends a NetworkRequest with HttpURLConnection on the calling thread and fills a NetworkResponse
 * with status error, headers, body and timing. It first checks connectivity, then lets the request
 * add its parameters, then opens the URL and writes the form body for a POST. A non-2xx status
 * becomes an error whose body is taken from the error stream. Any exception becomes UNKNOWN_ERROR.
 * The connection is closed in every case.
 */
package com.inmobi.commons.core.network;

import android.os.SystemClock;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a {@link NetworkRequest} over HttpURLConnection on the calling thread and returns the {@link NetworkResponse}.
 */
public final class SyncNetworkTask {

    private static final String TAG = SyncNetworkTask.class.getSimpleName();

    private final NetworkRequest request;

    public SyncNetworkTask(NetworkRequest request) {
        this.request = request;
    }

    public NetworkResponse execute() {
        NetworkResponse response = new NetworkResponse();
        // Returns before addParams or any connection, so an offline call leaves the request
        // unchanged and its time and size unset.
        if (!NetworkUtils.isConnected()) {
            response.setError(new NetworkError(NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR, NativeBridge.decode("")));
            return response;
        }
        // Must run before getFullUrl and getEncodedParams so the id parameter is part of the URL
        // or body.
        request.addParams();
        HttpURLConnection connection = null;
        try {
            long start = SystemClock.elapsedRealtime();
            connection = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setInstanceFollowRedirects(request.isFollowRedirects());
            connection.setRequestMethod(request.getRequestType().name());
            if (request.getRequestType() == NetworkRequest.RequestType.POST) {
                // The body is the form-encoded parameters as UTF-8 bytes, and its length is
                // recorded as the request size.
                byte[] body = request.getEncodedParams().getBytes("UTF-8");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                request.setRequestSize(body.length);
            }
            // Request time covers opening the connection and, for a POST, writing the body.
            // Processing time, measured next, covers waiting for the status and reading the
            // response.
            request.setRequestTime(SystemClock.elapsedRealtime() - start);

            start = SystemClock.elapsedRealtime();
            int status = connection.getResponseCode();
            response.setHeaders(connection.getHeaderFields());
            // Only statuses 200–299 count as success. With redirects not followed, a 302 lands in
            // the else branch as HTTP_MOVED_TEMP.
            if (status >= 200 && status < 300) {
                response.setResponse(read(connection.getInputStream()));
            } else {
                response.setError(new NetworkError(NetworkError.ErrorCode.fromHttpStatus(status), connection.getResponseMessage()));
                InputStream errorStream = connection.getErrorStream();
                // The error stream can be null when the server sent no body, so the response body
                // is then left unset.
                if (errorStream != null) {
                    response.setResponse(read(errorStream));
                }
            }
            response.setProcessingTime(SystemClock.elapsedRealtime() - start);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
            response.setError(new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Copies the whole stream into memory 4096 bytes at a time, then closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
