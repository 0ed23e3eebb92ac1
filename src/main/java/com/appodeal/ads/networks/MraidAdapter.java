package com.appodeal.ads.networks;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.ClickHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// fetches the markup of an MRAID ad from its URL
public class MraidAdapter implements Runnable {
    private final MraidListener listener;
    private final int adIndex;
    private final int type;
    private final String url;

    public interface MraidListener {
        // the markup, and the size it is laid out in
        void loadWithInfo(Pair<String, Pair<Integer, Integer>> networkObject, int adIndex, int type);

        void onLoadFailed(int adIndex, int type);
    }

    public MraidAdapter(MraidListener listener, int adIndex, int type, String url) {
        this.listener = listener;
        this.adIndex = adIndex;
        this.type = type;
        this.url = url;
    }

    public void load() {
        ClickHandler.executor.execute(this);
    }

    @Override
    public void run() {
        String markup = null;
        int width = 0;
        int height = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count; (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                input.close();
                markup = body.toString();
                // the creative's size comes with the markup; without it, the smallest banner's
                width = connection.getHeaderFieldInt(NativeBridge.decode(""), 320);
                height = connection.getHeaderFieldInt(NativeBridge.decode(""), 50);
            }
            connection.disconnect();
        } catch (Exception e) {
            Appodeal.a(e);
        }
        final String result = markup;
        final Pair<Integer, Integer> size = new Pair<>(width, height);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null || result.isEmpty()) {
                    listener.onLoadFailed(adIndex, type);
                } else {
                    listener.loadWithInfo(new Pair<>(result, size), adIndex, type);
                }
            }
        });
    }
}
