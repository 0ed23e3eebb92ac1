package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

// the StartApp SDK as its adapters report it
public class StartAppNetwork {
    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
