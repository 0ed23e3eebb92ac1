package com.inmobi.ads;

import android.content.Context;

import app.bootstrap.NativeBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The full-screen ad unit. Showing it stands in for the full-screen renderer: the ad is shown, then closed.
 */
final class InterstitialAdUnit extends AdUnit {

    static final Cache cache = new Cache();

    static final class Cache {
        private final Map<String, InterstitialAdUnit> units = new HashMap<>();

        synchronized InterstitialAdUnit getOrCreate(int ownerKey, Context context, long adSpotId, AdUnitListener listener) {
            String key = ownerKey + NativeBridge.decode("") + adSpotId;
            InterstitialAdUnit unit = units.get(key);
            if (unit == null) {
                unit = new InterstitialAdUnit(context, adSpotId, listener);
                units.put(key, unit);
            }
            unit.listener = listener;
            return unit;
        }
    }

    private InterstitialAdUnit(Context context, long adSpotId, AdUnitListener listener) {
        super(context, adSpotId, listener);
    }

    @Override
    String getPlacementType() {
        return NativeBridge.decode("");
    }

    void show() {
        if (getState() == AdState.STATE_AVAILABLE && listener != null) {
            listener.onAdDisplayed();
            listener.onAdWillClose();
            listener.onAdDismissed();
        }
    }
}
