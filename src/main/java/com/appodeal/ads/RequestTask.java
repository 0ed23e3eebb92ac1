/*
 * Runs a GET of the URL on the shared ClickHandler executor, reads the whole body into memory,
 * parses it as a JSON object, then posts the outcome to the main thread. The callback gets the
 * parsed object with the elapsed milliseconds and the URL, or onFail with the HTTP status, or -1
 * when no status was read.
 */
package com.appodeal.ads;

import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.utils.ClickHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// asks a URL for JSON in the background and gives it, with the time it took, to the callback
public class RequestTask implements Runnable {
    private final String url;
    private final Callback callback;

    public interface Callback {
        void onFail(int category);

        void onSuccess(JSONObject data, int time, String url);
    }

    public RequestTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void start() {
        ClickHandler.executor.execute(this);
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        JSONObject data = null;
        // Stays -1 when the connection fails before a status arrives; a non-200 status, or a 200
        // whose body is not a JSON object, leaves data null and reaches onFail with that status,
        // so a bad body gives onFail(200).
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count; (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                input.close();
                data = new JSONObject(body.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            Appodeal.a(e);
        }
        final JSONObject result = data;
        final int failure = code;
        // Covers connect, read and parse, but not the wait for the main thread.
        final int time = (int) (System.currentTimeMillis() - start);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onFail(failure);
                } else {
                    callback.onSuccess(result, time, url);
                }
            }
        });
    }
}
