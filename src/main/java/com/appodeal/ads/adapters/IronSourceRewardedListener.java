/*
 * Translates IronSource rewarded-video events into VideoConfig calls for one request and network
 * instance. Availability becoming true counts as loaded, opening as shown, the reward as finished,
 * closing as closed, and a show error as a show failure. Start and end events are ignored.
 */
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
		VideoConfig.getInstance().onShown(requestId, network);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		VideoConfig.getInstance().onClosed(requestId, network);
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) {
		// Losing availability is not reported as a load failure; only true triggers a load.
		if (available) {
			try {
				// Any failure while recording the app key is swallowed, so onLoaded is still
				// reached.
				IronSourceNetwork.setAppKey(network.getAppKey());
			} catch (Exception ex) {
				// ignored
			}
			VideoConfig.getInstance().onLoaded(requestId, adType, network);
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
		VideoConfig.getInstance().onFinished(requestId, network);
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
		VideoConfig.getInstance().onShowFailed(true);
	}
}
