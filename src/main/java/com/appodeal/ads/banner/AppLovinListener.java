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

    AppLovinListener(AdController adController, int i, int i2) {
        this.controller = adController;
        this.position = i;
        this.requestId = i2;
    }

    public void adClicked(AppLovinAd appLovinAd) {
        InterstitialConfig.getInstance().onClicked(this.position, this.controller);
    }

    public void adReceived(AppLovinAd appLovinAd) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void failedToReceiveAd(int i) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }
}
