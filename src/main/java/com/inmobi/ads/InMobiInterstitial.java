/*
 * Public entry point for a full-screen ad: unitListener translates the ad unit's callbacks into
 * InterstitialAdListener calls that pass this object. load() adopts a prefetched interstitial unit
 * from AdUnitManager when one is already available. Otherwise it gets or creates a unit from
 * InterstitialAdUnit.cache and starts its load. show() works only after a load has succeeded,
 * which isReady() reports.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;

/**
 * The public full-screen ad of a placement: loads through the interstitial ad unit (a prefetched one when
 * {@link AdUnitManager} holds it) and reports to its listener.
 */
public final class InMobiInterstitial {
    private static final String TAG = InMobiInterstitial.class.getSimpleName();

    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Context context;
    private final long placementId;
    private final InterstitialAdListener listener;
    private Map<String, String> extras;
    private InterstitialAdUnit adUnit;

    /**
     * Callbacks without a public counterpart (status change, expand, collapse, rewards unlocked,
     * will close) are dropped here.
     */
    private final AdUnit.AdUnitListener unitListener = new AdUnit.AdUnitListener() {
        @Override
        public void onAdLoaded(AdUnit unit) {
            listener.onAdLoadSucceeded(InMobiInterstitial.this);
        }

        @Override
        public void onAdStatusChanged(AdUnit unit, boolean ready) {
        }

        @Override
        public void onAdDisplayed() {
            listener.onAdDisplayed(InMobiInterstitial.this);
        }

        @Override
        public void onAdDismissed() {
            listener.onAdDismissed(InMobiInterstitial.this);
        }

        @Override
        public void onAdClicked() {
            // Clicks reach the host as an interaction with an empty params map.
            listener.onAdInteraction(InMobiInterstitial.this, new java.util.HashMap<Object, Object>());
        }

        @Override
        public void onAdExpanded() {
        }

        @Override
        public void onAdCollapsed() {
        }

        @Override
        public void onAdRewarded(@NonNull Map<Object, Object> map) {
            listener.onAdRewardActionCompleted(InMobiInterstitial.this, map);
        }

        @Override
        public void onUserLeftApplication() {
            listener.onUserLeftApplication(InMobiInterstitial.this);
        }

        @Override
        public void onRewardsUnlocked(@NonNull Map<Object, Object> map) {
        }

        @Override
        public void onAdRequestFailed(AdUnit unit, InMobiAdRequestStatus status) {
            listener.onAdLoadFailed(InMobiInterstitial.this, status);
        }

        @Override
        public void onAdWillClose() {
        }
    };

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load() {
        AdUnit prefetched = null;
        try {
            prefetched = AdUnitManager.getInstance().getAdUnit(new AdRequest(placementId, NativeBridge.decode("")));
        } catch (Exception e) {
            // A lookup failure is only logged; prefetched stays null and load falls through to a
            // fresh unit.
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e);
        }
        // instanceof is false for null, so a missing prefetched unit, one of another kind, or one
        // not yet AVAILABLE all take the fresh-load path.
        if (prefetched instanceof InterstitialAdUnit && prefetched.getState() == AdUnit.AdState.STATE_AVAILABLE) {
            adUnit = (InterstitialAdUnit) prefetched;
            // The listener is replaced so the unit's later display, click and dismiss events reach
            // this object; success is then reported synchronously, inside load().
            adUnit.listener = unitListener;
            unitListener.onAdLoaded(adUnit);
            return;
        }
        // Keyed on this object's hashCode and the placement, so repeated loads on the same
        // instance reuse its unit; extras reach only units taken on this path.
        adUnit = InterstitialAdUnit.cache.getOrCreate(hashCode(), context, placementId, unitListener);
        adUnit.setParams(extras);
        adUnit.load();
    }

    public boolean isReady() {
        return adUnit != null && adUnit.getState() == AdUnit.AdState.STATE_AVAILABLE;
    }

    public void show() {
        // Without a loaded unit this returns with no callback at all.
        if (isReady()) {
            adUnit.show(context);
        }
    }
}
