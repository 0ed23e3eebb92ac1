/*
 * Relays InMobi interstitial events for one request to the shared RewardedConfig. b, set from the
 * position, goes first on every call, and c, set from the request id, goes second on load results.
 * a is the holder reported with each. Load success and failure settle the load, while display,
 * dismiss and interaction map to shown, closed and clicked.
 */
package com.appodeal.ads.b;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiInterstitialListener implements InMobiInterstitial.InterstitialAdListener {
    private final AdNetworkHolder a;
    private final int b;
    private final int c;

    InMobiInterstitialListener(AdNetworkHolder adapter, int position, int requestId) {
        this.a = adapter;
        this.b = position;
        this.c = requestId;
    }

    public void onAdLoadSucceeded(InMobiInterstitial ad) {
        RewardedConfig.getInstance().onLoaded(this.b, this.c, this.a);
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        RewardedConfig.getInstance().onLoadFailed(this.b, this.c, this.a);
    }

    public void onAdDisplayed(InMobiInterstitial ad) {
        RewardedConfig.getInstance().onShown(this.b, this.a);
    }

    public void onAdDismissed(InMobiInterstitial ad) {
        RewardedConfig.getInstance().onClosed(this.b, this.a);
    }

    public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
        RewardedConfig.getInstance().onClicked(this.b, this.a);
    }

    /**
     * A completed reward action reports nothing here; there is no finished call in this listener.
     */
    public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
    }

    public void onUserLeftApplication(InMobiInterstitial ad) {
    }
}
