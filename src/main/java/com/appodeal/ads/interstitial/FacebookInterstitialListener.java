/*
 * Turns Audience Network callbacks into RewardedConfig events for one adIndex. The show is
 * reported when the impression is logged, not when the ad is displayed.
 */
package com.appodeal.ads.interstitial;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener implements AdListener, InterstitialAdListener {
    private final AdNetworkHolder adNetwork;
    private final int adIndex;
    private final int adType;

	FacebookInterstitialListener(AdNetworkHolder adNetwork, int adIndex, int adType) {
		this.adNetwork = adNetwork;
		this.adIndex = adIndex;
		this.adType = adType;
	}

	@Override
	public void onAdClicked(Ad ad) {
		RewardedConfig.getInstance().onClicked(adIndex, adNetwork);
	}

	@Override
	public void onAdLoaded(Ad ad) {
		RewardedConfig.getInstance().onLoaded(adIndex, adType, adNetwork);
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// The failed ad is destroyed before the failure is reported. The adapter's facebookAd
		// field still points to it until the next load replaces it.
		ad.destroy();
		RewardedConfig.getInstance().onLoadFailed(adIndex, adType, adNetwork);
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		ad.destroy();
		RewardedConfig.getInstance().onClosed(adIndex, adNetwork);
	}

	/**
	 * Left empty on purpose: onLoggingImpression reports the show, so reporting here would count
	 * it twice.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {
		RewardedConfig.getInstance().onShown(adIndex, adNetwork);
	}
}
