/*
 * Serves ads for a fetch request from a shared AdStore cache and falls back to, or tops up from, a
 * network request whose result comes back through the ResponseListener methods on this object. A
 * call to a(AdFetchRequest) stores the request in adRequest, and the response handlers and the
 * asset listener later read that field, so only the most recent request is tracked. The adServed
 * flag records whether an ad has already been handed out, and the response handlers use it to
 * decide whether to deliver or report failure. Asset downloads for served ads are tracked through
 * AdAssetCache, and the results are passed on to the Listener.
 */
package com.inmobi.ads;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.bootstrap.SXbbk;

import com.inmobi.commons.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one in-flight request at a time: starting a new request replaces adRequest and clears
 * adServed.
 */
class AdFetcher implements AdRequestCallback.ResponseListener {
    private static final String logTag = AdFetcher.class.getSimpleName();
    @NonNull
    private final Listener callback;
    @NonNull
    private final AdStore adCache;
    /**
     * Becomes true once a cached or fetched ad is handed to the callback; this stops the response
     * handlers from reporting a failure or delivering a second ad.
     */
    private boolean adServed = false;
    /**
     * The SystemClock.elapsedRealtime() value taken just before the latest network request is
     * sent, used for the cooldown check and for the latency values in events.
     */
    private long requestStartTime = 0L;
    @Nullable
    private AdFetchRequest adRequest;

    public AdFetcher(Listener requestCallback) {
        callback = requestCallback;
        // The store is a process-wide instance, so every fetcher reads and changes the same cached
        // ads.
        adCache = AdStore.getInstance();
    }

    private void resetRequest() {
        adRequest = null;
    }

    public boolean a() {
        return adServed;
    }

    @Nullable
    public String a(AdFetchRequest request) throws AdFetchErrors.CooldownException {
        // Both flags are reset before the new request is stored, so state from an earlier request
        // cannot leak into this one.
        resetRequest();
        adServed = false;
        adRequest = request;

        String requestId = null;
        // Only requests whose i() equals this constant go through the cache-first path; every
        // other request goes to a(false).
        if (SXbbk.spu("").equals(adRequest.i())) {
            // Expired entries are deleted before counting, so stale ads are neither counted nor
            // served.
            int deleted = adCache.deleteExpired(adRequest.i(), adRequest.getEntryConfig().getTtlSeconds());
            if (deleted > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put(SXbbk.spu(""), deleted);
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
            }

            List<CachedAd> cachedAds = adCache.fetchAds(adRequest.d(), adRequest.l(), adRequest.getMonetizationContext());
            int count = cachedAds.size();
            // The cache is empty, so a network request is the only source; the cooldown guard
            // throws instead of sending one too soon.
            if (count == 0) {
                adServed = false;
                // For example, if the last request started at 10,000 ms and the cooldown is 5 s, a
                // call at 13,000 ms gives 3,000 < 5,000, so it throws.
                if (isWithinCooldown(adRequest.getCoolDownSeconds())) {
                    throw new AdFetchErrors.CooldownException(SXbbk.spu(""));
                }
                Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                requestId = requestFromNetwork(adRequest, false);
            } else if (count - 1 < adRequest.getEntryConfig().getMinSize()) {
                adServed = true;
                if (SXbbk.spu("").equalsIgnoreCase(cachedAds.get(0).getRedirectUrl())) {
                    callback.a(adRequest.d(), true, cachedAds.get(0), cachedAds.get(0).getTimestampNanos());
                    registerTrackers(cachedAds.get(0));
                    // The first cached ad has already been delivered by this point, so a cooldown
                    // exception here only skips the refill.
                    if (isWithinCooldown(adRequest.getCoolDownSeconds())) {
                        throw new AdFetchErrors.CooldownException(SXbbk.spu(""));
                    }
                    Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                    requestId = requestFromNetwork(adRequest, true);
                } else {
                    requestId = a(true);
                }
            } else {
                // Enough ads stay cached after serving this one, so no network request is made and
                // the ad's getExtras() value is returned as the id.
                Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
                adServed = true;
                requestId = cachedAds.get(0).getExtras();
                if (SXbbk.spu("").equalsIgnoreCase(cachedAds.get(0).getRedirectUrl())) {
                    callback.a(adRequest.d(), true, cachedAds.get(0), cachedAds.get(0).getTimestampNanos());
                    registerTrackers(cachedAds.get(0));
                } else {
                    requestId = a(false);
                }
            }
        } else {
            requestId = a(false);
        }

        return requestId;
    }

