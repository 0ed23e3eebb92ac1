/*
 * Both public calls go through send. send opens an HttpURLConnection and sets every named header.
 * When a body is given it writes it as a POST, otherwise the request stays a GET, and it reads the
 * response body only for a GET that gets 200. Failures come out as NetworkException: I/O errors
 * are retryable, and non-200 codes are retryable only from 500 up. The connection is disconnected
 * on every path.
 */
package com.startapp.android.publish.common.commonUtils;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.NetworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the SDK's requests over HttpURLConnection.
 */
public class HttpTransport {

    public static void sendGetRequest(Context context, String url, Map<String, String> headers,
            StringBuilder response) throws NetworkException {
        send(url, null, headers, response);
    }

    public static void sendPostRequest(Context context, String url, byte[] entity,
            Map<String, String> headers) throws NetworkException {
        send(url, entity, headers, null);
    }

    private static void send(String url, byte[] entity, Map<String, String> headers, StringBuilder response)
            throws NetworkException {
        HttpURLConnection connection = null;
        int code;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // headers must not be null, since it is iterated directly.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // a header needs a name: HTTP servers refuse a request that has a nameless one
                if (header.getKey().length() > 0) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (entity != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream os = connection.getOutputStream();
                os.write(entity);
                os.close();
            }
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && response != null) {
                // The body is read as UTF-8, line by line. readLine drops the line breaks, so a
                // body of a, newline, b is appended as ab.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            }
        } catch (IOException e) {
            // Any I/O failure, from connecting through reading, is marked retryable.
            throw new NetworkException(NativeBridge.spu(""), e, true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // code is set by the time control gets here, because every path that skips getResponseCode
        // throws out of the try. For example, 503 gives a retryable exception and 404 a
        // non-retryable one.
        if (code != HttpURLConnection.HTTP_OK) {
            // server errors may pass, other answers won't change on a retry
            throw new NetworkException(NativeBridge.spu("") + code, null,
                    code >= HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
    }
}
