/*
 * Maps VAST player events for one request onto the shared VideoConfig: ready and error settle the
 * load, completion marks it finished, and dismissal closes it. adIndex goes first on every call,
 * and requestIndex second on load results only. No shown event comes from here.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;

import org.nexage.sourcekit.vast.VASTPlayer;

class VastVideoCallback implements VASTPlayer.VASTPlayerListener {
    private final AdNetworkInstance adapter;
    private final int adIndex;
    private final int requestIndex;

    VastVideoCallback(AdNetworkInstance adapter, int adIndex, int requestIndex) {
        this.adapter = adapter;
        this.adIndex = adIndex;
        this.requestIndex = requestIndex;
    }

    @Override
    public void vastReady() {
        VideoConfig.getInstance().onLoaded(adIndex, requestIndex, adapter);
    }

    @Override
    public void vastError(int error) {
        VideoConfig.getInstance().onLoadFailed(adIndex, requestIndex, adapter);
    }

    @Override
    public void vastComplete() {
        VideoConfig.getInstance().onFinished(adIndex, adapter);
    }

    @Override
    public void vastDismiss() {
        VideoConfig.getInstance().onClosed(adIndex, adapter);
    }
}
