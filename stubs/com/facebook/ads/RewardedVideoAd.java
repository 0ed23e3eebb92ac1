// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (outside code, not here): loads for a placement id; show: impression, completed, closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading succeeds for any non-empty placement id; show in this stub posts impression, completed
 * and closed at once with no video played, unlike Facebook's SDK, which reports completion only
 * after playback.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final RewardedVideoAdListener showListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showListener == null) return;
            showListener.onLoggingImpression(this);
            showListener.onRewardedVideoCompleted();
            showListener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
