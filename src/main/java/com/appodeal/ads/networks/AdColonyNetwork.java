package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;

import org.json.JSONObject;

// AdColony's SDK set-up, shared by its adapters
public class AdColonyNetwork {
    public static boolean active;

    public static String getVersion() {
        return NativeBridge.decode("");
    }

    // starts the SDK for the app id and the zone about to be requested
    public static void configure(Activity activity, String appId, String userId, JSONObject options, String zoneId) {
        AdColony.configure(activity, appId, zoneId);
    }

    /**
     * A fresh set of options on every call, with nothing applied to it.
     */
    public static AdColonyAdOptions createAdOptions(Activity activity) {
        return new AdColonyAdOptions();
    }
}
