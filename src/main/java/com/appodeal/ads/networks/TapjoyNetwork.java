package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

// the Tapjoy SDK as its adapters report it
public class TapjoyNetwork {
    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
