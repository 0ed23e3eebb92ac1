/*
 * Wraps another ViewableAd and attaches a viewability measurement session to it, forwarding every
 * view and event call unchanged to the wrapped ad. The static createSession builds the session for
 * display or video creatives and registers the render view before the wrapper exists, and the
 * constructor then takes that session. Start and stop tracking add session registration and
 * teardown inside a try block. Its finally block always runs the wrapped ad's own tracking, so a
 * session failure is only logged and never blocks impression tracking.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.rendering.RenderView;

import java.lang.ref.WeakReference;

public class AvidAdSession extends ViewableAd {
    private static final String LOG_TAG = AvidAdSession.class.getSimpleName();

    @NonNull private final WeakReference<Activity> activityRef;
    @NonNull private final ViewableAd viewableAd;
    /**
     * Set once in the constructor and never replaced, so one session spans start, stop and
     * destroy.
     */
    @NonNull private final com.aldevio.avid.library.inmobi.session.AdSession<WebView> avidSession;
    /**
     * When true, starting tracking also calls finishSession on the session finisher if one exists.
     */
    private final boolean autoStart;

    /**
     * Returns null, after logging, for any creative type other than display or video; callers must
     * handle that before building the wrapper.
     */
    @Nullable
    static com.aldevio.avid.library.inmobi.session.AdSession<WebView> createSession(@Nullable Context context,
                                    boolean autoStart,
                                    @NonNull AdUnit.AdCreativeType creativeType,
                                    @NonNull RenderView renderView) {
        com.aldevio.avid.library.inmobi.session.AdSessionContext adSessionContext =
                new com.aldevio.avid.library.inmobi.session.AdSessionContext(com.inmobi.commons.a.SdkInfo.a(), autoStart);
        com.aldevio.avid.library.inmobi.session.AdSession<WebView> session = null;

        switch (creativeType) {
            case AD_CREATIVE_TYPE_DISPLAY:
                session = com.aldevio.avid.library.inmobi.session.AdSessionFactory.createDisplaySession(context, adSessionContext);
                break;
            case AD_CREATIVE_TYPE_VIDEO:
                session = com.aldevio.avid.library.inmobi.session.AdSessionFactory.createVideoSession(context, adSessionContext);
                break;
            default:
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
                break;
        }

        // Registration takes an Activity; a context that is not an Activity, such as an
        // application context, registers the view with a null activity instead.
        if (null != session) {
            if (context instanceof Activity) {
                session.registerAdView(renderView, (Activity) context);
            } else {
                session.registerAdView(renderView, (Activity) null);
            }
        }
        return session;
    }

    /**
     * The activity is held weakly so this wrapper does not keep a finished Activity alive; the
     * wrapped ad and session are held strongly.
     */
    public AvidAdSession(@NonNull Activity activity, @NonNull ViewableAd viewableAd,
                         @NonNull com.aldevio.avid.library.inmobi.session.AdSession<WebView> adSession, boolean autoStart){
        this.activityRef = new WeakReference<>(activity);
        this.viewableAd = viewableAd;
        this.avidSession = adSession;
        this.autoStart = autoStart;
    }

    @Override
    @Nullable
    public View getAdView() {
        return viewableAd.getAdView();
    }

    @Nullable
    @Override
    public View inflateView(View rootView, ViewGroup parent,
                                    boolean isDescendantVideo) {
        return viewableAd.inflateView(rootView, parent, isDescendantVideo);
    }

    @Override
    @Nullable
    public View getView() {
        return viewableAd.getView();
    }

    @Override
    public void startTrackingForImpression(@NonNull AdCacheConfig.ImageConfig adEvent,
                                  @Nullable View... adViews) {
        try {
            // The wrapped ad's view is what gets registered as the ad view below, whatever the
            // local name says; it is cast to WebView, and a view of another type throws into the
            // catch.
            final View friendlyObstruction = getView();
            final Activity activity = activityRef.get();

            // Session work happens only while the activity is alive, caching is allowed for this
            // event and a view exists; otherwise only the wrapped ad tracks.
            if (null != activity && adEvent.isAllowCache() && null != friendlyObstruction) {
                // Extra views passed in are registered as friendly obstructions before the ad view
                // itself is registered.
                if(null != adViews) {
                    for(View adView : adViews) {
                        avidSession.registerFriendlyObstruction(adView);
                    }
                }

                avidSession.registerAdView((WebView) friendlyObstruction, activity);
                if(autoStart && null != avidSession.getSessionFinisher()) {
                    avidSession.getSessionFinisher().finishSession();
                }
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
            }
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            // Runs even when the session threw, so the wrapped ad always starts its own tracking.
            viewableAd.startTrackingForImpression(adEvent, adViews);
        }
    }

    @Override
    public void stopTrackingForImpression() {
        try {
            // The view is unregistered before the session is ended; any failure, including a
            // failed WebView cast, is logged and the wrapped ad still stops.
            avidSession.unregisterAdView((WebView) getView());
            avidSession.endSession();
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.stopTrackingForImpression();
        }
    }

    @Override
    public void onAdEvent(ViewableAd.AdEvent event) {
        viewableAd.onAdEvent(event);
    }

    @Override
    public void destroy() {
        // Only the weak activity reference is cleared here; the session is ended in
        // stopTrackingForImpression, not on destroy.
        super.destroy();
        try {
            activityRef.clear();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.destroy();
        }
    }
}
