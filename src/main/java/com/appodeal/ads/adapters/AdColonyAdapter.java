/*
 * Connects the AdColony SDK to the VideoConfig video pipeline. getInstance lazily builds one
 * shared AdNetworkInstance, and it wraps this adapter only when the required check passes. load
 * reads a slot id, an options object and two more strings from the request at position i in
 * VideoConfig.requests and passes them to AdColonyNetwork.configure. It then builds ad options and
 * registers one AdColonyListener as both the reward listener and the interstitial request
 * listener. show plays the held interstitial, or reports a show failure through VideoConfig once
 * the interstitial has expired.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;

import decoder.StringDecoder;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.networks.AdColonyNetwork;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyAdapter extends AdNetwork {
    /**
     * Built once on the first getInstance call and handed to every listener, so all callbacks
     * report against the same instance.
     */
    private static AdNetworkInstance sharedAdapter;

    AdColonyInterstitial interstitial;

    public static HashSet<String> loadedIds = new HashSet<String>();

    @Override
    public String getSdkVersion() {
        return AdColonyNetwork.getVersion();
    }

    @Override
    public boolean isActive() {
        // The flag is a static field on AdColonyNetwork, so every adapter instance reads and
        // writes the same value.
        return AdColonyNetwork.active;
    }

    @Override
    public void setActive(boolean active) {
        AdColonyNetwork.active = active;
    }


    public static AdNetworkInstance getInstance(String name, String[] required) {
        // Later calls return the first instance unchanged, even if name or required differ.
        if (sharedAdapter == null) {
            AdNetwork adapter = null;
            if (AdUtils.isAvailable(required)) {
                adapter = new com.appodeal.ads.adapters.AdColonyAdapter();
                adapter.init(name);
            }
            // When the required check fails, the instance is still built around a null adapter, so
            // callers always get a non-null AdNetworkInstance.
            sharedAdapter = new AdNetworkInstance(name, getRequiredKeys(), adapter);
        }
        return sharedAdapter;
    }

    private static String[] getRequiredKeys() {
        return new String[]{StringDecoder.decode(""),
                StringDecoder.decode("")};
    }

    @Override
    public void show(final Activity activity, int i) {
        if (!interstitial.isExpired()) {
            interstitial.show();
        } else {
            VideoConfig.getInstance().onShowFailed(true);
        }
    }

    @Override
    public void load(Activity activity, final int i, final int requestCode) throws JSONException {
        // getString and getJSONObject throw JSONException when a key is missing, and load passes
        // that to its caller instead of reporting a load failure.
        final String slotId = VideoConfig.requests.get(i).params.getString(StringDecoder.decode(""));
        final JSONObject options = VideoConfig.requests.get(i).params.getJSONObject(StringDecoder.decode(""));
        AdColonyNetwork.configure(activity, VideoConfig.requests.get(i).params.getString(StringDecoder.decode("")),
                VideoConfig.requests.get(i).params.getString(StringDecoder.decode("")), options, slotId);
        AdColonyAdOptions request = AdColonyNetwork.createAdOptions(activity);

        AdColonyListener listener = new AdColonyListener(sharedAdapter, i, requestCode);

        // setRewardListener is a static SDK call, so each load replaces the reward listener
        // registered by the previous one.
        AdColony.setRewardListener(listener);
        AdColony.requestInterstitial(slotId, listener, request);
    }
}
