// Stand-in for the Flurry Ads SDK's FlurryAdInterstitial (outside code, not here): fetches for an ad space name; display: video done, close.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A fetch succeeds only for a non-empty ad space name; displayAd in this stub posts display, video
 * completed and close at once, unlike Flurry, which shows the ad full screen until the user closes
 * it.
 */
public class FlurryAdInterstitial {
    private static final int NO_AD_SPACE = 1;

    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        ready = adSpace != null && !adSpace.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ready) {
                listener.onFetched(this);
            } else {
                listener.onError(this, FlurryAdErrorType.FETCH, NO_AD_SPACE);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onClose(this);
        });
    }
}
