/*
 * Relays Google ad listener events for one request to the shared InterstitialConfig. Load and
 * failure settle the load with the position, request id and controller, and opening counts as a
 * click.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

class GoogleBannerListener extends AdListener {
    private final AdController controller;
    private final int position;
    private final int requestId;

    GoogleBannerListener(AdController adController, int position, int requestId, AdSize adSize) {
        this.controller = adController;
        this.position = position;
        this.requestId = requestId;
    }

    public void onAdLoaded() {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void onAdFailedToLoad(int errorCode) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }

    /**
     * Opening the ad is treated as the click; no separate click callback is relayed.
     */
    public void onAdOpened() {
        InterstitialConfig.getInstance().onClicked(this.position, this.controller);
    }
}
