/*
 * Relays Facebook AdView load, error and click events to InterstitialConfig for one request
 * position and id; impression logging is ignored.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookListener implements AdListener {
    private final AdController controller;
    private final int position;
    private final int requestId;

    FacebookListener(AdController adController, int position, int requestId) {
        this.controller = adController;
        this.position = position;
        this.requestId = requestId;
    }

    public void onAdLoaded(Ad ad) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void onError(Ad ad, AdError adError) {
        // The failed ad is destroyed before the failure is reported, so the same view is not
        // usable after an error.
        ad.destroy();
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }

    public void onAdClicked(Ad ad) {
        InterstitialConfig.getInstance().onClicked(this.position, this.controller);
    }

    public void onLoggingImpression(Ad ad) {
    }
}
