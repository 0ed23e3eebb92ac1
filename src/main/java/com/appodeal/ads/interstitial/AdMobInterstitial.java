/*
 * Adapts the Google Mobile Ads interstitial to the shared AdBase contract. getDefaultInstance
 * builds one AdNetworkHolder for the process and attaches an adapter only when AdUtils.isAvailable
 * passes. load reads the ad unit id from the request params at adIndex, builds an AdRequest and
 * attaches a listener bound to that shared holder. show displays the InterstitialAd made by the
 * latest load, so load must run first.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.location.Location;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealConfig;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.DeviceIds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;

public class AdMobInterstitial extends AdBase {
	private static AdNetworkHolder instance;
	private InterstitialAd interstitialAd;

	/**
	 * Created lazily and without synchronization. When the availability check fails, the holder is
	 * still created and cached, but with a null adapter, and later calls return that same holder.
	 */
	public static AdNetworkHolder getDefaultInstance() {
		if (instance == null) {
			AdMobInterstitial adapter = null;
			if (AdUtils.isAvailable(new String[]{NativeBridge.decode("")})) {
				adapter = new AdMobInterstitial();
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
		// interstitialAd is assigned only in load, so calling show before any load throws
		// NullPointerException.
		interstitialAd.show();
	}

	@Override
	public void load(Activity activity, int adIndex, int type) throws JSONException {
		final String admobId = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(admobId);

		AdRequest.Builder builder = new AdRequest.Builder();
		builder.tagForChildDirectedTreatment(AdSettings.childDirected);
		if (AppodealConfig.sdkInfo) {
			builder.addTestDevice(DeviceIds.getTestDeviceId(activity));
			builder.addTestDevice(NativeBridge.decode(""));
		}
		// Location is added only for requests that are not child-directed, the same flag passed to
		// tagForChildDirectedTreatment above.
		if (!AdSettings.childDirected) {
			try {
				// Throws if the looked-up method is missing, which skips the location call
				builder.getClass().getDeclaredMethod(NativeBridge.decode(""), Location.class);
				// Runs only if the reflective lookup above succeeded. If the builder lacks that
				// method, the exception is logged and the request is built without a location.
				builder.setLocation(AdUtils.getLocation(activity));
			} catch (NoSuchMethodException e) {
				Appodeal.logException(e);
			}
		}
		AdRequest adRequest = builder.build();
		// The listener gets the static holder, so load results are reported against the same
		// object that getDefaultInstance hands out.
		interstitialAd.setAdListener(new AdMobInterstitialListener(instance, adIndex, type));
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean isCacheable() {
		return true;
	}
}
