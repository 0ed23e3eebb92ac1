package com.appodeal.ads.networks;

import app.bootstrap.NativeBridge;

import com.applovin.sdk.AppLovinAd;

// what the AppLovin networks share
public class AppLovinUtils {

    public static String getVersion() {
        return NativeBridge.decode("");
    }

    // what kind of ad AppLovin gave, kept with the shown ad
    public static String getAdInfo(AppLovinAd ad) {
        // One of two fixed labels, chosen by whether AppLovin reports a video ad.
        return ad.isVideoAd() ? NativeBridge.decode("") : NativeBridge.decode("");
    }
}
