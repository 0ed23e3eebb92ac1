/*
 * Relays InMobi interstitial events for one request to the shared VideoConfig, passing the request
 * id, the network instance and, on load results, the ad type. Load success and failure settle the
 * load. Display, dismiss, interaction and a completed reward action map to shown, closed, clicked
 * and finished.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdNetworkInstance;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiInterstitialListener implements InMobiInterstitial.InterstitialAdListener {
	private final AdNetworkInstance network;
	private final int requestId;
	private final int adType;

	InMobiInterstitialListener(AdNetworkInstance network, int requestId, int adType) {
		this.network = network;
		this.requestId = requestId;
		this.adType = adType;
	}

	@Override
	public void onAdLoadSucceeded(InMobiInterstitial ad) {
		VideoConfig.getInstance().onLoaded(requestId, adType, network);
	}

	@Override
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
		VideoConfig.getInstance().onLoadFailed(requestId, adType, network);
	}

	@Override
	public void onAdDisplayed(InMobiInterstitial ad) {
		VideoConfig.getInstance().onShown(requestId, network);
	}

	@Override
	public void onAdDismissed(InMobiInterstitial ad) {
		VideoConfig.getInstance().onClosed(requestId, network);
	}

	@Override
	public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
		VideoConfig.getInstance().onClicked(requestId, network);
	}

	@Override
	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
		// Finished comes from the reward action, not from display or dismissal.
		VideoConfig.getInstance().onFinished(requestId, network);
	}

	/**
	 * Leaving the app reports nothing; onAdInteraction already counts the click.
	 */
	@Override
	public void onUserLeftApplication(InMobiInterstitial ad) {
	}
}
