package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.a.SdkInfo;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.rendering.RenderView;

import java.lang.ref.WeakReference;

public class AvidAdSession extends AdSessionBase {
    private static final String LOG_TAG = AvidAdSession.class.getSimpleName();

    @NonNull private final WeakReference<Activity> activityRef;
    @NonNull private final ViewableAd viewableAd;
    @NonNull private final com.aldevio.avid.library.inmobi.session.a<WebView> avidSession;
    private final boolean autoStart;

    @Nullable
    static com.aldevio.avid.library.inmobi.session.a<WebView> createSession(@Nullable Context context,
                                    boolean autoStart,
                                    @NonNull AdUnit.AdCreativeType creativeType,
                                    @NonNull RenderView renderView) {
        com.aldevio.avid.library.inmobi.session.g adSessionContext =
                new com.aldevio.avid.library.inmobi.session.g(SdkInfo.getSeedText(), autoStart);
        com.aldevio.avid.library.inmobi.session.a<WebView> session = null;

        switch (creativeType) {
            case AD_CREATIVE_TYPE_DISPLAY:
                session = com.aldevio.avid.library.inmobi.session.c.a(context, adSessionContext);
                break;
            case AD_CREATIVE_TYPE_VIDEO:
                session = com.aldevio.avid.library.inmobi.session.c.b(context, adSessionContext);
                break;
            default:
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
                break;
        }

        if (null != session) {
            if (context instanceof Activity) {
                session.a(renderView, (Activity) context);
            } else {
                session.a(renderView, (Activity) null);
            }
        }
        return session;
    }

    public AvidAdSession(@NonNull Activity activity, @NonNull ViewableAd viewableAd,
                         @NonNull com.aldevio.avid.library.inmobi.session.a<WebView> adSession, boolean autoStart){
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
    public View getAdViewFromParent(View rootView, ViewGroup parent,
                                    boolean isDescendantVideo) {
        return viewableAd.getAdViewFromParent(rootView, parent, isDescendantVideo);
    }

    @Override
    @Nullable
    public View getContainerView() {
        return viewableAd.getContainerView();
    }

    @Override
    public void handleRenderEvent(@NonNull AdConfig.AdEventListener2 adEvent,
                                  @Nullable View... adViews) {
        try {
            final View friendlyObstruction = getContainerView();
            final Activity activity = activityRef.get();

            if (null != activity && adEvent.isEnabled() && null != friendlyObstruction) {
                if(null != adViews) {
                    for(View adView : adViews) {
                        avidSession.b(adView);
                    }
                }

                avidSession.a((WebView) friendlyObstruction, activity);
                if(autoStart && null != avidSession.c()) {
                    avidSession.c().a_();
                }
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
            }
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.handleRenderEvent(adEvent, adViews);
        }
    }

    @Override
    public void endSession() {
        try {
            avidSession.a((WebView) getContainerView());
            avidSession.b();
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode(""));
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.endSession();
        }
    }

    @Override
    public void onAdEvent(ViewableAd.AdEvent event) {
        viewableAd.onAdEvent(event);
    }

    @Override
    public void release() {
        super.release();
        try {
            activityRef.clear();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
        } finally {
            viewableAd.release();
        }
    }
}