    /**
     * Tries the cache through the six-argument lookup and sends a network request only when it
     * yields nothing. On a hit, it returns the ad's getExtras() value as the request id.
     */
    String a(boolean backfill) {
        CachedAd ad = a(adRequest.d(), adRequest.i(), adRequest.l(), adRequest.getEntryConfig().getMinSize(), adRequest.getEntryConfig().getTtlSeconds(), adRequest.getMonetizationContext());
        if (ad == null) {
            return requestFromNetwork(adRequest, backfill);
        } else {
            callback.a(adRequest.d(), ad);
            if (SXbbk.spu("").equalsIgnoreCase(ad.getRedirectUrl())) {
                registerTrackers(ad);
            }
            return ad.getExtras();
        }
    }

    // Adds the backfill flag to the request's parameters unless it is already present.
    private void setRequestFlag(AdFetchRequest request, boolean backFill) {
        if (null != request) {
            Map<String, String> overrideParams = request.getCustomParams();
            if (null == overrideParams) {
                overrideParams = new HashMap<>();
            }

            // A value already in the custom params wins, so a caller-supplied flag is never
            // overwritten; setCustomParams is called only when the key is added.
            if (!overrideParams.containsKey(SXbbk.spu(""))) {
                overrideParams.put(SXbbk.spu(""), String.valueOf(backFill ? 1 : 0));
                request.setCustomParams(overrideParams);
            }
        }
    }

    private boolean isWithinCooldown(int requestCoolDownSeconds) {
        // Compares milliseconds: the cooldown seconds are multiplied by 1000 before being compared
        // with the time elapsed since requestStartTime.
        return SystemClock.elapsedRealtime() - requestStartTime < requestCoolDownSeconds * 1000;
    }

