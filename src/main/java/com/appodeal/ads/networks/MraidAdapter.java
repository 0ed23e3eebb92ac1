package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.AdResponse;

// fetches the markup of an MRAID ad from its URL, with the size that came with it
public class MraidAdapter implements MraidLoader.MraidLoaderCallback {
    private final MraidListener listener;
    private final int adIndex;
    private final int type;
    private final String url;
    private final Activity activity;
    private final int adsVisibilityTimeout;

    public interface MraidListener {
        // the markup, and the size it is laid out in
        void loadWithInfo(Pair<String, Pair<Integer, Integer>> networkObject, int adIndex, int type);

        void onLoadFailed(int adIndex, int type);
    }

    /**
     * With no activity, load fetches at once, with no connection check and no wait.
     */
    public MraidAdapter(MraidListener listener, int adIndex, int type, String url) {
        this(null, listener, adIndex, type, url, 0);
    }

    public MraidAdapter(Activity activity, MraidListener listener, int adIndex, int type, String url, int adsVisibilityTimeout) {
        this.activity = activity;
        this.listener = listener;
        this.adIndex = adIndex;
        this.type = type;
        this.url = url;
        this.adsVisibilityTimeout = adsVisibilityTimeout;
    }

    public void load() {
        // The loader is built first so that both the direct and the delayed path run the same one.
        final MraidLoader loader = new MraidLoader(this, adIndex, type, url);
        // A null activity skips the check entirely; when connected the fetch starts now.
        if (activity == null || AdUtils.isConnected(activity)) {
            loader.load();
            return;
        }
        // offline, the fetch waits the ads visibility timeout (ms) for a connection
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // It runs after the wait whether or not a connection has come back.
                loader.load();
            }
        }, adsVisibilityTimeout);
    }

    @Override
    public void onLoadFailed(int requestId, int adType) {
        // The ids are the adIndex and type this adapter gave the loader.
        listener.onLoadFailed(requestId, adType);
    }

    @Override
    public void handleResponse(AdResponse response, int requestId, int adType, String url) {
        // An empty body fails the same way as a missing one.
        if (response.getMarkup() == null || response.getMarkup().isEmpty()) {
            listener.onLoadFailed(requestId, adType);
            return;
        }
        // without a size in the response, the smallest banner's
        int width = response.getWidth() > 0 ? response.getWidth() : 320;
        int height = response.getHeight() > 0 ? response.getHeight() : 50;
        // For example, a response of 300 by 0 is laid out at 300 by 50.
        listener.loadWithInfo(new Pair<>(response.getMarkup(), new Pair<>(width, height)), requestId, adType);
    }
}
