package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

// what the Facebook networks share
public class FacebookUtils {

    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
