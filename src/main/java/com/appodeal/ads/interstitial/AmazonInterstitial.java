/*
 * Adapts Amazon interstitials. getInstance and getDefaultInstance share one static holder, so
 * whichever runs first fixes its name and adapter, and later calls return it unchanged. Each load
 * sets the global app key from the request params and builds a fresh InterstitialAd and listener.
 * show uses the ad from the most recent load.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.RewardedConfig;

import org.json.JSONException;

public class AmazonInterstitial extends AdBase {
	private static AdNetworkHolder instance;
	private InterstitialAd amazonAd;
	public AmazonAdListener listener;

	/**
	 * The caller's keys decide availability, but the holder is built with getKeys() rather than
	 * the keys passed in.
	 */
	public static AdNetworkHolder getInstance(String name, String[] keys) {
		if (instance == null) {
			AdBase adapter = null;
			if (AdUtils.isAvailable(keys)) {
				adapter = new AmazonInterstitial();
			}
			instance = new AdNetworkHolder(name, getKeys(), adapter);
		}
		return instance;
	}

	public static AdNetworkHolder getDefaultInstance() {
		if (instance == null) {
			AmazonInterstitial adapter = null;
			if (AdUtils.isAvailable(new String[]{NativeBridge.decode("")})) {
				adapter = new AmazonInterstitial();
			}
			instance = new AdNetworkHolder(NativeBridge.decode(""), getKeys(), adapter);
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
		amazonAd.showAd();
	}

	@Override
	public void load(Activity activity, int adIndex, int type) throws JSONException {
		AdRegistration.setAppKey(RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode("")));
		// Testing is switched on here but never switched off, so once sdkInfo enables it, it stays
		// on for later loads in this process.
		if (AppodealConfig.sdkInfo) {
			AdRegistration.enableTesting(true);
		}
		amazonAd = new InterstitialAd(activity);
		listener = new AmazonAdListener(instance, adIndex, type);
		amazonAd.setListener(listener);
		// Geolocation gets the inverse of childDirected: on for normal requests, off for
		// child-directed ones.
		AdTargetingOptions adOptions = new AdTargetingOptions().enableGeoLocation(!AdSettings.childDirected);
		adOptions.setAdvancedOption(NativeBridge.decode(""), NativeBridge.decode(""));
		amazonAd.loadAd(adOptions);
	}

	@Override
	public void setLoggingEnabled(boolean loggingEnabled) {
		// Sets logging on the global AdRegistration, so it affects every Amazon ad, not just this
		// adapter.
		AdRegistration.enableLogging(loggingEnabled);
	}
	@Override
	public boolean isCacheable() {
		return true;
	}
}
