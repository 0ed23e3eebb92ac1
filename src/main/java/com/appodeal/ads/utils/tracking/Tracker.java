package com.appodeal.ads.utils.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.utils.ClickHandler;

import org.json.JSONObject;

// tracks an ad for an app: its impression and click URLs, from the ad's JSON
public class Tracker {
    private final JSONObject data;

    public Tracker(JSONObject data) {
        this.data = data;
    }

    // the ad is not shown to a user who has the advertised app already
    public boolean isAvailable(Context context) {
        // Any installed package of that name hides the ad; NameNotFoundException means it may be
        // shown.
        try {
            context.getPackageManager().getPackageInfo(data.optString(NativeBridge.decode("")), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public void trackImpression(Context context) {
        AdUtils.trackUrl(data.optString(NativeBridge.decode("")), ClickHandler.executor);
    }

    public void trackClick(Context context) {
        AdUtils.trackUrl(data.optString(NativeBridge.decode("")), ClickHandler.executor);
    }
}
