/*
 * Reports MRAID interstitial events for one request to the shared VideoConfig and tears down the
 * display on hide. Load and no-fill settle the load, and opening the browser counts as a click.
 * Hide stops the optional AdTracker against the adapter's video activity, reports the close, and
 * then finishes that activity.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdNetworkInstance;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.utils.storage.AdTracker;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

class MraidAdListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {
    private final AdNetworkInstance network;
    private final int requestId;
    private final int adType;
    private final AdTracker tracker;

    MraidAdListener(AdNetworkInstance network, int requestId, int adType, String htmlMarkup, long timestamp,
                    AdTracker tracker) {
        this.network = network;
        this.requestId = requestId;
        this.adType = adType;
        this.tracker = tracker;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        VideoConfig.getInstance().onLoaded(requestId, adType, network);
    }

    @Override
    public void mraidInterstitialNoFill(MRAIDInterstitial interstitial) {
        VideoConfig.getInstance().onLoadFailed(requestId, adType, network);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial interstitial) {
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        // The activity is fetched before anything else, so one reference serves both stopping the
        // tracker and finishing. The tracker is stopped even when the activity is null, but finish
        // runs only when the activity exists.
        VideoActivity activity = network.getAdapter().getVideoActivity();
        if (tracker != null) {
            tracker.stop(activity);
        }
        // The close is reported after tracking stops and before the activity finishes.
        VideoConfig.getInstance().onClosed(requestId, network);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        VideoConfig.getInstance().onClicked(requestId, network);
    }
}
