// Stand-in for the Facebook Audience Network SDK's InterstitialAd (outside code, not here): loads for a placement id; show: displayed, closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading succeeds for any non-empty placement id without a request; show in this stub posts
 * displayed, impression and dismissed at once, unlike Facebook's SDK, which keeps the ad on screen
 * until the user closes it.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (listener == null) return;
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError());
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final InterstitialAdListener showListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showListener == null) return;
            showListener.onInterstitialDisplayed(this);
            showListener.onLoggingImpression(this);
            showListener.onInterstitialDismissed(this);
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
