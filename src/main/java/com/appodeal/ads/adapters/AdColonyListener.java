/*
 * Relays AdColony interstitial and reward callbacks for one request to the shared VideoConfig.
 * Each report carries the request id, ad type and network instance given at construction. A filled
 * request first stores the ad on the network's AdColonyAdapter and then reports the load. Opening,
 * closing and a successful reward report shown, closed and finished.
 */
package com.appodeal.ads.adapters;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;

class AdColonyListener extends AdColonyInterstitialListener implements AdColonyRewardListener {
    private final AdNetworkInstance network;
    private final int requestId;
    private final int adType;

    AdColonyListener(AdNetworkInstance network, int requestId, int adType) {
        this.network = network;
        this.requestId = requestId;
        this.adType = adType;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        ((AdColonyAdapter) network.getAdapter()).interstitial = ad;
        VideoConfig.getInstance().onLoaded(requestId, adType, network);
    }

    @Override
    public void onRequestNotFilled(String zoneId) {
        VideoConfig.getInstance().onLoadFailed(requestId, adType, network);
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        VideoConfig.getInstance().onShown(requestId, network);
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        VideoConfig.getInstance().onClosed(requestId, network);
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // A reward that did not succeed reports nothing, so that request is never marked finished.
        if (reward.success()) {
            VideoConfig.getInstance().onFinished(requestId, network);
        }
    }
}
