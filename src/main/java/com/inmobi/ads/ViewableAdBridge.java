/*
 * Binds a native ad container to an Android view and to impression tracking. inflateView creates a
 * NativeAdViewBinder from the container's owner context and data model, then stores the inflated
 * view through setAdView. startTrackingForImpression passes that stored view to the AdRenderer, so
 * it is useful only after inflation. destroy stops tracking, releases the binder and calls the
 * superclass once, with flag d blocking repeats and any later inflation.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

class ViewableAdBridge extends ViewableAd {

    /**
     * Set by destroy. Afterwards inflateView returns null and destroy does nothing.
     */
    private boolean d = false;
    @NonNull
    private final NativeContainer b;
    private NativeAdViewBinder c;
    private final AdRenderer e;

    ViewableAdBridge(@NonNull final NativeContainer adData) {
        super(adData);
        this.b = adData;
        e = new AdRenderer();
    }

    @Nullable
    @Override
    public View inflateView(final View convertView, final ViewGroup parent, final boolean reuseView) {
        View returnView = null;
        if (!d) {
            final Context context = b.getOwnerContext();
            // Without an owner context no binder is made and null is returned.
            if (null == context) {
                return returnView;
            }

            // Each call builds a new binder, replacing the one that destroy would release.
            c = new NativeAdViewBinder(context, b, b.getDataModel());
            Logger.a(Logger.InternalLogLevel.DEBUG, NativeBridge.spu(""), NativeBridge.spu(""));
            returnView = c.a(convertView, parent, true);
            setAdView(returnView);
        }
        return returnView;
    }

    @Override
    public void startTrackingForImpression(@NonNull final AdCacheConfig.ImageConfig adEventListener, @Nullable View... additionalViews) {
        // Tracking is skipped when the owner context is gone.
        if (null != b.getOwnerContext()) {
            e.startTracking(b.getOwnerContext(), getAdView(), b, adEventListener);
        }
    }

    @Override
    public void onAdEvent(AdEvent ad) {
    }

    @Override
    public void stopTrackingForImpression() {
    }

    @Override
    public void destroy() {
        if (!d) {
            // Tracking is stopped before the binder is released and before the superclass is
            // destroyed.
            e.stopTracking(b.getOwnerContext(), b);
            d = true;
            if (null != c) {
                c.a();
            }
            super.destroy();
        }
    }

}