    @Nullable
    CachedAd a(long placementId, String request, String extras, int prefetch, long expiry, InMobiAdRequest.MonetizationContext monetizationContext) {
        int deleted = adCache.deleteExpired(request, expiry);

        if (deleted > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), deleted);
            callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
        }

        int cached = adCache.countAds(placementId, extras, monetizationContext);
        if (cached == 0) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""));
        } else {
            CachedAd ad = adCache.fetchAd(placementId, extras, monetizationContext);
            if (ad != null) {
                adServed = true;
                Map<String, Object> params = new HashMap<>();
                params.put(SXbbk.spu(""), ad.getExtras());
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);

                // Refill the cache in the background when it runs low.
                if ((cached - 1) < prefetch && adRequest != null) {
                    requestFromNetwork(adRequest, true);
                }
                return ad;
            }
        }
        return null;
    }

    @Nullable
    CachedAd a(long placementId, String request, String extras, long expiry, InMobiAdRequest.MonetizationContext monetizationContext) {
        int deleted = adCache.deleteExpired(request, expiry);

        if (deleted > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), deleted);
            callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
        }

        List<CachedAd> ads = adCache.fetchAds(placementId, extras, monetizationContext);
        if (ads != null && ads.size() > 0) {
            return ads.get(0);
        }
        return null;
    }

    boolean a(long placementId, @Nullable String extras, InMobiAdRequest.MonetizationContext monetizationContext) {
        // True when at least one ad matches the placement, extras and monetization context.
        return adCache.countAds(placementId, extras, monetizationContext) != 0;
    }

    void a(CachedAd ad) {
        adCache.removeAd(ad);
    }

    @NonNull
    private String requestFromNetwork(AdFetchRequest request, boolean backfill) {
        setRequestFlag(request, backfill);
        AdNetworkRequest requestParams = new AdNetworkRequest(request.getUrl(), request.d(), request.getIdProvider());
        requestParams.d(request.getContentUrl());
        requestParams.a(request.getRequestParams());
        requestParams.a(request.i());
        requestParams.b(request.j());
        requestParams.a(request.getEntryConfig().getPriority());
        requestParams.b(request.getCustomParams());
        requestParams.b(request.j());
        requestParams.c(request.l());
        // Timeouts are given in seconds and converted here, so 30 becomes 30,000 ms for both
        // connect and read.
        requestParams.setConnectTimeout(request.getTimeoutSeconds() * 1000);
        requestParams.setReadTimeout(request.getTimeoutSeconds() * 1000);
        requestParams.a(request.getMonetizationContext());
        // Recorded just before send, so the cooldown and latency measurements start from the
        // moment the request goes out.
        requestStartTime = SystemClock.elapsedRealtime();
        new AdRequestCallback(requestParams, this).send();
        Map<String, Object> params = new HashMap<>();
        params.put(SXbbk.spu(""), request.m());
        params.put(SXbbk.spu(""), requestParams.f());
        callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
        return requestParams.f();
    }

    @Override
    public void onAdFetchSucceeded(AdResponse response) {
        // A null list means the body could not be parsed or every ad in it was rejected, and it is
        // reported as an internal error. An empty list means the response held no ads and is
        // reported as no fill.
        List<CachedAd> cachedAds = c(response);
        if (cachedAds == null) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + response.getResponse());
            if (!adServed) {
                callback.a(adRequest.d(), new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
            }
        } else {
            if (cachedAds.size() == 0) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + response.getResponse());
                Map<String, Object> params = new HashMap<>();
                params.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - requestStartTime);
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
                if (!adServed) {
                    callback.a(adRequest.d(), new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put(SXbbk.spu(""), cachedAds.size());
                params.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - requestStartTime);
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
                String redirectURL = cachedAds.get(0).getRedirectUrl();
                CachedAd topAd = cachedAds.get(0);
                // A null redirect URL leaves the fetched ads unsaved and undelivered.
                if (redirectURL != null) {
                    String upperCaseUrl = redirectURL.toUpperCase(Locale.ENGLISH);
                    if (upperCaseUrl.equals(SXbbk.spu("")) || upperCaseUrl.equals(SXbbk.spu(""))) {
                        // The first ad is handed out directly unless one was already served.
                        int offset = adServed ? 0 : 1;
                        adCache.saveAds(cachedAds.subList(offset, cachedAds.size()), adRequest.getEntryConfig().getMaxSize(), adRequest.i());
                        if (!adServed) {
                            callback.a(adRequest.d(), topAd);
                        }
                    } else if (upperCaseUrl.equals(SXbbk.spu(""))) {
                        if (SXbbk.spu("").equals(adRequest.i())) {
                            adCache.saveAds(cachedAds.subList(0, cachedAds.size()), adRequest.getEntryConfig().getMaxSize(), adRequest.i());
                            if (!adServed) {
                                callback.a(adRequest.d(), true, topAd, topAd.getTimestampNanos());
                            }
                        } else if (SXbbk.spu("").equals(adRequest.i())) {
                            adCache.saveAds(cachedAds, adRequest.getEntryConfig().getMaxSize(), adRequest.i());
                            if (!adServed) {
                                // The ad delivered is the one the store now returns first, which
                                // may differ from the first fetched ad; the first fetched ad is
                                // used only when the store returns null.
                                CachedAd candidate = adCache.fetchAd(adRequest.d(), adRequest.l(), adRequest.getMonetizationContext());
                                if (candidate != null) {
                                    topAd = candidate;
                                }
                                callback.a(adRequest.d(), topAd);
                            }
                        }
                        // Runs for this redirect type whichever i() branch matched, so asset
                        // preloading starts even when no ad was delivered.
                        registerTrackers(topAd);
                    } else {
                        // An unknown redirect type is logged, and the fetched ads are dropped.
                        Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + redirectURL);
                    }
                }
            }
        }
    }

    // Starts preloading the ad's assets; the listener is registered on the first one only.
    private void registerTrackers(CachedAd ad) {
        // Only ads whose redirect URL matches this constant have assets to preload; other ads are
        // skipped entirely.
        if (ad != null && ad.getRedirectUrl().equalsIgnoreCase(SXbbk.spu(""))) {
            boolean callbackRegistered = false;
            for (String url : ad.getUrls()) {
                if (!callbackRegistered) {
                    AdAssetCache.getInstance().a(url, listener);
                    callbackRegistered = true;
                }
                AdAssetCache.getInstance().a(url, ad.getExtras());
            }
            // An ad with no asset URLs has nothing to wait for, so success is reported at once.
            if (!callbackRegistered) {
                callback.a(adRequest.d(), true);
            }
        }
    }

    /**
     * Turns the JSON response into cached ads, parsing at most the request's d() entries. For
     * example, an array of 5 with d() of 3 parses 3. Each ad gets an id made from the trimmed
     * token plus a constant plus its index.
     */
    protected List<CachedAd> c(AdResponse response) {
        List<CachedAd> ads = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response.getResponse());
            String tk = json.getString(SXbbk.spu("")).trim();
            JSONArray adArray = json.getJSONArray(SXbbk.spu(""));
            if (adArray != null) {
                int adCount = Math.min(response.getRequest().d(), adArray.length());
                for (int index = 0; index < adCount; index++) {
                    CachedAd ad = CachedAd.Factory.create(adArray.getJSONObject(index), response.getRequest().e(), response.getRequest().b(), response.getRequest().c(),
                            tk + SXbbk.spu("") + index, response.getRequest().f(), adRequest.getMonetizationContext());
                    if (ad != null) {
                        ads.add(ad);
                    }
                }
                // Null is returned only when entries existed but every one was rejected by the
                // factory, so callers can tell this from a response with no ads.
                if (adCount > 0 && ads.isEmpty()) {
                    return null;
                }
            }
        } catch (JSONException e) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu(""), e);
            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), SXbbk.spu(""));
            params.put(SXbbk.spu(""), e.getLocalizedMessage());
            params.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - requestStartTime);
            callback.a(SXbbk.spu(""), SXbbk.spu(""), params);

            return null;
        }
        return ads;
    }

    @Override
    public void onAdFetchFailed(AdResponse response) {
        // Failures are passed on only when nothing was served, because an ad already delivered
        // from the cache makes a failed refill irrelevant.
        if (!adServed) {
            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), String.valueOf(response.getError().getErrorCode()));
            params.put(SXbbk.spu(""), response.getError().getErrorMessage());
            params.put(SXbbk.spu(""), SystemClock.elapsedRealtime() - requestStartTime);
            callback.a(SXbbk.spu(""), SXbbk.spu(""), params);

            callback.a(adRequest.d(), response.getStatus());
        }
    }

    /**
     * Handles asset download results, then detaches itself from that URL so each download is
     * reported only once.
     */
    private final AdAssetCache.Listener listener = new AdAssetCache.Listener() {
        @Override
        public void a(AssetDownload asset, String payload) {
            AdAssetCache.getInstance().b(asset.getUrl(), listener);

            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), asset.getUrl());
            params.put(SXbbk.spu(""), asset.getPayload());
            params.put(SXbbk.spu(""), asset.getDownloadMillis());
            callback.a(SXbbk.spu(""), SXbbk.spu(""), params);

            List<Long> expiries = new ArrayList<>();
            // Collects the distinct getExpiry() values of the ads stored under this URL.
            for (CachedAd ad : adCache.fetchAdsByKey(asset.getUrl(), (adRequest == null) ? null : adRequest.l())) {
                if (!expiries.contains(ad.getExpiry())) {
                    expiries.add(ad.getExpiry());
                }
            }

            // The current request's d() value is always added too, so its caller is notified even
            // when no stored ad references this asset.
            if (!expiries.contains(adRequest.d())) {
                expiries.add(adRequest.d());
            }

            for (long expiry : expiries) {
                callback.a(expiry, true);
            }
        }

        @Override
        public void a(AssetDownload asset, boolean shouldRetry, String message) {
            AdAssetCache.getInstance().b(asset.getUrl(), listener);

            Map<String, Object> params = new HashMap<>();
            params.put(SXbbk.spu(""), asset.getUrl());
            params.put(SXbbk.spu(""), asset.getPayload());
            params.put(SXbbk.spu(""), asset.getDownloadMillis());
            params.put(SXbbk.spu(""), message);
            if (shouldRetry) {
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
            } else {
                callback.a(SXbbk.spu(""), SXbbk.spu(""), params);
            }

            List<Long> expiries = new ArrayList<>();
            // Ads that depend on the failed asset are removed from the store, so they can no
            // longer be served.
            List<CachedAd> failedAds = adCache.fetchAndRemoveAds(asset.getUrl(), (adRequest == null) ? null : adRequest.l());
            Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + failedAds.size() + SXbbk.spu(""));
            for (CachedAd ad : failedAds) {
                if (!expiries.contains(ad.getExpiry())) {
                    expiries.add(ad.getExpiry());
                }
            }

            if (!expiries.contains(adRequest.d())) {
                expiries.add(adRequest.d());
            }

            for (long expiry : expiries) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, logTag, SXbbk.spu("") + expiry + SXbbk.spu(""));
                // Each distinct value, including the current request's d(), receives a false
                // result.
                callback.a(expiry, false);
            }
        }
    };

    /**
     * Receives every result from this class; the overloads are told apart by their argument types:
     * a status, a single ad, a success flag, an ad with a timestamp, or a named event with
     * parameters.
     */
    public interface Listener {
        void a(long requestId, InMobiAdRequestStatus status);

        void a(long requestId, CachedAd ad);

        void a(long requestId, boolean success);

        void a(long requestId, boolean success, CachedAd ad, long expiryNanos);

        void a(String eventName, String eventAction, Map<String, Object> params);
    }
}
