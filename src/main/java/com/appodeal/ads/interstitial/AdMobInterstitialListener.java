/*
 * Relays Google ad listener events for one request to the shared RewardedConfig. Load and failure
 * settle the load with the index, type and holder, while open and close report shown and closed
 * with the index and holder.
 */
package com.appodeal.ads.interstitial;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.google.android.gms.ads.AdListener;

class AdMobInterstitialListener extends AdListener {
    private final AdNetworkHolder adNetwork;
    private final int adIndex;
    private final int adType;

    AdMobInterstitialListener(AdNetworkHolder adNetwork, int adIndex, int adType) {
        this.adNetwork = adNetwork;
        this.adIndex = adIndex;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded() {
        RewardedConfig.getInstance().onLoaded(adIndex, adType, adNetwork);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        RewardedConfig.getInstance().onLoadFailed(adIndex, adType, adNetwork);
    }

    /**
     * Opening is what marks the ad shown; no click is relayed.
     */
    @Override
    public void onAdOpened() {
        RewardedConfig.getInstance().onShown(adIndex, adNetwork);
    }

    @Override
    public void onAdClosed() {
        RewardedConfig.getInstance().onClosed(adIndex, adNetwork);
    }
}
