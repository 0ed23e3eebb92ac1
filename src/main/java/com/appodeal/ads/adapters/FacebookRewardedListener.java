/*
 * Forwards Facebook rewarded-video callbacks to the shared VideoConfig singleton. Each call is
 * tagged with the request id and network instance fixed at construction, and the load callbacks
 * also pass the ad type. The Ad and AdError arguments are never read, so failures reach
 * VideoConfig without error details.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdNetworkInstance;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookRewardedListener implements RewardedVideoAdListener {
	private final AdNetworkInstance network;
	private final int requestId;
	private final int adType;

	FacebookRewardedListener(AdNetworkInstance network, int requestId, int adType) {
		this.network = network;
		this.requestId = requestId;
		this.adType = adType;
	}

	@Override
	public void onAdClicked(Ad ad) {
		VideoConfig.getInstance().onClicked(requestId, network);
	}

	@Override
	public void onAdLoaded(Ad ad) {
		VideoConfig.getInstance().onLoaded(requestId, adType, network);
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		VideoConfig.getInstance().onLoadFailed(requestId, adType, network);
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Logging an impression is the event that reports the ad as shown.
		VideoConfig.getInstance().onShown(requestId, network);
	}

	@Override
	public void onRewardedVideoClosed() {
		VideoConfig.getInstance().onClosed(requestId, network);
	}

	@Override
	public void onRewardedVideoCompleted() {
		VideoConfig.getInstance().onFinished(requestId, network);
	}
}
