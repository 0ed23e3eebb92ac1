/*
 * Shows MRAID HTML creatives inside InterstitialActivity. load reads the markup from the request
 * params and gives it to a new MraidAdapter, which calls back through MraidListener, for example
 * onLoadFailed here. loadWithInfo stores the content and creates the MRAIDInterstitial. show
 * starts InterstitialActivity through AdUtils, and showInActivity later attaches and displays
 * mraidAd there. clearActivity and getActivity manage the reference to the hosting activity.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.util.Pair;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.MraidAdapter;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class MraidInterstitialNetwork extends AdBase implements MraidAdapter.MraidListener {
	private static AdNetworkHolder instance;
	private MRAIDInterstitial mraidAd;
	private InterstitialActivity activity;

	public static AdNetworkHolder getInstance(String name, String[] keys) {
		if (instance == null) {
			MraidInterstitialNetwork adapter = null;
			if (AdUtils.isAvailable(keys)) {
				adapter = new MraidInterstitialNetwork();
			}
			instance = new AdNetworkHolder(name, getKeys(), adapter);
		}
		return instance;
	}

	private static String[] getKeys() {
		return new String[0];
	}

	/**
	 * Package-private so a MraidAdapter can be made for a given index, type and markup string.
	 */
	MraidAdapter createAd(int adIndex, int type, String mraid) {
		return new MraidAdapter(this, adIndex, type, mraid);
	}

	@Override
	public void onLoadFailed(int adIndex, int type) {
		RewardedConfig.getInstance().onLoadFailed(adIndex, type, instance);
	}

	@Override
	public void show(Activity activity, int type) {
		AdUtils.showInterstitialActivity(activity, instance, type);
	}

	@Override
	public void load(Activity activity, int adIndex, int type) throws JSONException {
		// Cleared so an ad from an earlier load cannot be shown. It stays null until loadWithInfo
		// runs.
		mraidAd = null;
		String mraidHtml = RewardedConfig.requests.get(adIndex).params.getString(NativeBridge.decode(""));
		createAd(adIndex, type, mraidHtml).load();
	}

	@Override
	public void loadWithInfo(Pair<String, Pair<Integer, Integer>> networkObject, int adIndex, int type) {
		// adContent is inherited from AdBase. The two integers in networkObject.second are passed
		// straight to createMraidInterstitial.
		adContent = networkObject.first;

		mraidAd = createMraidInterstitial(Appodeal.d_3, instance, adIndex, type, null, 0, networkObject.second.first, networkObject.second.second, true);
	}

	@Override
	public void showInActivity(InterstitialActivity activity, int type) {
		this.activity = activity;
		this.activity.setMraidInterstitial(mraidAd);
		ActivityTracker.track(activity);
		// Needs mraidAd from loadWithInfo. After a load without it, mraidAd is null and this call
		// throws.
		mraidAd.show(activity);
		RewardedConfig.getInstance().onShown(type, instance);
	}

	@Override
	public void clearActivity() {
		// Drops the reference so the finished activity is not kept by this adapter, and
		// getActivity returns null until the next showInActivity.
		if (activity != null) activity = null;
	}

	@Override
	public InterstitialActivity getActivity() {
		return activity;
	}
}
