/*
 * Adapts AppLovin interstitials in two phases. load initializes the SDK with the key from the
 * request params and asks the ad service for the next interstitial, using an
 * AppLovinInterstitialListener as the callback. That listener stores an accepted ad in the
 * package-private ad field through the holder's adapter. show then builds a dialog for that stored
 * ad, reusing the same listener for display and click events. The holder is marked with minimum
 * API level 18.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.AppLovinUtils;

public class AppLovinInterstitial extends AdBase {
	private static AdNetworkHolder instance;
	private AppLovinInterstitialListener listener;
    private AppLovinSdk sdk;
    AppLovinAd ad;

	public static AdNetworkHolder getInstance(String name, String[] keys) {
		if (instance == null) {
			AdBase adapter = null;
			if (AdUtils.isAvailable(keys)) {
				adapter = new AppLovinInterstitial();
				adapter.setName(name);
			}
			// setMinApiLevel returns the holder, so the configured holder is what gets cached and
			// returned.
			instance = new AdNetworkHolder(name, getKeys(), adapter).setMinApiLevel(18);
		}
		return instance;
	}

	private static String[] getKeys() {
		return new String[]{
				NativeBridge.decode("")
		};
	}

	@Override
	public void show(Activity activity, int type) {
        // Depends on sdk, listener and ad from a finished load. ad is set only when the listener
        // accepts a received ad.
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, activity);
        interstitialAd.setAdDisplayListener(listener);
        interstitialAd.setAdClickListener(listener);
        interstitialAd.showAndRender(ad);
	}

	@Override
	public String getAdapterName() {
		return AppLovinUtils.getVersion();
	}

	@Override
	public void load(Activity activity, int adIndex, int type) {
		try {
			String sdkKey = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
			// Reading with optBoolean means a missing key counts as false, so video ads are
			// allowed unless the params ask to skip them.
			boolean skipVideo = RewardedConfig.requests.get(adIndex).params.optBoolean(NativeBridge.decode(""), false);

            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            sdk = AppLovinSdk.getInstance(sdkKey, settings, activity);
            sdk.initializeSdk();

			AppLovinAdService adService = sdk.getAdService();
			listener = new AppLovinInterstitialListener(instance, adIndex, type, skipVideo);
            adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable propagates unchanged. The
		// RuntimeException return type only lets callers write throw rethrow(t), so the compiler
		// treats the catch branch as ending there.
		throw (T) thrown;
	}
}
