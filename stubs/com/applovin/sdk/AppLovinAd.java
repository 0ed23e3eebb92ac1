// Stand-in for the AppLovin SDK's AppLovinAd (outside code, not here): a received ad.
package com.applovin.sdk;

public class AppLovinAd {
    AppLovinAd() {
    }

    public boolean isVideoAd() {
        // the stand-in has no video creatives
        return false;
    }
}
