/*
 * Relays Tapjoy placement events for one request to the shared VideoConfig. adIndex is passed
 * first on every call, and requestIndex is passed second on load results, where it fills the ad
 * type position. A load counts only when content is ready, not when the request succeeds. Show,
 * dismiss and video completion map to shown, closed and finished.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;

class TapjoyVideoListener implements TJPlacementListener, TJPlacementVideoListener {
    private final AdNetworkInstance adapter;
    private final int adIndex;
    private final int requestIndex;

    TapjoyVideoListener(AdNetworkInstance adapter, int adIndex, int requestIndex) {
        this.adapter = adapter;
        this.adIndex = adIndex;
        this.requestIndex = requestIndex;
    }

    /**
     * A successful request alone does not end the load; onContentReady does.
     */
    @Override
    public void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, adapter);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        VideoConfig.getInstance().onLoaded(adIndex, requestIndex, adapter);
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        VideoConfig.getInstance().onShown(adIndex, adapter);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        VideoConfig.getInstance().onClosed(adIndex, adapter);
    }

    /**
     * Video start reports nothing, because onContentShow already marks the ad shown.
     */
    @Override
    public void onVideoStart(TJPlacement placement) {
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        VideoConfig.getInstance().onFinished(adIndex, adapter);
    }
}
