package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

// Flurry's SDK set-up, shared by its adapters
public class FlurrySdk {
    public static String getVersion() {
        return NativeBridge.decode("");
    }

    // the ads run within the agent's session, which the adapter builds next; nothing else to set up
    public static void init(Activity activity) {
    }
}
