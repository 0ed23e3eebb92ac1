package com.startapp.android.publish.ads.b;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * An ad kept in the cache; nothing here gives it a time limit.
 */
public class CachedAd extends Ad {

    public CachedAd(Context context) {
        super(context);
    }

    /**
     * Always false, so a cached ad here never expires.
     */
    public boolean hasAdCacheTtlPassed() {
        return false;
    }
}
