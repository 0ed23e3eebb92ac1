/*
 * Drives one placement's ad request and tracks its lifecycle in a small state machine. load()
 * moves to LOADING, builds an AdFetchRequest from AdCacheConfig plus the params, content URL and
 * monetization context set beforehand, and hands it to an AdFetcher with this object as its
 * listener. The fetcher's callbacks move the state to AVAILABLE (storing the ad and a load
 * timestamp) or to FAILED, and each outcome goes to the AdUnitListener when one is set. destroy()
 * returns the state to CREATED and drops the ad, so setters must be called before load() to affect
 * the request.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;

/**
 * An ad controller for one placement: fetches its ad through the cache-first fetch {@link AdFetcher} and tells its listener.
 */
abstract class AdUnit implements AdFetcher.Listener {
    private static final String TAG = AdUnit.class.getSimpleName();

    enum AdState {
        STATE_CREATED,
        STATE_LOADING,
        STATE_AVAILABLE,
        STATE_FAILED
    }

    enum AdCreativeType {
        AD_CREATIVE_TYPE_DISPLAY,
        AD_CREATIVE_TYPE_VIDEO
    }

    interface AdUnitListener {
        void onAdLoaded(AdUnit adUnit);

        void onAdStatusChanged(AdUnit adUnit, boolean ready);

        void onAdDisplayed();

        void onAdDismissed();

        void onAdClicked();

        void onAdExpanded();

        void onAdCollapsed();

        void onAdRewarded(@NonNull Map<Object, Object> map);

        void onUserLeftApplication();

        void onRewardsUnlocked(@NonNull Map<Object, Object> map);

        void onAdRequestFailed(AdUnit adUnit, InMobiAdRequestStatus status);

        void onAdWillClose();
    }

    private final long adSpotId;
    /**
     * Package-visible so owners can swap it after creation; InterstitialAdUnit.Cache and
     * InMobiInterstitial reassign it, and every callback here checks it for null.
     */
    AdUnitListener listener;
    private Map<String, String> params;
    private String contentUrl;
    private InMobiAdRequest.MonetizationContext monetizationContext = InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY;
    private AdState state = AdState.STATE_CREATED;
    /**
     * Taken from System.nanoTime() on success, so it only means something as a difference against
     * another nanoTime reading, not as wall-clock time; it stays 0 until the first load succeeds.
     */
    private long loadTimeNanos;
    private boolean renderPending;
    CachedAd ad;

    AdUnit(Context context, long adSpotId, AdUnitListener listener) {
        this.adSpotId = adSpotId;
        this.listener = listener;
    }

    abstract String getPlacementType();

    String getAdSpotId() {
        return String.valueOf(adSpotId);
    }

    Map<String, String> getParams() {
        return params;
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    void setMonetizationContext(InMobiAdRequest.MonetizationContext monetizationContext) {
        this.monetizationContext = monetizationContext;
    }

    void setRenderPending(boolean renderPending) {
        this.renderPending = renderPending;
    }

    AdState getState() {
        return state;
    }

    long getLoadTimeNanos() {
        return loadTimeNanos;
    }

    void checkDependencies() {
        load();
    }

    void load() {
        state = AdState.STATE_LOADING;
        try {
            AdCacheConfig config = new AdCacheConfig();
            AdFetchRequest request = new AdFetchRequest();
            request.setUrl(config.getPrimaryUrl());
            request.setPlacementId(adSpotId);
            request.setPlacementType(getPlacementType());
            request.setEntryConfig(config.getEntry(getPlacementType()));
            request.setCustomParams(params);
            request.setContentUrl(contentUrl);
            request.setMonetizationContext(monetizationContext);
            new AdFetcher(this).a(request);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e);
            // A failure while building the request takes the same path as a fetch failure, with
            // adSpotId in place of a request id. The state ends FAILED and the listener hears
            // INTERNAL_ERROR.
            a(adSpotId, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR));
        }
    }

    void reportEvent(String eventName, String eventAction, Map<String, Object> params) {
        EventDispatcher.getInstance().trackEvent(eventName, eventAction, params);
    }

    void notifyNoFill(String eventName, String eventAction) {
        reportEvent(eventName, eventAction, new java.util.HashMap<String, Object>());
    }

    void destroy() {
        state = AdState.STATE_CREATED;
        ad = null;
    }

    @Override
    public void a(long requestId, InMobiAdRequestStatus status) {
        state = AdState.STATE_FAILED;
        if (listener != null) {
            listener.onAdRequestFailed(this, status);
        }
    }

    @Override
    public void a(long requestId, CachedAd ad) {
        // The ad is stored and the state set before the listener runs, so onAdLoaded can already
        // read getState() as AVAILABLE and use the ad.
        this.ad = ad;
        state = AdState.STATE_AVAILABLE;
        loadTimeNanos = System.nanoTime();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    public void a(long requestId, boolean success) {
    }

    @Override
    public void a(long requestId, boolean success, CachedAd ad, long expiryNanos) {
        // Routes to the same success path, so the ad becomes available and the listener hears
        // onAdLoaded; the success flag and expiry are not read.
        a(requestId, ad);
    }

    @Override
    public void a(String eventName, String eventAction, Map<String, Object> params) {
        reportEvent(eventName, eventAction, params);
    }
}
