/*
 * Full-screen ad unit with a shared, synchronized cache of instances keyed by owner and ad spot,
 * from which a failed load removes the unit. show() parses the ad's payload as JSON and loads the
 * markup string from it into a RenderView, shown in a full-screen dialog. Dismissing the dialog
 * removes the unit from the cache and destroys it, then tells the listener it will close and was
 * dismissed.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.rendering.RenderView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full-screen ad unit: shows its loaded ad's markup in a {@link RenderView}, in a full-screen dialog over the
 * activity, until the dialog is closed (back, or dismissed).
 */
final class InterstitialAdUnit extends AdUnit {
    private static final String TAG = InterstitialAdUnit.class.getSimpleName();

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
            // Set even for an existing unit, so the most recent caller receives its events.
            unit.listener = listener;
            return unit;
        }

        synchronized void remove(InterstitialAdUnit unit) {
            units.values().remove(unit);
        }
    }

    private InterstitialAdUnit(Context context, long adSpotId, AdUnitListener listener) {
        super(context, adSpotId, listener);
    }

    @Override
    String getPlacementType() {
        return NativeBridge.decode("");
    }

    @Override
    public void a(long requestId, InMobiAdRequestStatus status) {
        // Removed before the listener hears the failure, so a listener that reloads from
        // onAdRequestFailed gets a new unit instead of this failed one.
        cache.remove(this);
        super.a(requestId, status);
    }

    void show(Context context) {
        // Returns silently when not loaded, with no listener, or when the context is not an
        // Activity, since the dialog needs an activity window.
        if (getState() != AdState.STATE_AVAILABLE || listener == null || !(context instanceof Activity)) {
            return;
        }
        RenderView view = new RenderView(context);
        try {
            view.loadDataWithBaseURL(null, new JSONObject(ad.getPayload()).getString(NativeBridge.decode("")), null, null, null);
        } catch (JSONException e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                listener.onAdDisplayed();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                // Cache removal and destroy() run before the listener calls, so isReady() on the
                // owner is already false when onAdDismissed arrives.
                cache.remove(InterstitialAdUnit.this);
                destroy();
                listener.onAdWillClose();
                listener.onAdDismissed();
            }
        });
        dialog.show();
    }
}
