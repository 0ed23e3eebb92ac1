/*
 * Relays Amazon ad events for one request to the shared InterstitialConfig. Load and load failure
 * are reported with the position, request id and controller. Expansion counts as a click, reported
 * with the position and controller, and dismissal reports nothing.
 */
package com.appodeal.ads.banner;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;

public class AmazonBannerListener implements AdListener {
    private final AdController controller;
    private final int position;
    private final int requestId;

    AmazonBannerListener(AdController adController, int position, int requestId) {
        this.controller = adController;
        this.position = position;
        this.requestId = requestId;
    }

    public void onAdLoaded(Ad ad) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void onAdFailedToLoad(Ad ad, AdError adError) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }

    /**
     * Expansion is the only event here that counts as a click.
     */
    public void onAdExpanded(Ad ad) {
        InterstitialConfig.getInstance().onClicked(this.position, this.controller);
    }

    public void onAdDismissed(Ad ad) {
    }
}
