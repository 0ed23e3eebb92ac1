/*
 * InMobi interstitial adapter. load initialises the SDK with the request's account id, creates an
 * interstitial for the numeric placement with a listener bound to the singleton network instance,
 * attaches two extras and starts loading. show displays the ad only when it is ready, first
 * copying its markup into the inherited markup field. Consent is kept in a static InMobiNetwork
 * field shared by every caller.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.networks.InMobiNetwork;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class InMobiAdapter extends AdNetwork {
	private static AdNetworkInstance sharedNetwork;

	private InMobiInterstitial interstitial;

	public static AdNetworkInstance getInstance(String appKey, String[] userKeys) {
		if (sharedNetwork == null) {
			AdNetwork main = null;
			if (AdUtils.isAvailable(userKeys)) {
				main = new InMobiAdapter();
				main.init(appKey);
			}
			sharedNetwork = new AdNetworkInstance(appKey, getKeys(), main);
		}
		return sharedNetwork;
	}

	private static String[] getKeys() {
		return new String[] {
			NativeBridge.decode("")
		};
	}

	@Override
	public void setLogEnabled(boolean value) {
		InMobiNetwork.setTestMode(value);
	}

	public void setUserConsent(boolean value) {
		// Stored statically, so the value applies to all InMobi requests, not only to this adapter
		// instance.
		InMobiNetwork.userConsent = value;
	}

	@Override
	public void show(Activity activity, int requestId) {
		if (interstitial.isReady()) {
			markup = InMobiNetwork.getMarkup(interstitial);
			interstitial.show();
		} else {
			VideoConfig.getInstance().onShowFailed(true);
		}
	}

	@Override
	public void load(Activity activity, int requestId, int adType) throws JSONException {
		String accountId = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));
		String placementId = VideoConfig.requests.get(requestId).params.getString(NativeBridge.decode(""));

		// Initialisation is repeated on every load, using the current request's account id.
		InMobiSdk.init(activity, accountId);

		// Long.parseLong throws an unchecked NumberFormatException for a non-numeric placement id,
		// which leaves load before the interstitial field is replaced.
		interstitial = new InMobiInterstitial(activity,
										Long.parseLong(placementId),
										new InMobiInterstitialListener(sharedNetwork, requestId, adType));
		Map<String, String> extras = new HashMap<>();
		extras.put(NativeBridge.decode(""), NativeBridge.decode(""));
		// Sends the Appodeal version as an extra alongside the fixed entry above.
		extras.put(NativeBridge.decode(""), Appodeal.getVersion());
		interstitial.setExtras(extras);
		interstitial.load();
	}

	public boolean hasUserConsent() {
		return InMobiNetwork.userConsent;
	}

	public String[] getRequiredKeys() {
		return new String[] { NativeBridge.decode("") };
	}

	@Override
	public String getSdkVersion() {
		return InMobiNetwork.getVersion();
	}
}
