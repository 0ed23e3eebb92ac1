/*
 * Keeps one process-wide cache of prefetched interstitial ad units, each keyed by the AdRequest
 * that produced it. A unit is dropped once the time since its load passes the TTL configured for
 * its ad spot. The single lazily built instance listens for config updates and for memory
 * callbacks, and under memory pressure it destroys every cached unit on the main thread.
 * refreshAll trims the requests tracked in AdRequestStore, evicts expired units and then posts a
 * load for each tracked request. getAdUnit removes any fresh unit it returns, so each cached unit
 * is handed out at most once.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import bcegp.SXbbk;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdUnitManager caches prefetched ad units keyed by their ad request.
 * Each cached unit expires after the TTL configured for its ad spot.
 */

public final class AdUnitManager implements ConfigManager.ConfigListener {
    private final static String TAG = AdUnitManager.class.getSimpleName();

    /**
     * Guards only the creation of the singleton in getInstance; the cache map and config are read
     * and written without it.
     */
    private final static Object lock = new Object();

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully constructed manager
     * published by another thread.
     */
    private static volatile AdUnitManager instance;

    /**
     * Static but assigned in the constructor, so it stays null until getInstance has run once; the
     * concurrent map lets the main-thread runnables and callers on other threads touch it
     * together.
     */
    private static ConcurrentHashMap<AdRequest, AdUnit> adUnits;

    /**
     * Replaced as a whole by onConfigUpdated; every method reads this field at use time, so new
     * limits and TTLs apply from the next call.
     */
    private static AdCacheConfig config;

