/*
 * Flurry interstitial adapter. load reads the API key and ad space from the request params and
 * starts a Flurry session if none is active; only then does loadAd create and fetch the
 * interstitial. The activity used at load time is held weakly and reused by show, so show needs a
 * prior load. The network instance is a process-wide singleton made on the first getInstance call.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.os.Build;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.networks.FlurrySdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class FlurryAdapter extends AdNetwork {
	private static AdNetworkInstance sharedNetwork;

	private int logLevel = 0;
	private FlurryAdInterstitial interstitial;
	/**
	 * Held weakly so a cached ad does not keep a finished activity alive; show treats a cleared
	 * reference as having no activity.
	 */
	private WeakReference<Activity> activityRef;

	private void loadAd(Activity activity, int requestId, int adType, String spaceName) {
		activityRef = new WeakReference<>(activity);
		interstitial = new FlurryAdInterstitial(activity, spaceName);
		interstitial.setListener(new FlurryInterstitialListener(sharedNetwork, requestId, adType));
		interstitial.fetchAd();
	}

	public static AdNetworkInstance getInstance(String appKey, String[] userKeys) {
		// Later calls return the first instance and ignore their arguments; when the user keys are
		// unavailable, the instance is built with no adapter.
		if (sharedNetwork == null) {
			AdNetwork main = null;
			if (AdUtils.isAvailable(userKeys)) {
				main = new FlurryAdapter();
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
			NativeBridge.decode(""),
			NativeBridge.decode("")
		};
	}

	@Override
	public void show(Activity activity, int requestId) {
		try {
			Activity currentActivity = activityRef.get();
			boolean hasActivity = currentActivity != null;
			// Activity.isDestroyed is checked only on API 18 and above; older devices rely on the
			// null check alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				hasActivity = hasActivity && !currentActivity.isDestroyed();
			}
			if (interstitial.isReady() && hasActivity) {
				interstitial.displayAd();
			} else {
				VideoConfig.getInstance().onShowFailed(true);
			}
		} catch (Exception e) {
			// Any exception is reported and becomes a show failure, including the one raised by
			// calling show before any load, when activityRef is still null.
			Appodeal.reportError(e);
			VideoConfig.getInstance().onShowFailed(true);
		}
	}

	@Override
	public void load(final Activity activity, final int requestId, final int adType) throws JSONException {
		String apiKey = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));
		final String spaceName = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));

		if (!FlurryAgent.isSessionActive()) {
			FlurryAgent.Builder builder = new FlurryAgent.Builder();
			if (logLevel > 0) {
				builder.withLogEnabled(true).withLogLevel(logLevel);
			}
			// loadAd runs from the session-start callback, so the fetch happens only after the
			// session exists.
			builder.withListener(new FlurryAgentListener() {
				@Override
				public void onSessionStarted() {
					loadAd(activity, requestId, adType, spaceName);
				}
			});
			FlurrySdk.init(activity);
			builder.build(activity, apiKey);
		} else {
			loadAd(activity, requestId, adType, spaceName);
		}
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public void setLogEnabled(boolean value) {
		// Enabled maps to level 2 and disabled to 0; the level only takes effect when load next
		// starts a session.
		logLevel = value ? 2 : 0;
	}

	@Override
	public String getSdkVersion() {
		return FlurrySdk.getVersion();
	}
}
