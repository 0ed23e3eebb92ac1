/*
 * Adapts Chartboost interstitials, which the SDK caches under a location name. load initializes
 * Chartboost through ChartboostUtils with the app id, signature and current logLevel, then
 * installs a delegate bound to the holder and adIndex. If an interstitial is already cached, it
 * reports loaded at once; otherwise it calls cacheInterstitial and the delegate reports the result
 * later. show displays a cached interstitial or reports a show failure.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.ChartboostDelegates;
import com.appodeal.ads.networks.ChartboostUtils;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class ChartboostInterstitial extends AdBase {
	private static AdNetworkHolder instance;
	/**
	 * Read only inside load, so a setLoggingEnabled call takes effect on the next load, not on an
	 * ad already initialized.
	 */
	private CBLogging.Level logLevel = CBLogging.Level.NONE;

	public static AdNetworkHolder getInstance(String name, String[] keys) {
		if (instance == null) {
			AdBase adapter = null;
			if (AdUtils.isAvailable(keys)) {
				adapter = new ChartboostInterstitial();
				adapter.setName(name);
			}
			instance = new AdNetworkHolder(name, getKeys(), adapter);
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
		if (Chartboost.hasInterstitial(NativeBridge.decode(""))) {
			Chartboost.showInterstitial(NativeBridge.decode(""));
		} else {
			// With nothing cached, the failure goes to RewardedConfig instead of calling into
			// Chartboost.
			RewardedConfig.getInstance().onShowFailed(true);
		}
	}

	@Override
	public String getAdapterName() {
		return ChartboostUtils.getAdapterName();
	}

	@Override
	public void load(Activity activity, int adIndex, int type) {
		try {
			String appId = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
			String appSignature = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
			ChartboostUtils.init(activity, appId, appSignature, logLevel);
			// The delegate is set on Chartboost globally, so each load replaces the previous one
			// and callbacks go to the most recent adIndex.
			Chartboost.setDelegate(ChartboostDelegates.getInstance().forInterstitial(instance, adIndex, type));

			// An interstitial already cached is reported as loaded right away, with no new cache
			// request.
			if (Chartboost.hasInterstitial(NativeBridge.decode(""))) {
				RewardedConfig.getInstance().onLoaded(adIndex, type, instance);
			} else {
				Chartboost.cacheInterstitial(NativeBridge.decode(""));
			}
		} catch (Throwable t) {
			// Rethrows the original throwable unwrapped, including checked JSONException from
			// getString.
			throw rethrow(t);
		}
	}

	@Override
	public void setLoggingEnabled(boolean loggingEnabled) {
		if (loggingEnabled) {
			logLevel = CBLogging.Level.ALL;
		} else {
			logLevel = CBLogging.Level.NONE;
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
