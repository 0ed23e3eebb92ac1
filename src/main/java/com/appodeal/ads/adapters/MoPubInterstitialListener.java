/*
 * Forwards MoPub interstitial events for one request to the shared VideoConfig. index goes where
 * the other listeners pass the request id, and slot goes where they pass the ad type. Load results
 * carry both, while shown and closed carry index only. No click or finished event is reported.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
    private final AdNetworkInstance adUnit;
    /**
     * Passed as the first argument of every VideoConfig call here; slot is passed only on load
     * results.
     */
    private final int index;
    private final int slot;

    MoPubInterstitialListener(AdNetworkInstance adNetworkInstance, int index, int slot) {
        this.adUnit = adNetworkInstance;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        VideoConfig.getInstance().onLoaded(this.index, this.slot, this.adUnit);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        VideoConfig.getInstance().onLoadFailed(this.index, this.slot, this.adUnit);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        VideoConfig.getInstance().onShown(this.index, this.adUnit);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        VideoConfig.getInstance().onClosed(this.index, this.adUnit);
    }
}
