/*
 * Turns AppLovin load, display and click callbacks into RewardedConfig events, keyed by the stored
 * adIndex and the shared holder. AppLovinInterstitial.load creates one per load, and show reuses
 * it for display and click events.
 */
package com.appodeal.ads.interstitial;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.AppLovinUtils;

class AppLovinInterstitialListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {
    private final AdNetworkHolder adNetwork;
    private final int adIndex;
    private final int adType;
    private final boolean skipVideo;

	AppLovinInterstitialListener(AdNetworkHolder adNetwork, int adIndex, int adType, boolean skipVideo) {
		this.adNetwork = adNetwork;
		this.adIndex = adIndex;
		this.adType = adType;
		this.skipVideo = skipVideo;
	}

	@Override
	public void adClicked(AppLovinAd appLovinAd) {
		RewardedConfig.getInstance().onClicked(adIndex, adNetwork);
	}

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		// Ad info is put on the adapter before onShown, so it is already there when the show is
		// reported.
		adNetwork.getAdapter().setAdInfo(AppLovinUtils.getAdInfo(appLovinAd));
		RewardedConfig.getInstance().onShown(adIndex, adNetwork);
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		RewardedConfig.getInstance().onClosed(adIndex, adNetwork);
	}

	@Override
	public void adReceived(AppLovinAd appLovinAd) {
		// When skipVideo is set, a video ad is reported as a load failure and never stored in the
		// adapter, so show cannot render it. In the accepted case, the holder's adapter must be
		// the AppLovinInterstitial that issued the load, because it is cast to that type.
		if (skipVideo && appLovinAd.isVideoAd()) {
			RewardedConfig.getInstance().onLoadFailed(adIndex, adType, adNetwork);
		} else {
            ((AppLovinInterstitial) adNetwork.getAdapter()).ad = appLovinAd;
			RewardedConfig.getInstance().onLoaded(adIndex, adType, adNetwork);
		}
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// errorCode is ignored, so every AppLovin error maps to the same load-failed event.
		RewardedConfig.getInstance().onLoadFailed(adIndex, adType, adNetwork);
	}
}
