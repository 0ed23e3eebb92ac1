/*
 * Forwards Flurry interstitial events for one request to the shared VideoConfig. Each report
 * carries the request id and the network instance, and load results also carry the ad type. Fetch
 * and error end the load, while display, video completion and close map to shown, finished and
 * closed.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

class FlurryInterstitialListener implements FlurryAdInterstitialListener {
	private final AdNetworkInstance network;
	private final int requestId;
	private final int adType;

	FlurryInterstitialListener(AdNetworkInstance network, int requestId, int adType) {
		this.network = network;
		this.requestId = requestId;
		this.adType = adType;
	}

	@Override
	public void onFetched(FlurryAdInterstitial ad) {
		VideoConfig.getInstance().onLoaded(requestId, adType, network);
	}

	@Override
	public void onError(FlurryAdInterstitial ad, FlurryAdErrorType type, int errorCode) {
		VideoConfig.getInstance().onLoadFailed(requestId, adType, network);
	}

	@Override
	public void onDisplay(FlurryAdInterstitial ad) {
		VideoConfig.getInstance().onShown(requestId, network);
	}

	/**
	 * Video completion marks the request finished, separately from the close.
	 */
	@Override
	public void onVideoCompleted(FlurryAdInterstitial ad) {
		VideoConfig.getInstance().onFinished(requestId, network);
	}

	@Override
	public void onClose(FlurryAdInterstitial ad) {
		VideoConfig.getInstance().onClosed(requestId, network);
	}
}
