package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Tracks an ad's view for its impression: once the view is seen long enough, the ad records the impression.
 */
class AdRenderer extends ImpressionTrackerRegistry {

    /**
     * Each impression calls recordImpression on the ad with the view that was tracked. The
     * activity listener overrides nothing.
     */
    void startTracking(@NonNull Context context, @NonNull View view, @NonNull final NativeContainer ad,
                       @NonNull AdCacheConfig.ImageConfig imageConfig) {
        ImpressionTracker tracker = a(context, imageConfig, new ImpressionTracker.TrackerListener() {
            @Override
            public void onImpression(View trackedView, Object adData) {
                ad.recordImpression(trackedView);
            }
        }, new ActivityTracker.EventListener() {
        });
        tracker.addView(view, ad, imageConfig.getMinQuality(), imageConfig.getMaxSize());
    }

    /**
     * With a null context, tracking is not stopped.
     */
    void stopTracking(Context context, @NonNull NativeContainer ad) {
        if (null != context) {
            a(context, ad);
        }
    }
}
