// Stand-in for the Appnext SDK's AppnextAPI (outside code, not here): loadAds gives the count asked for a placement id, each built from the id and its position; an error for none.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppnextAPI {
    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    private final String placementId;
    private AppnextAdListener listener;

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setCreativeType(String creativeType) {
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ads are built locally, never fetched from Appnext's servers.
     */
    public void loadAds(final AppnextAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError("no placement id");
                return;
            }
            ArrayList<AppnextAd> ads = new ArrayList<>(request.getCount());
            for (int i = 0; i < request.getCount(); i++) {
                ads.add(new AppnextAd(placementId, i));
            }
            listener.onAdsLoaded(ads);
        });
    }

    public void adClicked(AppnextAd ad) {
        // no click tracking in the stand-in
    }

    public void adImpression(AppnextAd ad) {
        // no impression tracking in the stand-in
    }
}
