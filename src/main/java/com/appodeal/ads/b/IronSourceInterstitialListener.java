/*
 * Forwards IronSource interstitial callbacks to RewardedConfig, tagging each with the holder,
 * position and request id fixed at construction. Ready maps to onLoaded and load failure to
 * onLoadFailed; show success, close and click go to onShown, onClosed and onClicked by position.
 * Show failure becomes onShowFailed(true), the opened event is ignored, and error details are
 * dropped.
 */
package com.appodeal.ads.b;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.IronSourceNetwork;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

class IronSourceInterstitialListener implements InterstitialListener {
    private final AdNetworkHolder a;
    private final int b;
    private final int c;

    IronSourceInterstitialListener(AdNetworkHolder adapter, int position, int requestId) {
        this.a = adapter;
        this.b = position;
        this.c = requestId;
    }

    public void onInterstitialAdReady() {
        // Any exception from setAppKey is swallowed, so onLoaded is still reported even if it
        // fails.
        try {
            IronSourceNetwork.setAppKey(this.a.getName());
        } catch (Exception e) {
        }
        RewardedConfig.getInstance().onLoaded(this.b, this.c, this.a);
    }

    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        RewardedConfig.getInstance().onLoadFailed(this.b, this.c, this.a);
    }

    public void onInterstitialAdOpened() {
    }

    public void onInterstitialAdClosed() {
        RewardedConfig.getInstance().onClosed(this.b, this.a);
    }

    public void onInterstitialAdShowSucceeded() {
        RewardedConfig.getInstance().onShown(this.b, this.a);
    }

    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        RewardedConfig.getInstance().onShowFailed(true);
    }

    public void onInterstitialAdClicked() {
        RewardedConfig.getInstance().onClicked(this.b, this.a);
    }
}
