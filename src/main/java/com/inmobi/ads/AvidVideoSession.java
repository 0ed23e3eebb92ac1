/*
 * Wraps another ViewableAd with a native video viewability session, updating the session first and
 * then forwarding every view call and ad event to the wrapped ad. createSession builds the session
 * with no ad view and adds the vendor keys. The real video container is registered later, when
 * impression tracking starts or inline playback resumes. At that point the other container views
 * become friendly obstructions and a settings observer starts reporting volume changes.
 * Session-facing steps sit in try blocks that log failures and post most of them as exception
 * events, while finally blocks always pass the call on.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.info.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.Set;

class AvidVideoSession extends ViewableAd {
    private static final String LOG_TAG = AvidVideoSession.class.getSimpleName();

    @NonNull private final WeakReference<Activity> activityRef;
    @NonNull private final ViewableAd viewableAd;

    /**
     * Created on the first attach and kept until destroy; stopTrackingForImpression unregisters it
     * from the content resolver but leaves the field set.
     */
    @Nullable private VolumeObserver volumeObserver;
    /**
     * Weak reference to the registered video container, used to unregister it on pause and stop;
     * null until a container has been attached.
     */
    @Nullable private WeakReference<View> videoContainerRef;

    @NonNull private final com.aldevio.avid.library.inmobi.session.NativeVideoAdSession avidSession;

    /**
     * The session starts with a null ad view because the video container is not known yet;
     * attachVideoContainer registers it later. The session context is always built with true for
     * its flag here.
     */
    @NonNull
    static com.aldevio.avid.library.inmobi.session.NativeVideoAdSession createSession(@NonNull Context context,
                           @NonNull Set<String> vendorKeys) {
        com.aldevio.avid.library.inmobi.session.AdSessionContext adSessionContext =
                new com.aldevio.avid.library.inmobi.session.AdSessionContext(com.inmobi.commons.a.SdkInfo.a(), true);
        com.aldevio.avid.library.inmobi.session.NativeVideoAdSession session =
                com.aldevio.avid.library.inmobi.session.AdSessionFactory.createNativeVideoSession(context, adSessionContext);

        if (context instanceof Activity) {
            session.registerAdView(null, (Activity) context);
        } else {
            session.registerAdView(null, (Activity) null);
        }

        // Each key in the set is added once; an empty set adds none.
        for(String key : vendorKeys) {
            session.addVendorKey(key);
        }

        return session;
    }

    AvidVideoSession(@NonNull Activity activity,
                     @NonNull ViewableAd viewableAd,
                     @NonNull VideoAdCallbacks videoAdCallbacks,
                     @NonNull com.aldevio.avid.library.inmobi.session.NativeVideoAdSession adSession){
        super(videoAdCallbacks);
        this.activityRef = new WeakReference<>(activity);
        this.viewableAd = viewableAd;
        this.avidSession = adSession;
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

    /**
     * Any exception from finishSession is swallowed so start tracking goes on to call the event
     * listener.
     */
    private void startMediaSession() {
        try {
            if (null != avidSession.getSessionFinisher()) {
                avidSession.getSessionFinisher().finishSession();
            }
        } catch (Exception e) {
            // Skip
        }
    }

    @Override
    public void startTrackingForImpression(@NonNull AdCacheConfig.ImageConfig adEvent,
                                  @Nullable View... adViews) {
        try {
            // When caching is not allowed for this event, no container is attached and the session
            // is not started; only the wrapped ad tracks.
            if (adEvent.isAllowCache()) {
                // Attaching comes first so the container is registered before finishSession and
                // the listener call that follow.
                attachVideoContainer();
                startMediaSession();

                if (null != avidSession.getEventListener()) {
                    avidSession.getEventListener().d_();
                }
            }
        } catch(Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.startTrackingForImpression(adEvent, adViews);
        }
    }

    @Override
    public void stopTrackingForImpression() {
        try {
            // When the ad can play inline, the session is left open so
            // AD_EVENT_VIDEO_RESUME_INLINE can attach the container again; otherwise the container
            // is unregistered and the session ended. The cast throws into the catch if the
            // container is not a VideoAdCallbacks.
            if (!((VideoAdCallbacks) getAdContainer()).canPlayInline()) {
                avidSession.unregisterAdView(null == videoContainerRef ? null : videoContainerRef.get());
                avidSession.endSession();
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + avidSession.hashCode());
            }
            // The volume observer is removed in both cases.
            unregisterVolumeObserver();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.stopTrackingForImpression();
        }
    }

    /***
     * Registers the container's views, except the video wrapper, as friendly
     * obstructions on the main thread.
     */
    private void scheduleViewTraversal(final NativeStrandVideoWrapper view) {
        // Nothing is scheduled unless the wrapper is non-null and the container view is a
        // ViewGroup.
        final View adContainerView = getView();
        if (null != view && null != adContainerView && adContainerView instanceof ViewGroup) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The traversal is posted to the main thread rather than run inline, so it walks the
            // view tree on the thread that owns it and finishes after this call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addObstructionsRecursive((ViewGroup)adContainerView, view);
                }
            });
        }
    }

    /***
     * Walks the view tree and registers every view other than the wrapper.
     */
    private void addObstructionsRecursive(ViewGroup parent, NativeStrandVideoWrapper wrapper) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            // The wrapper and its whole subtree are skipped, since the recursion never enters it.
            // For children [image, wrapper holding the video view, layout holding a button], the
            // image, the layout and the button are registered.
            if(!child.equals(wrapper)) {
                avidSession.registerFriendlyObstruction(child);
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                    addObstructionsRecursive((ViewGroup) child, wrapper);
                }
            }
        }
    }

    private void attachVideoContainer() {
        final Activity activity = activityRef.get();
        // Needs a live activity and an ad container that is a VideoAdCallbacks; if the container
        // view is not a NativeStrandVideoWrapper, the cast throws to the caller's catch.
        if (null != activity && getAdContainer() instanceof VideoAdCallbacks) {
            final NativeStrandVideoWrapper videoContainer =
                    (NativeStrandVideoWrapper) getAdContainer().getVideoContainerView();
            if(null != videoContainer) {
                // A new weak reference replaces any earlier one, so after a reattach on inline
                // resume, pause and stop act on the current container.
                videoContainerRef = new WeakReference<View>(videoContainer);
                scheduleViewTraversal(videoContainer);
                avidSession.registerAdView(videoContainerRef.get(), activity);
                registerVolumeObserver(activity);
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + avidSession.hashCode());
            }
        }
    }

    private void registerVolumeObserver(@NonNull Activity activity) {
        // Registers at most once while the field is set; the observer watches all system settings,
        // descendants included, and filters for volume changes itself.
        if(null == volumeObserver) {
            // Built with the application context so the observer does not hold the Activity; it
            // reaches this session only through a weak reference.
            volumeObserver = new VolumeObserver(activity.getApplicationContext(), this);
            activity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        }
    }

    private void unregisterVolumeObserver() {
        final Activity activity = activityRef.get();
        // Leaves the field set; only destroy clears it.
        if(null != activity && null != volumeObserver) {
            activity.getContentResolver().unregisterContentObserver(volumeObserver);
        }
    }

    /**
     * Called by VolumeObserver when the reading changes while not muted; sends nothing if the
     * session has no event listener.
     */
    private void notifyVolumeChanged(int volume) {
        try {
            if (null != avidSession.getEventListener()) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + avidSession.hashCode() + NativeBridge.decode("") + volume);
                avidSession.getEventListener().sendIntegerEvent(volume);
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        }
    }

    @Override
    public void onAdEvent(ViewableAd.AdEvent event) {
        // Without an event listener the session is skipped, but the finally block still forwards
        // every event to the wrapped ad.
        try {
            if(null != avidSession.getEventListener()) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + event + NativeBridge.decode("") + avidSession.hashCode());
                switch (event) {
                    case AD_EVENT_VIDEO_PLAYED:
                        avidSession.getEventListener().c_();
                        avidSession.getEventListener().e_();
                        break;
                    case AD_EVENT_VIDEO_PAUSED:
                        avidSession.getEventListener().sendPausedEvent();
                        // Pausing also unregisters the container; AD_EVENT_VIDEO_RESUME_INLINE
                        // registers it again through attachVideoContainer.
                        avidSession.unregisterAdView(null == videoContainerRef ? null : videoContainerRef.get());
                        break;
                    case AD_EVENT_VIDEO_RESUMED:
                        avidSession.getEventListener().sendResumedEvent();
                        break;
                    case AD_EVENT_VIDEO_SKIPPED:
                        avidSession.getEventListener().sendSkippedEvent();
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_1:
                        avidSession.getEventListener().sendFirstQuartileEvent();
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_2:
                        avidSession.getEventListener().sendSecondQuartileEvent();
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_3:
                        avidSession.getEventListener().sendThirdQuartileEvent();
                        break;
                    case AD_EVENT_IMPRESSION_RECORDED:
                        avidSession.getEventListener().sendImpressionEvent();
                        break;
                    case AD_EVENT_VIDEO_PLAY_COMPLETED:
                        avidSession.getEventListener().f();
                        avidSession.getEventListener().e();
                        break;
                    case AD_EVENT_CLOSED:
                        avidSession.getEventListener().sendClosedEvent();
                        break;
                    case AD_EVENT_VIDEO_MUTE:
                    case AD_EVENT_VIDEO_UNMUTE:
                        // Muted reports 0; unmuted reports the device volume when it is being observed
                        int volume = ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE == event ? 0 : 1;
                        // Unmute sends 1 when there is no observer; with one it sends the device
                        // volume, for example 7 if the device reads 7.
                        if (ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE != event && null != volumeObserver) {
                            volume = DeviceInfo.getVolume(activityRef.get());
                        }
                        avidSession.getEventListener().sendIntegerEvent(volume);

                        // This flag stops the observer from reporting volume changes while muted.
                        if(null != volumeObserver) {
                            volumeObserver.muted = ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE == event;
                        }
                        break;
                    case AD_EVENT_ENTER_FULLSCREEN:
                        avidSession.getEventListener().m();
                        avidSession.getEventListener().q();
                        break;
                    case AD_EVENT_EXIT_FULLSCREEN:
                        avidSession.getEventListener().r();
                        avidSession.getEventListener().n();
                        break;
                    case AD_EVENT_VIDEO_ERROR:
                        avidSession.getEventListener().sendStringEvent(NativeBridge.decode(""));
                        break;
                    case AD_EVENT_CLICK_THRU:
                        avidSession.getEventListener().sendClickThroughEvent();
                        break;
                    case AD_EVENT_VIDEO_RESUME_INLINE:
                        attachVideoContainer();
                        break;
                    // Events not listed are ignored by the session and only forwarded.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.onAdEvent(event);
        }
    }

    @Override
    public void destroy() {
        // The observer field is dropped here without unregistering, which happens in
        // stopTrackingForImpression; the session is not ended on destroy.
        super.destroy();
        try {
            activityRef.clear();
            if(null != videoContainerRef) {
                videoContainerRef.clear();
            }

            volumeObserver = null;
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, NativeBridge.decode("") + e.getMessage());
            EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
        } finally {
            viewableAd.destroy();
        }
    }

    /**
     * Static nested class holding the session weakly, so the content resolver's registration does
     * not keep the session reachable through this observer.
     */
    private static final class VolumeObserver extends ContentObserver {

        /**
         * Starts at -1 so the first reading is reported unless getVolume itself returns -1;
         * afterwards only a changed reading is reported.
         */
        private int lastVolume;
        private boolean muted;
        private Context context;
        private WeakReference<AvidVideoSession> ownerRef;

        VolumeObserver(Context context, AvidVideoSession owner) {
            // new Handler() binds to the looper of the thread that creates the observer, and
            // onChange is delivered on that thread.
            super(new Handler());
            this.context = context;
            lastVolume = -1;
            muted = false;
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(null != context) {
                int volume = DeviceInfo.getVolume(context);
                // Any system setting change fires onChange; comparing with the last reading drops
                // those that leave the volume the same, for example a change that keeps it at 5.
                if (lastVolume != volume) {
                    lastVolume = volume;
                    final AvidVideoSession owner = ownerRef.get();
                    // The reading is stored even while muted, so a muted change is recorded but
                    // not sent, and the same volume is not re-sent after unmute.
                    if (!muted && null != owner) {
                        owner.notifyVolumeChanged(volume);
                    }
                }
            }
        }
    }
}
