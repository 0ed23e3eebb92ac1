/*
 * Reports a MoPub banner's load or failure for one request to the shared BannerConfig, with the
 * position, type and ad instance. No other banner event is relayed.
 */
package com.appodeal.ads.mrec;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.BannerConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class MoPubAdListener implements MoPubView.BannerAdListener {
    private final AdInstance ad;
    private final int position;
    private final int type;

    MoPubAdListener(AdInstance ad, int position, int type) {
        this.ad = ad;
        this.position = position;
        this.type = type;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        BannerConfig.getInstance().onLoaded(position, type, ad);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        BannerConfig.getInstance().onFailed(position, type, ad);
    }
}
