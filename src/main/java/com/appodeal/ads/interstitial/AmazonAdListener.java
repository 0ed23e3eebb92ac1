/*
 * Relays Amazon ad events for one request to the shared RewardedConfig, passing the ad index, the
 * holder and, on load results, the ad type. Load and failure settle the load, and dismissal
 * reports the close.
 */
package com.appodeal.ads.interstitial;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;

public class AmazonAdListener implements AdListener {
    private final AdNetworkHolder adNetwork;
    private final int adIndex;
    private final int adType;

    AmazonAdListener(AdNetworkHolder adNetwork, int adIndex, int adType) {
        this.adNetwork = adNetwork;
        this.adIndex = adIndex;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        RewardedConfig.getInstance().onLoaded(adIndex, adType, adNetwork);
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        RewardedConfig.getInstance().onLoadFailed(adIndex, adType, adNetwork);
    }

    /**
     * Expansion is taken as the ad being shown, whereas the Amazon banner listener counts it as a
     * click.
     */
    @Override
    public void onAdExpanded(Ad ad) {
        RewardedConfig.getInstance().onShown(adIndex, adNetwork);
    }

    @Override
    public void onAdDismissed(Ad ad) {
        RewardedConfig.getInstance().onClosed(adIndex, adNetwork);
    }
}
