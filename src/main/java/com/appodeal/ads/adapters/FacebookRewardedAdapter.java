/*
 * Loads and shows a Facebook rewarded video using the placement id held in the request's params in
 * VideoConfig.requests. getInstance builds one shared AdNetworkInstance. Each load then creates a
 * fresh RewardedVideoAd whose listener reports to that shared instance, and show plays it only
 * once it is loaded.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.VideoConfig;
import com.facebook.ads.RewardedVideoAd;

import org.json.JSONException;

// the Facebook rewarded video that FacebookRewardedListener reports for
public class FacebookRewardedAdapter extends AdNetwork {
	private static AdNetworkInstance sharedNetwork;

	private RewardedVideoAd rewardedVideoAd;

	/**
	 * Built on the first call only, and the keys are checked only then. When they are not
	 * available, the instance still exists but wraps a null network.
	 */
	public static AdNetworkInstance getInstance(String name, String[] keys) {
		if (sharedNetwork == null) {
			AdNetwork main = null;
			if (AdUtils.isAvailable(keys)) {
				main = new FacebookRewardedAdapter();
				main.init(name);
			}
			sharedNetwork = new AdNetworkInstance(name, new String[]{NativeBridge.decode("")}, main);
		}
		return sharedNetwork;
	}

	@Override
	public void show(Activity activity, int requestId) {
		// load must run before show, because rewardedVideoAd is only set in load.
		if (rewardedVideoAd.isAdLoaded()) {
			rewardedVideoAd.show();
		} else {
			// An ad that has not loaded is reported as a show failure instead of being shown.
			VideoConfig.getInstance().onShowFailed(true);
		}
	}

	@Override
	public void load(Activity activity, int requestId, int adType) throws JSONException {
		String placementId = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));
		rewardedVideoAd = new RewardedVideoAd(activity, placementId);
		// The listener reports to sharedNetwork, so getInstance must have run before load.
		rewardedVideoAd.setAdListener(new FacebookRewardedListener(sharedNetwork, requestId, adType));
		rewardedVideoAd.loadAd();
	}
}
