/*
 * Forwards Flurry banner fetch and error events for one request to the shared InterstitialConfig
 * as load success or failure, tagged with the position, request id and controller.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

class FlurryBannerListener implements FlurryAdBannerListener {
    private final AdController controller;
    private final int position;
    private final int requestId;

    FlurryBannerListener(AdController adController, int position, int requestId) {
        this.controller = adController;
        this.position = position;
        this.requestId = requestId;
    }

    public void onFetched(FlurryAdBanner ad) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void onError(FlurryAdBanner ad, FlurryAdErrorType type, int errorCode) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }

    /**
     * Display reports nothing, so this listener passes on only the load outcome.
     */
    public void onDisplay(FlurryAdBanner ad) {
    }
}
