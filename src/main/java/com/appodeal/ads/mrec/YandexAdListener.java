/*
 * Forwards Yandex ad events for one request to BannerConfig, tagging each with the AdInstance,
 * position and type given at construction. Loaded and failed map to onLoaded and onFailed, and
 * leaving the application counts as a click. Open and close are ignored.
 */
package com.appodeal.ads.mrec;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.BannerConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

class YandexAdListener implements AdEventListener {
    private final AdInstance ad;
    private final int position;
    private final int type;

    YandexAdListener(AdInstance ad, int position, int type) {
        this.ad = ad;
        this.position = position;
        this.type = type;
    }

    @Override
    public void onAdLoaded() {
        BannerConfig.getInstance().onLoaded(position, type, ad);
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        BannerConfig.getInstance().onFailed(position, type, ad);
    }


    @Override
    public void onAdLeftApplication() {
        BannerConfig.getInstance().onClicked(position, ad);
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }
}
