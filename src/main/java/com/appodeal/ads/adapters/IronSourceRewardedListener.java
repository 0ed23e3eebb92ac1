package com.appodeal.ads.adapters;

import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.networks.IronSourceNetwork;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

class IronSourceRewardedListener implements RewardedVideoListener {
	private final AdNetworkInstance network;
	private final int requestId;
	private final int adType;

	IronSourceRewardedListener(AdNetworkInstance network, int requestId, int adType) {
		this.network = network;
		this.requestId = requestId;
		this.adType = adType;
	}

	@Override
	public void onRewardedVideoAdOpened() {
		VideoConfig.get().onShown(requestId, network);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		VideoConfig.get().onClosed(requestId, network);
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) {
		if (available) {
			try {
				IronSourceNetwork.setAppKey(network.getAppKey());
			} catch (Exception ex) {
				// ignored
			}
			VideoConfig.get().onLoaded(requestId, adType, network);
		}
	}

	@Override
	public void onRewardedVideoAdStarted() {

	}

	@Override
	public void onRewardedVideoAdEnded() {

	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		VideoConfig.get().onFinished(requestId, network);
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
		VideoConfig.get().onShowFailed(true);
	}
}
