/*
 * Wraps a ViewableAd with web viewability tracking from MoatFactory, forwarding views, inflation
 * and events to the wrapped ad. The first start call that passes its checks creates a WebAdTracker
 * for the ad view, which must be a WebView, and each passing call then invokes track. The wrapped
 * ad's own start runs in finally in every case. destroy drops the tracker and the Activity
 * reference before destroying the wrapped ad.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.inmobi.commons.core.utilities.Logger;
import com.ixdenor.analytics.mobile.inm.MoatFactory;
import com.ixdenor.analytics.mobile.inm.WebAdTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MoatViewableWrapper extends ViewableAd {
    private static final String TAG = MoatViewableWrapper.class.getSimpleName();

    @NonNull
    private final WeakReference<android.app.Activity> activityRef;
    @NonNull
    private final ViewableAd viewableAd;
    /**
     * Created once on demand and reused by later start calls; only destroy clears it.
     */
    private WebAdTracker moatTracker;
    /**
     * One boolean entry in this map, read by key, decides whether tracking runs.
     */
    @NonNull
    private final Map<String, Object> extras;

    public MoatViewableWrapper(@NonNull android.app.Activity activity,
                               @NonNull ViewableAd viewableAd,
                               @NonNull Map<String, Object> extras) {
        activityRef = new WeakReference<>(activity);
        this.viewableAd = viewableAd;
        this.extras = extras;
    }

    @Nullable
    @Override
    public View getView() {
        return viewableAd.getView();
    }

    @Nullable
    @Override
    public View inflateView(View container, ViewGroup parent, boolean attachToParent) {
        return viewableAd.inflateView(container, parent, attachToParent);
    }

    @Nullable
    @Override
    public View getAdView() {
        return viewableAd.getAdView();
    }

    @Override
    public void startTrackingForImpression(@NonNull AdCacheConfig.ImageConfig imageConfig, @Nullable View... views) {
        try {
            final View viewableAd = this.getAdView();

            if (viewableAd == null) return;

            final Activity context = activityRef.get();
            // Tracking needs caching allowed in the image config, a live Activity and a true flag.
            // A missing flag unboxes null and throws, and the catch logs it, so tracking is
            // skipped.
            if (!imageConfig.isAllowCache() || context == null ||
                    !(boolean) extras.get(app.bootstrap.NativeBridge.decode(""))) {
                return;
            }

            if (moatTracker == null) {
                final MoatFactory moatFactory = MoatFactory.create(context);
                // A view that is not a WebView throws ClassCastException here, which is logged,
                // and tracking is skipped.
                moatTracker = moatFactory.createWebAdTracker((WebView) viewableAd);
            }
            final boolean isTracked = moatTracker.track();

            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    app.bootstrap.NativeBridge.decode("") + isTracked);

        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e.getMessage());
        } finally {
            // Here viewableAd is the wrapped field, not the local View of the same name declared
            // inside the try block.
            viewableAd.startTrackingForImpression(imageConfig, views);
        }
    }

    @Override
    public void stopTrackingForImpression() {
        viewableAd.stopTrackingForImpression();
    }

    @Override
    public void onAdEvent(final ViewableAd.AdEvent adEvent) {
        viewableAd.onAdEvent(adEvent);
    }

    @Override
    public void destroy() {
        this.moatTracker = null;
        activityRef.clear();
        super.destroy();
        viewableAd.destroy();
    }
}
