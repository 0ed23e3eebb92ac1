/*
 * IronSource rewarded-video adapter built on the static IronSource API. load installs a fresh
 * listener for the request, then either initialises the SDK or, when a video is already available,
 * reports the load at once. show plays the available video or reports a show failure.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.networks.IronSourceNetwork;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceAdapter extends AdNetwork {
	private static AdNetworkInstance sharedNetwork;

	public static AdNetworkInstance getInstance(String appKey, String[] userKeys) {
		if (sharedNetwork == null) {
			AdNetwork main = null;
			if (AdUtils.isAvailable(userKeys)) {
				main = new IronSourceAdapter();
				main.init(appKey);
			}
			sharedNetwork = new AdNetworkInstance(appKey, getKeys(), main);
		}
		return sharedNetwork;
	}

	private static String[] getKeys() {
		return new String[] {
			NativeBridge.decode(""),
			NativeBridge.decode(""),
			NativeBridge.decode("")
		};
	}

	@Override
	public void show(Activity activity, int requestId) {
		if (IronSource.isRewardedVideoAvailable()) {
			IronSource.showRewardedVideo();
		} else {
			VideoConfig.getInstance().onShowFailed(true);
		}
	}

	@Override
	public void load(Activity activity, int requestId, int adType) {
		try {
			String appKey = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));

			// Installed on every load before init, replacing the listener of any earlier request,
			// so later callbacks are attributed to this request id.
			IronSource.setRewardedVideoListener(new IronSourceRewardedListener(sharedNetwork, requestId, adType));

			if (!IronSource.isRewardedVideoAvailable()) {
				IronSourceNetwork.init(activity, appKey);
			} else {
				VideoConfig.getInstance().onLoaded(requestId, adType, sharedNetwork);
			}
		} catch (Throwable throwable){
			// Checked exceptions, such as the JSONException from a missing param, escape unchanged
			// even though load declares none.
			throw rethrow(throwable);
		}
	}

	@Override
	public String getSdkVersion() {
		return IronSourceNetwork.getVersion();
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased at runtime, so t is thrown as it is; the RuntimeException return
		// type only lets callers write throw.
		throw (T) t;
	}
}
