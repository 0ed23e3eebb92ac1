/*
 * Process-wide map from ad id to loaded Ad.
 */
package com.startapp.android.publish.cache;

import com.startapp.android.publish.adsCommon.Ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ads, by id.
 */
public class AdCache {

    private static final AdCache instance = new AdCache();
    private final Map<String, Ad> ads = new HashMap<String, Ad>();

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * Both lookups lock this cache and return null for an unknown id.
     */
    public synchronized Ad getAd(String adId) {
        return ads.get(adId);
    }

    public synchronized Ad getCachedAd(String adId) {
        return ads.get(adId);
    }
}
