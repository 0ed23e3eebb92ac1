/*
 * Relays MRAID interstitial events for one request to the shared VideoConfig, with index in the
 * request id position and slot as the ad type on load results. Hide reports the close first and
 * then finishes the adapter's video activity if there is one. Opening the browser counts as a
 * click, and nothing is reported on show.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoConfig;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

class MraidInterstitialListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {
    private final AdNetworkInstance instance;
    private final int index;
    private final int slot;

    MraidInterstitialListener(AdNetworkInstance adNetworkInstance, int index, int slot) {
        this.instance = adNetworkInstance;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        VideoConfig.getInstance().onLoaded(this.index, this.slot, this.instance);
    }

    @Override
    public void mraidInterstitialNoFill(MRAIDInterstitial interstitial) {
        VideoConfig.getInstance().onLoadFailed(this.index, this.slot, this.instance);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial interstitial) {
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        VideoConfig.getInstance().onClosed(this.index, this.instance);
        // Looked up only after the close is reported. A null activity is skipped, so hide still
        // completes when no activity was opened.
        VideoActivity activity = this.instance.getAdapter().getVideoActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Each browser open is reported as a click, so two opens report two clicks.
     */
    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        VideoConfig.getInstance().onClicked(this.index, this.instance);
    }
}
