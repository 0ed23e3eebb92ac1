package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.ironsource.mediationsdk.IronSource;

// IronSource's SDK set-up, shared by its adapters
public class IronSourceNetwork {
    public static String getVersion() {
        return NativeBridge.decode("");
    }

    /**
     * The key goes to IronSource.init as passed; setAppKey plays no part in it.
     */
    public static void init(Activity activity, String key) {
        IronSource.init(activity, key);
    }

    // the app key the SDK has ads for
    public static void setAppKey(String key) {
    }
}
