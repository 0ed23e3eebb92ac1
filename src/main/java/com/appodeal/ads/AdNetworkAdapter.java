package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.utils.tracking.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

// a native network: loads native ads for a request of Native
public abstract class AdNetworkAdapter {
    protected List<NativeAdBase> loadedAds;
    private String name;

    /**
     * requiredCount caps how many ads notifyAdsLoaded hands on.
     */
    public abstract void loadAds(Activity activity, int nativeId, int requestId, int requiredCount) throws JSONException;

    public boolean isCacheable() {
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetworkName() {
        return name;
    }

    // hands the loaded ads, at most the number asked for, to the controller
    protected void notifyAdsLoaded(int nativeId, int requestId, AdNetworkWrapper wrapper, int requiredCount) {
        // loadedAds must be set. subList is a view of it, so later changes show through. For
        // example, 5 loaded with 3 asked gives items 0 to 2; 2 loaded with 3 asked gives both.
        Native.getController().onLoaded(nativeId, requestId, wrapper,
                loadedAds.subList(0, Math.min(requiredCount, loadedAds.size())));
    }

    // the tracker of an ad whose JSON names the advertised app and its tracking URLs
    protected Tracker createTracker(Activity activity, JSONObject data, String trackingUrl) {
        // Only the JSON data reaches the Tracker.
        return new Tracker(data);
    }
}
