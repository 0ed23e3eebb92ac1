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

    FlurryBannerListener(AdController adController, int i, int i2) {
        this.controller = adController;
        this.position = i;
        this.requestId = i2;
    }

    public void onFetched(FlurryAdBanner ad) {
        InterstitialConfig.getInstance().onLoaded(this.position, this.requestId, this.controller);
    }

    public void onError(FlurryAdBanner ad, FlurryAdErrorType type, int errorCode) {
        InterstitialConfig.getInstance().onFailed(this.position, this.requestId, this.controller);
    }

    public void onDisplay(FlurryAdBanner ad) {
    }
}
