/*
 * Forwards Yandex banner events for one load to InterstitialConfig, tagged with the position and
 * type captured when load created this listener. A successful load and a failed load map directly
 * to onLoaded and onFailed. Leaving the application is reported as a click, and open and close
 * events are ignored.
 */
package com.appodeal.ads.banner;

import com.appodeal.ads.AdController;
import com.appodeal.ads.InterstitialConfig;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

class YandexBannerListener implements AdEventListener {
    private final AdController adWrapper;
    private final int loadingAdPosition;
    private final int loadingAdType;

    YandexBannerListener(AdController adWrapper, int loadingAdPosition, int loadingAdType) {
        this.adWrapper = adWrapper;
        this.loadingAdPosition = loadingAdPosition;
        this.loadingAdType = loadingAdType;
    }

    @Override
    public void onAdLoaded() {
        InterstitialConfig.getInstance().onLoaded(loadingAdPosition, loadingAdType, adWrapper);
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        InterstitialConfig.getInstance().onFailed(loadingAdPosition, loadingAdType, adWrapper);
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {
        // Unlike the load callbacks, the click report passes no ad type.
        InterstitialConfig.getInstance().onClicked(loadingAdPosition, adWrapper);
    }

    @Override
    public void onAdClosed() {

    }

}
