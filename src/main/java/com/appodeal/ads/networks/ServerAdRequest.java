/*
 * Builds the JSON request body once, in the constructor. Each call to start then POSTs that body
 * from the ClickHandler executor and parses the reply as a JSON object. The outcome always reaches
 * Callback on the main looper. onLoaded gets the parsed JSON and the count given to the
 * constructor. onFailed fires when the status is not 200, when the body is not a JSON object, or
 * when any exception is thrown.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.ClickHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

// asks the ad server for the JSON of one ad (0 banner, 1 interstitial, 3 native), from which the network builds it
public class ServerAdRequest implements Runnable {
    private final Callback callback;
    private final int index;
    private final int type;
    private final int requestedCount;
    private final JSONObject params = new JSONObject();

    public interface Callback {
        void onFailed(int index, int type);

        void onLoaded(JSONObject json, int index, int type, int count);
    }

    /**
     * activity must not be null, because its package name goes into the body. A JSONException
     * while filling params is only logged, and params keeps the entries put before it.
     */
    public ServerAdRequest(Activity activity, Callback callback, int index, int type, String id, int adType, String name, int width, int height,
              Float price, String first, String second, int count) {
        this.callback = callback;
        this.index = index;
        this.type = type;
        this.requestedCount = count;
        try {
            params.put(NativeBridge.spu(""), id).put(NativeBridge.spu(""), adType).put(NativeBridge.spu(""), name)
                    .put(NativeBridge.spu(""), width).put(NativeBridge.spu(""), height).put(NativeBridge.spu(""), price)
                    .put(NativeBridge.spu(""), first).put(NativeBridge.spu(""), second)
                    .put(NativeBridge.spu(""), activity.getPackageName());
        } catch (JSONException ex) {
            Appodeal.a(ex);
        }
    }

    public void start() {
        ClickHandler.executor.execute(this);
    }

    @Override
    public void run() {
        JSONObject response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(NativeBridge.spu("")).openConnection();
            // Connect and read each give up after 10000 ms. A timeout throws and ends as onFailed.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod(NativeBridge.spu(""));
            OutputStream output = connection.getOutputStream();
            output.write(params.toString().getBytes());
            output.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                for (int count; (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                input.close();
                response = new JSONObject(body.toString());
            }
            connection.disconnect();
        } catch (Exception ex) {
            Appodeal.a(ex);
        }
        // response stays null on every failure path. The effectively final copy lets the
        // main-thread Runnable choose between onFailed and onLoaded.
        final JSONObject json = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    callback.onFailed(index, type);
                } else {
                    callback.onLoaded(json, index, type, requestedCount);
                }
            }
        });
    }
}
