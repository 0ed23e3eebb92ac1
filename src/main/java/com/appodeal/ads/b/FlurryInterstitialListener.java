/*
 * Forwards Flurry interstitial events for one request to the shared RewardedConfig. Fetch and
 * error settle the load, and display and close report shown and closed. b, set from the position,
 * goes first on every call. c, set from the request id, goes second on load results, and a is the
 * holder reported with each.
 */
package com.appodeal.ads.b;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

class FlurryInterstitialListener implements FlurryAdInterstitialListener {
    private final AdNetworkHolder a;
    private final int b;
    private final int c;

    FlurryInterstitialListener(AdNetworkHolder adapter, int position, int requestId) {
        this.a = adapter;
        this.b = position;
        this.c = requestId;
    }

    public void onFetched(FlurryAdInterstitial ad) {
        RewardedConfig.getInstance().onLoaded(this.b, this.c, this.a);
    }

    public void onError(FlurryAdInterstitial ad, FlurryAdErrorType type, int errorCode) {
        RewardedConfig.getInstance().onLoadFailed(this.b, this.c, this.a);
    }

    public void onDisplay(FlurryAdInterstitial ad) {
        RewardedConfig.getInstance().onShown(this.b, this.a);
    }

    /**
     * Video completion reports nothing to RewardedConfig.
     */
    public void onVideoCompleted(FlurryAdInterstitial ad) {
    }

    public void onClose(FlurryAdInterstitial ad) {
        RewardedConfig.getInstance().onClosed(this.b, this.a);
    }
}
