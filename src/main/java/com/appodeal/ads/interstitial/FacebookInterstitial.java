/*
 * Adapts Audience Network interstitials. Each load creates a new InterstitialAd for the placement
 * id from the request params, attaches a FacebookInterstitialListener and starts loading. show
 * displays the ad from the latest load. The listener destroys the ad on error or dismissal, so
 * show must follow a successful load.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.FacebookUtils;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitial extends AdBase {
	private static AdNetworkHolder instance;
	private InterstitialAd facebookAd;

	public static AdNetworkHolder getInstance(String name, String[] keys) {
		if (instance == null) {
			AdBase adapter = null;
			if (AdUtils.isAvailable(keys)) {
				adapter = new FacebookInterstitial();
				adapter.setName(name);
			}
			instance = new AdNetworkHolder(name, getKeys(), adapter);
		}
		return instance;
	}

	/**
	 * Public, unlike the private getKeys in the other adapters, so code outside this class can
	 * read the key list.
	 */
	public static String[] getKeys() {
		return new String[]{
				NativeBridge.decode("")
		};
	}

	@Override
	public void show(Activity activity, int type) {
		// facebookAd is null until the first load, and after an error or dismissal it still points
		// to an ad the listener has destroyed.
		facebookAd.show();
	}

	@Override
	public void load(Activity activity, int adIndex, int type) {
		try {
			final String placementId = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
			facebookAd = new InterstitialAd(activity, placementId);
			facebookAd.setAdListener(new FacebookInterstitialListener(instance, adIndex, type));
			facebookAd.loadAd();
		} catch (Throwable t) {
			// Rethrows the original throwable unwrapped, including checked JSONException from
			// getString.
			throw rethrow(t);
		}
	}

	@Override
	public String getAdapterName() {
		return FacebookUtils.getVersion();
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