    /**
     * Gets instance of AdUnitManager
     */
    public static AdUnitManager getInstance() {
        // Double-checked locking: the volatile field is read once into a local so the common path
        // takes no lock.
        AdUnitManager result = instance;
        if (null == result) {
            synchronized (lock) {
                // Read again under the lock because another thread may have created the instance
                // between the first check and taking the lock.
                result = instance;
                if (null == result) {
                    result = new AdUnitManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    private AdUnitManager() {
        // Initial capacity 8, load factor 0.9 and concurrency level 3.
        adUnits = new ConcurrentHashMap<>(8, 0.9f, 3);

        config = new AdCacheConfig();

        ConfigManager.a().a(config, this);

        registerMemoryCallbacks();

        // The same name and extras are passed again from onConfigUpdated, so EventDispatcher
        // follows the current cache config.
        EventDispatcher.getInstance().loadConfig(config.getName(), config.getExtras());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerMemoryCallbacks() {
        Application application = (Application) com.inmobi.commons.a.SdkContext.getContext();
        // With no context, no memory callbacks are registered and cached units are never released
        // for memory pressure.
        if (null == application) {
            return;
        }
        // On API 14 and above only the running-critical trim level triggers a release; older
        // devices fall back to onLowMemory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    // Every other trim level is ignored and the cache is kept.
                    if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                        releaseAllUnits();
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {

                }
            });
        } else {
            application.registerComponentCallbacks(new ComponentCallbacks() {

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    releaseAllUnits();
                }
            });
        }
    }

    private void releaseAllUnits() {
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        if (null == context) {
            return;
        }
        // Destruction is posted to the main looper, so it runs later on the main thread, not
        // inside the memory callback.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu(""));
                    Iterator<Map.Entry<AdRequest, AdUnit>> it = adUnits.entrySet().iterator();
                    while (it.hasNext()) {
                        ((AdUnit) it.next().getValue()).destroy();
                        // Removing through the iterator drops the entry just destroyed; a failed
                        // destroy ends the loop, and the entries not yet reached stay cached.
                        it.remove();
                    }
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu("")
                                    + e.getMessage());
                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                }
            }
        });
    }

    @Override
    public void onConfigUpdated(ConfigSection cfg) {
        // The cast requires the updated section to be an AdCacheConfig.
        config = (AdCacheConfig) cfg;
        EventDispatcher.getInstance().loadConfig(config.getName(), config.getExtras());
    }

    /**
     * Report active ad requests, removes expired units and loads pending ad requests
     */
    public void refreshAll() {
        // Trimming the tracked requests runs first, so loadPendingAds then loads only requests
        // that survived the TTL check, into a cache already cleared of expired units.
        reportActiveCount();

        removeExpiredUnits();

        loadPendingAds();
    }

    /**
     * Report active ad requests and removes expired units
     */
    public void reportAndEvict() {
        reportActiveCount();

        removeExpiredUnits();
    }

    /**
     * Retrieves {@link AdUnit} for the given ad request
     */
    AdUnit getAdUnit(AdRequest adRequest) {
        // With prefetch disabled, the call returns null without counting the request or touching
        // the cache.
        if (!config.getPrefetchConfig().isEnabled()) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            ("") + adRequest.getRowId() + SXbbk.spu
                            ("") + adRequest.getName());
            return null;
        }
        // The request is recorded in AdRequestStore even when the lookup below misses, so a later
        // refreshAll can prefetch it.
        reportRequestCount(adRequest);

        // The lookup depends on AdRequest's equals and hashCode matching the key used in loadAd.
        AdUnit ret = adUnits.get(adRequest);
        if (null == ret) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") + adRequest.getRowId() + SXbbk
                            .spu("") + adRequest.getName());
        } else if (isExpired(ret)) {
            // An expired unit is destroyed and removed, and the caller gets null instead of a
            // stale ad.
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") +
                            adRequest.getRowId() + SXbbk.spu("") + adRequest.getName());
            ret.destroy();
            adUnits.remove(adRequest);
            reportAdUnitWithKey
                    (SXbbk.spu(""), ret);
            ret = null;
        } else {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu("") +
                            adRequest.getRowId() + SXbbk.spu("") + adRequest.getName());
            // The entry is removed as it is served, so the same unit is never returned twice; a
            // later refreshAll may load a new one for this request.
            AdUnit adUnit = adUnits.get(adRequest);
            adUnits.remove(adRequest);
            reportAdUnit(adUnit);
        }
        return ret;
    }

    /**
     * Collects the spot id, placement type and params of a served unit into a map under fixed
     * keys.
     */
    private void reportAdUnit(AdUnit adUnit) {
        Map<String, Object> data = new HashMap<>();
        data.put(SXbbk.spu(
                ""), adUnit.getAdSpotId());
        data.put(SXbbk.spu
                (""), adUnit.getPlacementType());
        data.put(SXbbk.spu
                (""), adUnit.getParams());
    }

    /**
     * Same fields as reportAdUnit, with the given state string added under its own key.
     */
    private void reportAdUnitWithKey(String state, AdUnit adUnit) {
        Map<String, Object> data = new HashMap<>();
        data.put(SXbbk.spu(""), state);
        data.put(SXbbk.spu(""), adUnit.getAdSpotId());
        data.put(SXbbk.spu(""), adUnit.getPlacementType());
        data.put(SXbbk.spu(""), adUnit.getParams());
    }

    /**
     * The single request is wrapped in a list for insertAndTrim, which is given the prefetch
     * limit; an event with the returned count is tracked only when that count is positive.
     */
    private void reportRequestCount(AdRequest adRequest) {
        List<AdRequest> temp = new ArrayList<>();
        temp.add(adRequest);

        int trackers = AdRequestStore.getInstance().insertAndTrim(temp, config.getPrefetchConfig()
                .getLimit());

        if (0 < trackers) {
            Map<String, Object> data = new HashMap<>();
            data.put(SXbbk.spu(""), trackers);
            EventDispatcher.getInstance().trackEvent(SXbbk.spu(
                    ""), SXbbk.spu
                    (""), data);
        }
    }

    private void reportActiveCount() {
        if (!config.getPrefetchConfig().isEnabled()) {
            return;
        }
        // Tracked requests older than the prefetch TTL are deleted; the event below is tracked
        // only when the returned count is positive.
        int activeCount = AdRequestStore.getInstance().deleteOlderThan(config.getPrefetchConfig().getTtlSeconds());
        if (0 < activeCount) {
            try {
                Map<String, Object> audit = new HashMap<>();
                audit.put(SXbbk.spu
                        (""), SXbbk.spu(""));
                audit.put(SXbbk.spu
                        (""), activeCount);

                EventDispatcher.getInstance().trackEvent(SXbbk.spu(""),
                        SXbbk.spu(""), audit);
            } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        SXbbk.spu
                                ("") + e.getMessage() +
                                SXbbk.spu
                                        (""));
            }
        }

    }

    /**
     * Each expired entry leaves the map at once, while its destroy runs later on the main thread,
     * so no lookup can return a unit that is about to be destroyed.
     */
    private void removeExpiredUnits() {
        Iterator<Map.Entry<AdRequest, AdUnit>> it = adUnits.entrySet().iterator();
        try {
            while (it.hasNext()) {
                final Map.Entry<AdRequest, AdUnit> entry = it.next();
                final AdUnit unit = entry.getValue();
                if (isExpired(unit)) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu
                                    ("") + entry.getKey()
                                    .getRowId() + SXbbk.spu
                                    ("") + entry.getKey().getName());

                    // The unit is destroyed on the main thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                unit.destroy();
                            } catch (Exception e) {
                                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                        SXbbk.spu
                                                ("") + e.getMessage());
                                Logger.log(Logger.InternalLogLevel.DEBUG, SXbbk.spu
                                        (""), SXbbk.spu
                                        (""));
                                EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                            }
                        }
                    });
                    it.remove();
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            ("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        }
    }

    /**
     * Units still loading never count as expired, whatever their age. Otherwise the per-spot TTL
     * is turned into nanoseconds: with a TTL of 3600 s the limit is 3,600,000,000,000 ns, so a
     * unit loaded 3601 s ago is expired. The 1000L factors keep the product in long arithmetic,
     * and System.nanoTime measures elapsed time independent of the wall clock.
     */
    private boolean isExpired(AdUnit adUnit) {
        if (adUnit.getState() == AdUnit.AdState.STATE_LOADING) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            (""));
            return false;
        }
        return (System.nanoTime() - adUnit.getLoadTimeNanos()) > config.getEntry(adUnit
                .getAdSpotId()).getTtlSeconds()
                * 1000L * 1000L * 1000L;
    }

    private void loadPendingAds() {
        if (!config.getPrefetchConfig().isEnabled()) {
            return;
        }
        // The cast requires AdRequestStore to return an ArrayList.
        ArrayList<AdRequest> pendingAdRequests = (ArrayList<AdRequest>) getAdRequests();
        for (int i = 0; i < pendingAdRequests.size(); i++) {
            // Each loadAd only posts a runnable, so all loads happen later on the main thread, one
            // after another.
            loadAd(pendingAdRequests.get(i));
        }
    }

    /**
     * Load an ad for the given ad request
     */
    public void loadAd(final AdRequest adRequest) {
        // The unit is created on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stale units are evicted before the checks so that a full cache can make room
                    // for this request.
                    evictStaleUnits();

                    // A request already in the cache is skipped, so repeated refreshes never
                    // create a second unit for it.
                    if (!(config.getPrefetchConfig().isEnabled()) || adUnits.containsKey(adRequest)) {
                        return;
                    }

                    Logger.log(Logger.InternalLogLevel.INTERNAL,
                            TAG, SXbbk.spu
                                    ("") +
                                    adRequest.getRowId() + SXbbk.spu
                                    ("") + adRequest.getName());


                    // Headers are filled only when none exist and a name is present, giving a
                    // one-entry map that becomes the unit's params below.
                    if (null == adRequest.getHeaders() && null != adRequest.getName()) {
                        Map<String, String> params = new HashMap<>();
                        params.put(SXbbk.spu(
                                ""), adRequest.getName());
                        adRequest.setHeaders(params);
                    }

                    // The listener is bound to this request so that a failed load can remove
                    // exactly this cache entry.
                    InterstitialAdUnit adUnit = InterstitialAdUnit.cache.getOrCreate(hashCode(), com.inmobi.commons.a.SdkContext.getContext(), adRequest.getRowId(), new
                            PrefetchAdListener(adRequest));

                    adUnit.setContentUrl(adRequest.getResponse());
                    adUnit.setParams(adRequest.getHeaders());
                    adUnit.setRenderPending(true);
                    adUnit.setMonetizationContext(InMobiAdRequest.MonetizationContext
                            .MONETIZATION_CONTEXT_ACTIVITY);

                    // The entry is stored before checkDependencies starts the unit, so a failure
                    // reported through the listener finds the entry and removes it.
                    adUnits.put(adRequest, adUnit);

                    adUnit.checkDependencies();
                } catch (Exception e) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            SXbbk.spu
                                    ("") + e.getMessage());
                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                }
            }
        });
    }

    private void evictStaleUnits() {
        // Eviction runs only when the cache has reached the prefetch limit; with a limit of 5 and
        // 5 cached units the sweep below runs.
        if (adUnits.size() < config.getPrefetchConfig().getLimit()) {
            // There is room in the cache. Bail.
            return;
        }
        ArrayList<AdRequest> activeRequests = (ArrayList<AdRequest>) AdRequestStore.getInstance()
                .getAllEntries();
        Iterator<Map.Entry<AdRequest, AdUnit>> it = adUnits.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<AdRequest, AdUnit> entry = it.next();
            // Units whose request is still tracked in AdRequestStore are kept, so if every key is
            // tracked the cache stays at or above the limit.
            if (activeRequests.contains(entry.getKey())) {
                continue;
            }
            // Destroying here is on the main thread because this method is only called from
            // loadAd's posted runnable.
            entry.getValue().destroy();
            it.remove();
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            ("") + entry.getKey()
                            .getRowId() + SXbbk.spu
                            ("") + entry.getKey().getName());
        }
    }

    /**
     * Listener for a prefetched unit; most callbacks do nothing, and the stored request only lets
     * a failure clear its own cache entry.
     */
    private static class PrefetchAdListener implements AdUnit.AdUnitListener {
        private AdRequest request;

        PrefetchAdListener(AdRequest request) {
            this.request = request;
        }

        @Override
        public void onAdLoaded(AdUnit adUnit) {

        }

        @Override
        public void onAdStatusChanged(AdUnit adUnit, boolean ready) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            ("") + ready);
        }

        @Override
        public void onAdDisplayed() {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu(""));
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdExpanded() {

        }

        @Override
        public void onAdCollapsed() {

        }

        @Override
        public void onAdRewarded(@NonNull Map<Object, Object> map) {

        }

        @Override
        public void onUserLeftApplication() {

        }

        @Override
        public void onRewardsUnlocked(@NonNull Map<Object, Object> map) {

        }

        @Override
        public void onAdRequestFailed(AdUnit adUnit, InMobiAdRequestStatus status) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    SXbbk.spu
                            ("") + status.getMessage());
            // Removing the entry lets a later loadAd for the same request pass the containsKey
            // check and try again.
            adUnits.remove(request);
            // Only a no-fill status is passed back to the unit; other failures are logged and the
            // entry removed.
            if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                adUnit.notifyNoFill
                        (SXbbk.spu
                                (""), SXbbk.spu(""));
            }
        }

        @Override
        public void onAdWillClose() {

        }
    }

    /**
     * Returns all of the tracked {@link AdRequest} objects.
     */
    private List<AdRequest> getAdRequests() {
        return AdRequestStore.getInstance().getAllEntries();
    }

    /**
     * Returns the value stored under a fixed key, or null when the map is null.
     */
    public static String getMapValue(Map<String, String> map) {
        return map == null ? null : map.get(SXbbk.spu(""));
    }

}
