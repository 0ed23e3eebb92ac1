package com.inmobi.ads;

import android.support.annotation.NonNull;

/**
 * An {@link ActivityTracker} for views outside an activity, which has no pre-draw pass to follow: it checks them
 * on its own interval after each change.
 */
final class NonActivityViewTracker extends ActivityTracker {
    private final AdCacheConfig.ImageConfig config;

    NonActivityViewTracker(@NonNull EventListener eventListener, @NonNull AdCacheConfig.ImageConfig config) {
        super(eventListener);
        this.config = config;
    }

    @Override
    protected int getThreshold() {
        // The thumbnail width from the image config serves as the threshold.
        return config.getThumbnailWidth();
    }

    @Override
    protected void onReset() {
    }
}
