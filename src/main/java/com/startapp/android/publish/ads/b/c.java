package com.startapp.android.publish.ads.b;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * An ad kept in the cache for a limited time.
 */
public class c extends Ad {

    private final long loadedTime = System.currentTimeMillis();
    // null: no limit
    private Long adCacheTtl;

    public c(Context context) {
        super(context);
    }

    public boolean hasAdCacheTtlPassed() {
        return adCacheTtl != null && System.currentTimeMillis() - loadedTime > adCacheTtl;
    }
}
