// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd (outside code, not here): loads once an app key is set; showAd: expanded, dismissed.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Load succeeds only when an app key was registered; showAd in this stub reports expanded then
 * dismissed at once, unlike the Amazon SDK, which shows the ad until the user closes it.
 */
public class InterstitialAd implements Ad {
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        ready = AdRegistration.hasAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ready) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad(this, new AdError());
            }
        });
        return true;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdExpanded(this);
            listener.onAdDismissed(this);
        });
        return true;
    }
}
