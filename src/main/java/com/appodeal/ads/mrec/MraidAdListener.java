/*
 * Reports an InlineAd request's success or failure for one request to the shared BannerConfig as a
 * load or failure, tagged with the position, type and ad instance. Nothing else is relayed.
 */
package com.appodeal.ads.mrec;

import com.appodeal.ads.AdInstance;
import com.appodeal.ads.BannerConfig;
import com.millennialmedia.InlineAd;

class MraidAdListener implements InlineAd.InlineListener {
    private final AdInstance ad;
    private final int position;
    private final int type;

    MraidAdListener(AdInstance ad, int position, int type) {
        this.ad = ad;
        this.position = position;
        this.type = type;
    }

    @Override
    public void onRequestSucceeded(InlineAd inlineAd) {
        BannerConfig.getInstance().onLoaded(position, type, ad);
    }

    @Override
    public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
        BannerConfig.getInstance().onFailed(position, type, ad);
    }
}
