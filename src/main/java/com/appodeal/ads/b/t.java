package com.appodeal.ads.b;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

class t implements InterstitialListener {
    private final com.appodeal.ads.s a;
    private final int b;
    private final int c;

    t(com.appodeal.ads.s adapter, int position, int requestId) {
        this.a = adapter;
        this.b = position;
        this.c = requestId;
    }

    public void onInterstitialAdReady() {
        try {
            com.appodeal.ads.networks.n.a(this.a.g());
        } catch (Exception e) {
        }
        com.appodeal.ads.q.a().a(this.b, this.c, this.a);
    }

    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        com.appodeal.ads.q.a().b(this.b, this.c, this.a);
    }

    public void onInterstitialAdOpened() {
    }

    public void onInterstitialAdClosed() {
        com.appodeal.ads.q.a().c(this.b, this.a);
    }

    public void onInterstitialAdShowSucceeded() {
        com.appodeal.ads.q.a().a(this.b, this.a);
    }

    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        com.appodeal.ads.q.a().a(true);
    }

    public void onInterstitialAdClicked() {
        com.appodeal.ads.q.a().b(this.b, this.a);
    }
}
