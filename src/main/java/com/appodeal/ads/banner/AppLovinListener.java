/*
 * Forwards AppLovin load and click callbacks to InterstitialConfig, tagged with the controller,
 * request position and request id captured at construction.
 */
package com.appodeal.ads.banner;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;

class AppLovinListener implements AppLovinAdClickListener, AppLovinAdLoadListener {
    private final AdController controller;
    private final int position;
    private final int requestId;

    AppLovinListener(AdController adController, int position, int requestId) {
        this.controller = adController;
        this.position = position;
        this.requestId = requestId;
    }

    /**
     * Clicks are reported by position and controller only; the request id is not passed.
     */
    public void adClicked(AppLovinAd appLovinAd) {
        InterstitialConfig.getInstance().onClicked(this.position, this.controller);
    }

    public void adReceived(AppLovinAd appLovinAd) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    /**
     * The error code is dropped, so every failure is reported the same way.
     */
    public void failedToReceiveAd(int i) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }
}
