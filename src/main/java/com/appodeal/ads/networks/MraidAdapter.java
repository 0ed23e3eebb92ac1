package com.appodeal.ads.networks;

import android.util.Pair;

import com.appodeal.ads.utils.AdResponse;

// fetches the markup of an MRAID ad from its URL, with the size that came with it
public class MraidAdapter implements MraidLoader.MraidLoaderCallback {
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
        new MraidLoader(this, adIndex, type, url).load();
    }

    @Override
    public void onLoadFailed(int requestId, int adType) {
        listener.onLoadFailed(requestId, adType);
    }

    @Override
    public void handleResponse(AdResponse response, int requestId, int adType, String url) {
        if (response.getMarkup() == null || response.getMarkup().isEmpty()) {
            listener.onLoadFailed(requestId, adType);
            return;
        }
        // without a size in the response, the smallest banner's
        int width = response.getWidth() > 0 ? response.getWidth() : 320;
        int height = response.getHeight() > 0 ? response.getHeight() : 50;
        listener.loadWithInfo(new Pair<>(response.getMarkup(), new Pair<>(width, height)), requestId, adType);
    }
}
