/*
 * Wraps another ViewableAd for inline native containers. Inflation, view lookup and events pass
 * straight through to the wrapped ad. Impression tracking also starts and stops an AdRenderer on
 * the wrapped ad's view. Renderer work runs inside try/catch with the delegate call in finally, so
 * the wrapped ad is still started or stopped when rendering fails or is skipped.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;

class InlineViewableWrapper extends ViewableAd {
    private static final String TAG = InlineViewableWrapper.class.getSimpleName();

    /**
     * Held weakly so the wrapper does not keep the Context alive; once it is collected, renderer
     * tracking is skipped.
     */
    @NonNull
    private final WeakReference<Context> contextRef;
    @NonNull
    private final ViewableAd viewableAd;
    @NonNull
    private final AdRenderer adRenderer;

    InlineViewableWrapper(@NonNull final Context context, @NonNull final NativeContainer nativeContainer,
                          @NonNull final ViewableAd viewableAd) {
        super(nativeContainer);
        this.contextRef = new WeakReference<>(context);
        this.viewableAd = viewableAd;
        this.adRenderer = new AdRenderer();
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
    public void startTrackingForImpression(@NonNull final AdCacheConfig.ImageConfig imageConfig, @Nullable final View... views) {
        try {
            final Context context = contextRef.get();
            final View viewableView = this.getAdView();
            final NativeContainer nativeContainer = (NativeContainer) getAdContainer();
            // Renderer tracking needs a live Context, an inflated ad view and a container that is
            // not destroyed. Otherwise only the delegate is started.
            if (context != null && viewableView != null && !nativeContainer.isDestroyed()) {
                adRenderer.startTracking(context, viewableView, nativeContainer, imageConfig);
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.startTrackingForImpression(imageConfig, views);
        }
    }

    @Override
    public void stopTrackingForImpression() {
        try {
            final NativeContainer nativeContainer = (NativeContainer) getAdContainer();
            if (!nativeContainer.isDestroyed()) {
                // Unlike the start path, the Context is not checked here. The renderer receives
                // whatever contextRef holds, and any exception is logged before the delegate is
                // stopped.
                adRenderer.stopTracking(contextRef.get(), nativeContainer);
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.stopTrackingForImpression();
        }
    }

    @Override
    public void onAdEvent(final ViewableAd.AdEvent adEvent) {
        viewableAd.onAdEvent(adEvent);
    }

    @Override
    public void destroy() {
        // Cleans up in this order: the base class, then the weak Context, then the wrapped ad.
        super.destroy();
        contextRef.clear();
        viewableAd.destroy();
    }

}
