/*
 * Wraps a ViewableAd for native video. The container given to the base class is a
 * VideoAdCallbacks, whose video container view supplies the NativeStrandVideoView that an
 * AdRenderer tracks. Start and stop run the renderer first inside try/catch and always forward to
 * the wrapped ad in finally. Failures are logged and also posted as exception events through
 * EventDispatcher. destroy clears the weak Context before destroying the wrapped ad.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;

class NativeVideoViewableWrapper extends ViewableAd {
    private static final String TAG = NativeVideoViewableWrapper.class.getSimpleName();

    /**
     * Held weakly so the wrapper does not extend the Context's lifetime; a collected Context skips
     * renderer work.
     */
    @NonNull
    private final WeakReference<Context> contextRef;
    @NonNull
    private final ViewableAd viewableAd;
    @NonNull
    private final AdRenderer videoRenderer;

    NativeVideoViewableWrapper(@NonNull final Context context, @NonNull final VideoAdCallbacks videoAdCallbacks,
                               @NonNull final ViewableAd viewableAd) {
        super(videoAdCallbacks);
        this.contextRef = new WeakReference<>(context);
        this.viewableAd = viewableAd;
        this.videoRenderer = new AdRenderer();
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
    public void startTrackingForImpression(@NonNull final AdCacheConfig.ImageConfig config, @Nullable final View... views) {
        try {
            final VideoAdCallbacks videoAdCallbacks = (VideoAdCallbacks) getAdContainer();
            // The container view is cast to NativeStrandVideoWrapper. Any other type throws, and
            // the exception is caught, logged and posted as an event.
            final NativeStrandVideoWrapper videoView =
                    (NativeStrandVideoWrapper) videoAdCallbacks.getVideoContainerView();

            final Context context = contextRef.get();

            // Renderer tracking is skipped when the Context is gone, no video view exists yet or
            // the callbacks are destroyed. The delegate is still started by the finally block.
            if (context == null || videoView == null || videoAdCallbacks.isDestroyed()) {
                return;
            }
            final NativeStrandVideoView nativeStrandVideoView = videoView.getVideoView();
            videoRenderer.startTracking(context, nativeStrandVideoView, videoAdCallbacks, config);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.startTrackingForImpression(config, views);
        }
    }

    @Override
    public void stopTrackingForImpression() {
        try {
            final Context context = contextRef.get();
            final VideoAdCallbacks videoAdCallbacks = (VideoAdCallbacks) getAdContainer();
            // Stopping needs the same live Context and undestroyed callbacks as starting, but no
            // video view.
            if (!videoAdCallbacks.isDestroyed() && context != null) {
                videoRenderer.stopTracking(context, videoAdCallbacks);
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.stopTrackingForImpression();
        }
    }

    @Override
    public void onAdEvent(final ViewableAd.AdEvent adEvent) {
        // Each event is logged and then passed unchanged to the wrapped ad.
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode("") + adEvent.toString());
        viewableAd.onAdEvent(adEvent);
    }

    @Override
    public void destroy() {
        super.destroy();
        contextRef.clear();
        viewableAd.destroy();
    }
}
