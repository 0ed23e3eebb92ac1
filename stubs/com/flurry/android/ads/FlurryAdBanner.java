// Stand-in for the Flurry Ads SDK's FlurryAdBanner (outside code, not here): fetches for an ad space name, else errors; displayAd: display.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * A fetch succeeds only for a non-empty ad space name; displayAd in this stub just reports display
 * and never draws into the given container, unlike Flurry, which renders the banner there.
 */
public class FlurryAdBanner {
    private static final int NO_AD_SPACE = 1;

    private final String adSpace;
    private FlurryAdBannerListener listener;
    private boolean fetched;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        fetched = adSpace != null && !adSpace.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fetched) {
                listener.onFetched(this);
            } else {
                listener.onError(this, FlurryAdErrorType.FETCH, NO_AD_SPACE);
            }
        });
    }

    public void displayAd() {
        if (!fetched) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDisplay(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
