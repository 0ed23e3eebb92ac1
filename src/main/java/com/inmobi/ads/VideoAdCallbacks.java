/*
 * Runs a video ad container. It reacts to full-screen display and dismiss events and to playback
 * callbacks from the video view. It also updates flags in each asset's property map, fires the
 * asset's tracking hints with a macro map from buildMacros, forwards events to the viewability
 * wrapper chain and sends analytics through EventDispatcher. attachVideoView has to run before
 * buildMacros and before the replay, full-screen and skip click actions, because all of them reach
 * the video wrapper through the weak reference it stores. In a full-screen placement, a skip or a
 * restart shows the nested container built in the background by loadNextAd, or closes the ad when
 * none has been set.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.inmobi.ads.AssetHint.AdContentType;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The video subclass of NativeContainer. It holds two listener objects handed out by getters, a
 * weak reference to the wrapper view around the video, and an optional nested container that is
 * shown after the video is skipped or restarted in full screen.
 */
@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class VideoAdCallbacks extends NativeContainer {

    private static final String TAG = VideoAdCallbacks.class.getSimpleName();

    /**
     * Returned by getFullScreenEventsListener. The object passed to the displayed and dismissed
     * callbacks is cast to VideoAsset, so callers must pass the video asset involved, not its
     * view.
     */
    @NonNull
    private final AdContainer.FullScreenEventsListener fullScreenListener
            = new AdContainer.FullScreenEventsListener() {
        @Override
        public void onAdScreenWillDisplay() {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode(""));
            // Only forwards the event. No asset flags change before the screen is actually
            // displayed.
            NativeContainer.Listener listener = getListener();
            if (null != listener) {
                listener.onAdScreenWillDisplay();
            }
        }

        @Override
        public void onAdScreenDisplayed(@NonNull Object object) {
            // Without an owner context nothing is flagged or reported, and the listener is not
            // told that the screen was displayed.
            if (null == getOwnerContext()) {
                return;
            } else {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode(""));
            }

            VideoAsset asset = (VideoAsset) object;
            // Three boolean properties are set true on the asset, and three more on its nested
            // asset when one exists, before any event is sent out.
            asset.getProperties().put(NativeBridge.decode(""), true);
            asset.getProperties().put(NativeBridge.decode(""), true);
            asset.getProperties().put(NativeBridge.decode(""), true);

            if (null != asset.getNestedAsset()) {
                asset.getNestedAsset().getProperties()
                        .put(NativeBridge.decode(""), true);
                asset.getNestedAsset().getProperties()
                        .put(NativeBridge.decode(""), true);
                asset.getNestedAsset().getProperties()
                        .put(NativeBridge.decode(""), true);
            }

            // Only inline placements treat this as entering full screen: the viewability chain is
            // told and FULLSCREEN hints fire with fresh macros. Other placements skip straight to
            // the listener.
            if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == getPlacementType()) {
                getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_ENTER_FULLSCREEN);
                asset.dispatchHints(AdContentType.FULLSCREEN, buildMacros(asset));
            }

            Listener listener = getListener();
            if (listener != null) {
                listener.onAdScreenDisplayed();
            }
        }

        @Override
        public void onAdScreenDismissed(@NonNull Object object) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode(""));
            // Unlike the display path, this has no owner-context check. It clears two flags on the
            // asset and on any nested asset, and it unlinks both from their parent assets.
            VideoAsset videoAsset = (VideoAsset) object;
            videoAsset.getProperties().put(NativeBridge.decode(""), false);
            videoAsset.getProperties().put(NativeBridge.decode(""), false);
            if (null != videoAsset.getNestedAsset()) {
                videoAsset.getNestedAsset().getProperties()
                        .put(NativeBridge.decode(""), false);
                videoAsset.getNestedAsset().getProperties()
                        .put(NativeBridge.decode(""), false);
                videoAsset.getNestedAsset().setParentAsset(null);
            }
            videoAsset.setParentAsset(null);
            // Inline ads report leaving full screen, ask the parent ad's viewability chain to
            // resume inline playback, then fire EXIT_FULLSCREEN hints. Any other placement treats
            // dismissal as the ad being closed.
            if (getPlacementType() == AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE) {
                getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_EXIT_FULLSCREEN);
                if (null != getParentAd()) {
                    getParentAd().getViewableAd()
                            .onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_RESUME_INLINE);
                }
                videoAsset.dispatchHints(AdContentType.EXIT_FULLSCREEN, buildMacros(videoAsset));
            } else {
                getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_CLOSED);
            }

            NativeContainer.Listener listener = getListener();
            if (listener != null) {
                listener.onAdScreenDismissed();
            }
        }
    };

    /**
     * Handed to the video view through getVideoStateListener. It is called when the view moves
     * between foreground and background.
     */
    @NonNull
    private final VideoStateListener videoStateListener = new VideoStateListener() {
        @Override
        public void onPlaybackStateChanged(NativeStrandVideoView videoView,
                                           boolean isInForeground) {
            // The view's tag carries its VideoAsset. A view without a tag is ignored.
            final VideoAsset asset = (VideoAsset) videoView.getTag();
            if (null == asset) {
                return;
            }
            // The work is posted to the main looper, so player and view calls run on the UI thread
            // whichever thread raised the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A true value here ends handling early. The property is cast and unboxed, so
                    // it must already hold a Boolean before this runs.
                    if ((boolean) asset.getProperties().get(NativeBridge.decode(""))) {
                        return;
                    }

                    // Stores the new foreground state. When the view comes to the foreground, it
                    // also stamps SystemClock.uptimeMillis, which does not advance while the
                    // device is in deep sleep.
                    asset.getProperties().put(NativeBridge.decode(""), isInForeground);
                    if (isInForeground) {
                        asset.getProperties().put(NativeBridge.decode(""),
                                SystemClock.uptimeMillis());
                        // Branch order decides the outcome. The paused field wins over the view's
                        // state. State 1 only sets the player's target state to 3 without
                        // starting. State 2, or state 4 while not paused, calls start.
                        if (paused) {
                            videoView.pause();
                        } else if (1 == videoView.getState()) {
                            videoView.getMediaPlayer().setTargetState(3);
                        } else if (2 == videoView.getState()
                                || (4 == videoView.getState() &&
                                !paused)) {
                            videoView.start();
                        }
                    } else {
                        // Going to the background pauses only a view in state 3. Views in any
                        // other state are left untouched.
                        if (3 == videoView.getState()) {
                            videoView.pause();
                        }
                    }
                }
            });
        }
    };

    /**
     * Set in attachVideoView and read through getVideoContainerView and buildMacros. Because the
     * reference is weak, every reader has to cope with the view having been collected.
     */
    @Nullable
    private WeakReference<View> videoContainerRef;

    /**
     * Assigned from NextAdLoader's worker thread via setNestedAd and consumed by renderNestedAd.
     * destroy tears it down and clears it.
     */
    @Nullable
    private NativeContainer nestedAd;

    VideoAdCallbacks(@NonNull Context context,
            @NonNull AdContainer.RenderingProperties renderingProperties,
            @NonNull NativeV2DataModel model,
            @NonNull String sessionId,
            @NonNull String placementId,
            @Nullable Set<AdTrackerInfo> adTrackers) {
        // The model is kept in dataModel as well, because buildMacros and onVideoStarted read it
        // from there.
        super(context, renderingProperties, model, sessionId, placementId, adTrackers);
        this.dataModel = model;
    }

    @Override
    public void destroy() {
        // A second call returns here without touching the video view or the nested ad again.
        if (isDestroyed()) {
            return;
        }

        if (null != getVideoContainerView()) {
            NativeStrandVideoWrapper wrapper = (NativeStrandVideoWrapper) getVideoContainerView();
            if (null != wrapper) {
                // Releases the wrapped video view before the nested ad and the base container are
                // destroyed.
                wrapper.getVideoView().release(true);
            }
        }

        // The nested reference is cleared after destroying it, so a later renderNestedAd closes
        // the ad instead of inflating a destroyed container.
        if (nestedAd != null) {
            nestedAd.destroy();
            nestedAd = null;
        }
        super.destroy();
    }

    /**
     * Records the impression for a video view while the ad is neither finished nor destroyed.
     */
    @Override
    void recordImpression(View view) {
        if (isFinished() || isDestroyed()) {
            return;
        }
        // Views other than the video view are ignored, so the impression is recorded only for the
        // view that plays the video.
        if (!(view instanceof NativeStrandVideoView)) {
            return;
        }

        NativeStrandVideoView videoView = (NativeStrandVideoView) view;
        impressionRecorded = true;

        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                NativeBridge.decode(""));
        Map<String, Object> params = new HashMap<>();
        // One parameter takes one of two string values depending on whether the rendering
        // placement is full screen. The placement and creative ids follow.
        params.put(NativeBridge.decode(""), AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN == getRenderingProperties()
                .getPlacementType()
                ? NativeBridge.decode("") : NativeBridge.decode(""));
        params.put(NativeBridge.decode(""), getPlacementId());
        params.put(NativeBridge.decode(""), getCreativeId());
        EventDispatcher.getInstance().trackEvent(NativeBridge.decode(""),
                NativeBridge.decode(""), params);

        // The start trackers fire at most once per asset, because fireStartTrackers checks and
        // sets its own flag.
        VideoAsset asset = (VideoAsset) videoView.getTag();
        fireStartTrackers(asset);
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_IMPRESSION_RECORDED);
    }

    /**
     * Fires the start trackers of the asset once. If no start hint lists any types, the
     * {@link AdContentType#START}, {@link AdContentType#CREATIVE_VIEW} and
     * {@link AdContentType#IMPRESSION} hints are fired instead.
     *
     * @param asset VideoAsset whose hints are being fired.
     */
    private void fireStartTrackers(@NonNull VideoAsset asset) {
        // A true flag means the start trackers already fired, so repeated impressions on the same
        // asset do nothing.
        if ((boolean) asset.getProperties().get(NativeBridge.decode(""))) {
            return;
        }

        AssetHint[] hints = asset.getAssetHints();
        Map<String, String> map = buildMacros(asset);
        List<AdContentType> startHints = new ArrayList<>();

        // A START_GROUP hint fires itself only when its name has the given prefix. It then fires
        // every content type listed in its params, and those types are collected so the fallback
        // below runs only when no group listed any.
        for (AssetHint hint : hints) {
            if (AdContentType.START_GROUP == hint.getType()) {
                if (hint.getName().startsWith(NativeBridge.decode(""))) {
                    asset.dispatchHint(hint, map);
                }

                // Every START_GROUP hint must carry this entry as a list of AdContentType, because
                // it is cast and iterated without a null check.
                List<AdContentType> list = (List<AdContentType>) hint.getParams()
                        .get(NativeBridge.decode(""));
                startHints.addAll(list);
                for (AdContentType type : list) {
                    asset.dispatchHints(type, map);
                }
            }
        }

        // Worked example: one group listing [IMPRESSION] fires only the IMPRESSION hints. No group
        // at all, or groups with empty lists, fire START, CREATIVE_VIEW and IMPRESSION in that
        // order.
        if (startHints.isEmpty()) {
            asset.dispatchHints(AdContentType.START, map);
            asset.dispatchHints(AdContentType.CREATIVE_VIEW, map);
            asset.dispatchHints(AdContentType.IMPRESSION, map);
        }

        // The flag is set only after every dispatch, and only then is the listener told that the
        // impression was recorded.
        asset.getProperties().put(NativeBridge.decode(""), true);

        if (null != getListener()) {
            getListener().onImpressionRecorded();
        }
    }

    public void setNestedAd(@NonNull NativeContainer nestedAd) {
        this.nestedAd = nestedAd;
    }

    /**
     * True only for inline placements that still have an owner context. No playback state is
     * consulted.
     */
    boolean canPlayInline() {
        return (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == getPlacementType()
                && getOwnerContext() != null);
    }

    /**
     * Initialize the viewableAd for the NativeVideoAd.
     */
    @Override
    public ViewableAd getViewableAd() {
        // To generate viewability events
        Context context = getOwnerContext();
        // Built lazily on the first call that has an owner context. Without a context, the current
        // field value is returned, and that may be null.
        if (null == viewableAd && null != context) {
            // The base wrapper is created first. Each tracker entry then wraps the current chain,
            // so the tracker handled last in set iteration order ends up outermost.
            viewableAd = new NativeVideoViewableWrapper(context, this,
                    new ViewableAdBridge(this));

            if (null != adTrackers) {
                // Tracker wrappers need an Activity. With any other context they are skipped, and
                // a single analytics event carrying the session id is tracked.
                if (context instanceof Activity) {
                    try {
                        Activity activity = (Activity) context;
                        for (AdTrackerInfo adTrackerInfo : adTrackers) {
                            switch (adTrackerInfo.type) {
                                case AD_TRACKER_TYPE_MOAT:
                                    viewableAd = new MoatViewableWrapper(activity, viewableAd,
                                            adTrackerInfo.values);
                                    break;
                                case AD_TRACKER_TYPE_IAS:
                                    com.aldevio.avid.library.inmobi.session.NativeVideoAdSession adSession =
                                            (com.aldevio.avid.library.inmobi.session.NativeVideoAdSession) adTrackerInfo.values
                                                    .get(NativeBridge.decode(""));
                                    // An entry without a session object is logged and leaves the
                                    // chain as it was.
                                    if (null != adSession) {
                                        viewableAd = new AvidVideoSession(activity, viewableAd,
                                                this, adSession);
                                    } else {
                                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                                NativeBridge.decode(""));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // A failure while wrapping is logged and posted. viewableAd keeps whatever
                        // wrapping was completed before the exception.
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode("")
                                        + e.getMessage());
                        EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                    }
                } else {
                    Map<String, Object> events = new HashMap<>();
                    events.put(NativeBridge.decode(""), NativeBridge.decode(""));
                    events.put(NativeBridge.decode(""), getSessionId());
                    EventDispatcher.getInstance().trackEvent(NativeBridge.decode(""),
                            NativeBridge.decode(""), events);
                }
            }
        }

        return viewableAd;
    }

    /**
     * The listener wrapped by this ad will get the information about state changes like
     * going fullscreen, exiting fullscreen.
     */
    @Override
    @NonNull
    public AdContainer.FullScreenEventsListener getFullScreenEventsListener() {
        return fullScreenListener;
    }

    @Override
    @Nullable
    public View getVideoContainerView() {
        // Returns null when no view has been attached or the referent has been collected.
        return null == videoContainerRef ? null : videoContainerRef.get();
    }

    @NonNull
    VideoStateListener getVideoStateListener() {
        return videoStateListener;
    }

    @Override
    boolean isNotSkipped() {
        return !skipped;
    }

    @Override
    protected void onAssetClick(@NonNull NativeV2Asset clickedAsset) {
        NativeV2Asset.AssetActionOnClick action = clickedAsset.getActionOnClick();

        // NONE is filtered out here, so it never reaches the default branch below, which treats
        // every other unlisted action as a skip.
        if (NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE == action) {
            return;
        }

        switch (action) {
            case ASSET_ACTION_ON_CLICK_REPLAY:
                try {
                    // Replay applies only to video assets. Any other asset is logged and the click
                    // is ignored.
                    if (NativeV2Asset.AssetType.ASSET_TYPE_VIDEO != clickedAsset.a()) {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode("")
                                        + NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_REPLAY + NativeBridge.decode("") +
                                        clickedAsset.a());
                        return;
                    }
                    NativeStrandVideoWrapper view = (NativeStrandVideoWrapper) getVideoContainerView();
                    if (null == view) {
                        return;
                    }
                    if (null != getVideoContainer()) {
                        /**
                         * Remove the video container from its parent.
                         */
                        View videoContainer = getVideoContainer();
                        ViewGroup parent = (ViewGroup) videoContainer.getParent();
                        if (null != parent) {
                            parent.removeView(videoContainer);
                        }
                        // The video view is reset and started only after the container has been
                        // detached. notifyReplayed then receives that same detached container.
                        view.getVideoView().reset();
                        view.getVideoView().start();
                        notifyReplayed(videoContainer);
                    }
                } catch (Exception exception) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            NativeBridge.decode("") + exception.getMessage());
                    Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                            NativeBridge.decode(""));

                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                }
                break;

            case ASSET_ACTION_ON_CLICK_EXIT:
                try {
                    // Errors from closeAd are logged and posted instead of propagating out of the
                    // click handler.
                    closeAd();
                } catch (Exception exception) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            NativeBridge.decode("") + exception.getMessage());
                    Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                            NativeBridge.decode(""));

                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                }
                break;

            case ASSET_ACTION_ON_CLICK_FULLSCREEN:
                try {
                    // The full-screen action is handled only for inline placements. Other
                    // placements only log the click.
                    if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == getPlacementType()) {
                        NativeStrandVideoWrapper view = (NativeStrandVideoWrapper)
                                getVideoContainerView();
                        if (null != view) {
                            final NativeStrandVideoView videoView = view.getVideoView();
                            final VideoAsset asset = (VideoAsset) videoView.getTag();
                            if (1 != videoView.getState()) {
                                /**
                                 * If the video has not yet started, we do nothing.
                                 */
                                try {
                                    // Saves the position and volume on the asset and pauses the
                                    // player. A failure here is reported by its own catch without
                                    // reaching the outer handler.
                                    pauseVideoPlayback(asset, videoView);
                                } catch (Exception exception) {
                                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                            NativeBridge.decode("")
                                                    + exception.getMessage());
                                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                                }
                            }
                        }
                    } else {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode(""));
                    }
                } catch (Exception exception) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            NativeBridge.decode("")
                                    + exception.getMessage());
                    Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                            NativeBridge.decode(""));
                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                }
                break;

            /**
             * All other actions should be considered as skip.
             */
            default:
                try {
                    // A skip acts only in full-screen placements and only on video assets.
                    // Playback stops, the video view is hidden, the nested ad is rendered into the
                    // container, and observers are notified.
                    if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN == getPlacementType()) {
                        if (NativeV2Asset.AssetType.ASSET_TYPE_VIDEO != clickedAsset.a()) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                    NativeBridge.decode("") +
                                            NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_SKIP +
                                            NativeBridge.decode("") + clickedAsset.a());
                            return;
                        } else {
                            NativeStrandVideoWrapper view = (NativeStrandVideoWrapper)
                                    getVideoContainerView();
                            if (null != view) {
                                view.getVideoView().stop();
                                view.getVideoView().hide();
                                // renderNestedAd may close the ad. notifySkipped still runs
                                // afterwards with the container.
                                renderNestedAd(clickedAsset);
                                notifySkipped(getVideoContainer());
                            }
                        }
                    } else {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode(""));
                    }
                } catch (Exception exception) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            NativeBridge.decode("")
                                    +
                                    NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_SKIP +
                                    NativeBridge.decode("") +
                                    clickedAsset.a());
                    EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                }
        }
    }

    /**
     * The video container is cast to ViewGroup, so it must be one. A null inflated view or an
     * inflation error closes the ad. On success, a tracking event and the CREATIVE_VIEW hints from
     * the asset's extension follow.
     */
    private void renderNestedAd(@NonNull NativeV2Asset clickedAsset) {
        if (nestedAd != null) {
            try {
                if (getVideoContainer() != null) {
                    try {
                        ViewGroup parent = (ViewGroup) getVideoContainer();

                        // Inflated with attachToRoot false and then added explicitly.
                        // setClickable(true) makes the nested view consume touches, so taps do not
                        // pass through to the views beneath it.
                        View view = nestedAd.getViewableAd().inflateView(null, parent, false);
                        if (view == null) {
                            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                    NativeBridge.decode(""));
                            closeAd();
                            return;
                        }
                        parent.addView(view);
                        view.setClickable(true);
                    } catch (Exception exception) {
                        Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                                NativeBridge.decode("")
                                        + exception.getMessage());
                        closeAd();
                        EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
                        return;
                    }
                    // Reached only when the nested view was added, because both failure paths
                    // above return first.
                    trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), new HashMap<String, Object>());

                    // Both callers hand in a video asset: the skip path after its video-type
                    // check, and onVideoRestarted with a VideoAsset.
                    Map<String, String> macros = buildMacros((VideoAsset) clickedAsset);
                    VastExtension vastExtension = ((VideoAsset) clickedAsset)
                            .getFeatures().getVastExtension();

                    if (null != vastExtension) {
                        // Only the extension's CREATIVE_VIEW hints fire here. Without an
                        // extension, nothing more is sent.
                        List<AssetHint> endHints = vastExtension.getHints(AdContentType.CREATIVE_VIEW);
                        for (AssetHint hint : endHints) {
                            clickedAsset.dispatchHint(hint, macros);
                        }
                    }
                }
            } catch (Exception exception) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode("")
                                + exception.getMessage());
                Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                        NativeBridge.decode(""));
                EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(exception));
            }
        } else {
            // There is no nested ad to display.
            closeAd();

            // A missing nested ad is treated as the end of the ad: it is closed first, then
            // logged.
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode(""));
            Logger.log(Logger.InternalLogLevel.DEBUG, NativeBridge.decode(""),
                    NativeBridge.decode(""));
        }
    }

    @VisibleForTesting
    void attachVideoView(@NonNull VideoAsset videoAsset, @NonNull NativeStrandVideoView videoView) {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                NativeBridge.decode(""));

        // The video view's parent must be a NativeStrandVideoWrapper, or the cast fails. Storing
        // it here is what makes getVideoContainerView and buildMacros work later.
        NativeStrandVideoWrapper videoContainer = (NativeStrandVideoWrapper) videoView.getParent();
        videoContainerRef = new WeakReference<View>(videoContainer);
        NativeStrandVideoController mediaController = videoContainer.getVideoView().getMediaController();
        // When the view has a media controller, it is bound to this ad.
        if (null != mediaController) {
            mediaController.setVideoAd(this);
        }
    }

    void pauseVideoPlayback(@NonNull VideoAsset videoAsset, @NonNull NativeStrandVideoView videoView) {
        // Returns early when destroyed, when there is no container view, or when the asset's guard
        // flag is already true. That flag is cast and unboxed, so it must hold a Boolean.
        if (isDestroyed() || null == getContainerView() || (boolean) videoAsset.getProperties().get(NativeBridge.decode(""))) {
            return;
        }
        videoAsset.getProperties().put(NativeBridge.decode(""), true);
        // The view's position and volume are saved before pausing. The player's own position is
        // saved after the pause, under a separate key.
        videoAsset.getProperties().put(NativeBridge.decode(""), videoView.getCurrentPosition());
        videoAsset.getProperties().put(NativeBridge.decode(""), videoView.getVolume());

        videoView.getMediaPlayer().pause();
        // The player is paused directly and its state is set to 4 explicitly, rather than through
        // the view. notifyPaused then informs observers.
        videoView.getMediaPlayer().setState(4);
        videoAsset.getProperties().put(NativeBridge.decode(""), true);
        videoAsset.getProperties().put(NativeBridge.decode(""),
                videoView.getMediaPlayer().getCurrentPosition());
        notifyPaused();
    }

    public void resumeAfterPause(@NonNull VideoAsset videoAsset) {
        // Acts only while the ad is not destroyed and the asset's flag is true. It clears that
        // flag on the asset and on any nested asset, then restarts the wrapped view if it is still
        // reachable.
        if (isDestroyed() || !(boolean) videoAsset.getProperties().get(NativeBridge.decode(""))) {
            return;
        }
        videoAsset.getProperties().put(NativeBridge.decode(""), false);
        if (null != videoAsset.getNestedAsset()) {
            videoAsset.getNestedAsset().getProperties()
                    .put(NativeBridge.decode(""), false);
        }
        NativeStrandVideoWrapper wrapper = (NativeStrandVideoWrapper) getVideoContainerView();
        if (null != wrapper) {
            wrapper.getVideoView().start();
        }
    }

    void reportVideoError(VideoAsset videoAsset, int errorCode) {
        if (isDestroyed()) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // The integer code is turned into a string by concatenation before it goes into the event
        // map, alongside the asset's tracking id.
        map.put(NativeBridge.decode(""), errorCode + NativeBridge.decode(""));
        map.put(NativeBridge.decode(""), NativeBridge.decode(""));
        map.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());
        trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), map);

        Logger.log(Logger.InternalLogLevel.INTERNAL, VideoAdCallbacks.TAG,
                NativeBridge.decode("") +
                        errorCode);
        videoAsset.dispatchHints(AdContentType.ERROR, buildMacros(videoAsset));
        // viewableAd is read directly, not through getViewableAd, so it must already have been
        // built when an error arrives.
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_ERROR);
    }

    void onVideoPrepared() {
        // Forwards straight to viewableAd, without the destroyed check used by the other playback
        // callbacks.
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_PREPARED);
    }

    void onVideoStarted(VideoAsset videoAsset) {
        if (isDestroyed()) {
            return;
        }

        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                NativeBridge.decode(""));

        // For inline ads, two integer properties are compared at each start to detect a volume
        // change. For example, values 15 and 0 call onVideoUnmuted, and values 0 and 15 call
        // onVideoMuted. Equal-sign values, such as both positive, call neither.
        if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == getPlacementType()) {
            if ((int) videoAsset.getProperties().get(NativeBridge.decode("")) > 0 &&
                    (int) videoAsset.getProperties().get(NativeBridge.decode("")) == 0) {
                onVideoUnmuted(videoAsset);
            }
            if ((int) videoAsset.getProperties().get(NativeBridge.decode("")) == 0 &&
                    (int) videoAsset.getProperties().get(NativeBridge.decode("")) > 0) {
                onVideoMuted(videoAsset);
            }
        }

        // Runs on the first start only. It sets the flag, tells viewability the video played,
        // fires START hints for inline ads and tracks an analytics event.
        if (!(boolean) videoAsset.getProperties().get(NativeBridge.decode(""))) {
            videoAsset.getProperties().put(NativeBridge.decode(""), true);
            getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_PLAYED);
            if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE == getPlacementType()) {
                videoAsset.dispatchHints(AdContentType.START, buildMacros(videoAsset));
            }

            // A tracking failure is only logged, so it cannot stop the impression step below.
            try {
                Map<String, Object> map = new HashMap<>();
                map.put(NativeBridge.decode(""), NativeBridge.decode(""));
                trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), map);

            } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode("")
                                + e.getMessage() +
                                NativeBridge.decode(""));
            }
        }

        // The inline impression fires once per asset. It dispatches IMPRESSION then CREATIVE_VIEW
        // hints, a viewability impression, an analytics event with placement and creative ids, and
        // a further IMPRESSION dispatch through the data model, all using this asset's macros.
        if (getPlacementType() == AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_INLINE &&
                !(boolean) videoAsset.getProperties().get(NativeBridge.decode(""))) {
            videoAsset.getProperties().put(NativeBridge.decode(""), true);
            videoAsset.dispatchHints(AdContentType.IMPRESSION, buildMacros(videoAsset));
            videoAsset.dispatchHints(AdContentType.CREATIVE_VIEW, buildMacros(videoAsset));
            viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_IMPRESSION_RECORDED);
            Map<String, Object> params = new HashMap<>();
            params.put(NativeBridge.decode(""), NativeBridge.decode(""));
            params.put(NativeBridge.decode(""), getPlacementId());
            params.put(NativeBridge.decode(""), getCreativeId());
            trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), params);
            dataModel.b().dispatchHints(AdContentType.IMPRESSION, buildMacros(videoAsset));

            // The listener of the ad found by findParentAd hears about the impression, not this
            // ad's listener. When no parent is found, no listener is called.
            NativeContainer parent = findParentAd(this);
            if (null != parent) {
                Listener listener = parent.getListener();
                if (null != listener) {
                    listener.onImpressionRecorded();
                }
            }
        }
    }

    void onVideoPaused(VideoAsset videoAsset) {
        if (isDestroyed()) {
            return;
        }
        // The base-class bookkeeping on the container comes first, then the PAUSE hints, then the
        // viewability event. onVideoResumed follows the same order.
        pauseVideo(getVideoContainer());
        videoAsset.dispatchHints(AdContentType.PAUSE, buildMacros(videoAsset));
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_PAUSED);
    }

    void onVideoResumed(VideoAsset videoAsset) {
        if (isDestroyed()) {
            return;
        }
        resumeVideo(getVideoContainer());
        videoAsset.dispatchHints(AdContentType.RESUME, buildMacros(videoAsset));
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_RESUMED);
    }

    void onVideoMuted(VideoAsset videoAsset) {
        if (isDestroyed()) {
            return;
        }
        // Writes 0 to an asset property, while onVideoUnmuted writes 15, before the MUTE hints
        // fire and viewability is told.
        videoAsset.getProperties().put(NativeBridge.decode(""), 0);
        videoAsset.dispatchHints(AdContentType.MUTE, buildMacros(videoAsset));
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE);
    }

    void onVideoUnmuted(VideoAsset videoAsset) {
        if (isDestroyed()) {
            return;
        }
        videoAsset.getProperties().put(NativeBridge.decode(""), 15);
        videoAsset.dispatchHints(AdContentType.UNMUTE, buildMacros(videoAsset));
        viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_UNMUTE);
    }

    /**
     * Runs even after destroy. When the asset flag is true only a log line is written; otherwise
     * restartAd runs. Either way an event is tracked, and full-screen placements then render the
     * nested ad, which closes the ad when none is set.
     */
    void onVideoRestarted(@NonNull VideoAsset videoAsset) {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                NativeBridge.decode(""));

        if ((boolean) videoAsset.getProperties().get(NativeBridge.decode(""))) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode(""));
        } else {
            restartAd();
        }

        trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), new HashMap<String, Object>());
        if (AdContainer.RenderingProperties.PlacementType.PLACEMENT_TYPE_FULLSCREEN == getPlacementType()) {
            renderNestedAd(videoAsset);
        }
    }

    void onVideoQuartile(VideoAsset videoAsset,
                         NativeStrandVideoView.OnQuartileCompletedListener.Quartile quartile) {
        if (isDestroyed()) {
            return;
        }

        // Each quartile maps to one hint type and one viewability event: Q1 to FIRST_QUARTILE, Q2
        // to MIDPOINT, Q3 to THIRD_QUARTILE and Q4 to COMPLETE with PLAY_COMPLETED. Hints fire
        // before the analytics event, which carries the tracking id.
        switch (quartile) {
            case Q1:
                videoAsset.dispatchHints(AdContentType.FIRST_QUARTILE, buildMacros(videoAsset));
                Map<String, Object> quartile1Properties = new HashMap<>();
                quartile1Properties.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());
                quartile1Properties.put(NativeBridge.decode(""), NativeBridge.decode(""));
                trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), quartile1Properties);
                viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_QUARTILE_1);
                break;
            case Q2:
                videoAsset.dispatchHints(AdContentType.MIDPOINT, buildMacros(videoAsset));
                Map<String, Object> quartile2Properties = new HashMap<>();
                quartile2Properties.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());
                quartile2Properties.put(NativeBridge.decode(""), NativeBridge.decode(""));
                trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), quartile2Properties);
                viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_QUARTILE_2);
                break;
            case Q3:
                videoAsset.dispatchHints(AdContentType.THIRD_QUARTILE, buildMacros(videoAsset));
                Map<String, Object> quartile3Properties = new HashMap<>();
                quartile3Properties.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());
                quartile3Properties.put(NativeBridge.decode(""), NativeBridge.decode(""));
                trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), quartile3Properties);
                viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_QUARTILE_3);
                break;
            case Q4:
                videoAsset.dispatchHints(AdContentType.COMPLETE, buildMacros(videoAsset));
                Map<String, Object> quartile4Properties = new HashMap<>();
                quartile4Properties.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());
                quartile4Properties.put(NativeBridge.decode(""), NativeBridge.decode(""));
                trackEvent(NativeBridge.decode(""), NativeBridge.decode(""), quartile4Properties);
                viewableAd.onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_PLAY_COMPLETED);
                break;
            // Values not matched above do nothing.
            default:
                break;
        }
    }

    private void trackEvent(@NonNull String firehoseName,
                            @NonNull String topic,
                            @NonNull Map<String, Object> payload) {
        // Adds the placement and session ids to the caller's map in place. Any exception from
        // adding them or from dispatching is logged and swallowed, so tracking never interrupts
        // playback handling.
        try {
            payload.put(NativeBridge.decode(""), getPlacementId());
            payload.put(NativeBridge.decode(""), getSessionId());
            EventDispatcher.getInstance().trackEvent(firehoseName, topic, payload);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode("")
                            + e.getMessage() + NativeBridge.decode(""));
        }
    }

    @NonNull
    private Map<String, String> buildMacros(@NonNull VideoAsset videoAsset) {
        // A new map is built on every call, so every dispatch gets its own random id and
        // timestamp.
        AssetGroup assetGroup = (AssetGroup) videoAsset.getAssetGroup();

        // The capacity of 4 is only a sizing hint. Up to eight entries are added below.
        Map<String, String> macros = new HashMap<>(4);
        // When the wrapper has been collected, the duration macro is left out and the remaining
        // macros are still built.
        NativeStrandVideoWrapper wrapper = (NativeStrandVideoWrapper) videoContainerRef.get();
        if (null != wrapper) {
            NativeStrandVideoView videoView = wrapper.getVideoView();
            // Milliseconds are rounded to whole seconds. For example, 15500 ms becomes 15.5, which
            // rounds to 16, while 15499 ms gives 15.
            int durationInSeconds = (int) Math.round(1.0 * videoView.getDuration() / 1000);
            macros.put(NativeBridge.decode(""), String.valueOf(durationInSeconds));
        }

        // This macro is always the media-play error id, whatever event the map is built for.
        macros.put(NativeBridge.decode(""), VastErrorCode.MEDIA_PLAY_ERROR.getId().toString());

        // The property must hold an Integer, because it is cast and unboxed. formatDuration treats
        // it as a millisecond count.
        macros.put(NativeBridge.decode(""),
                formatDuration((int) videoAsset.getProperties().get(NativeBridge.decode(""))));

        macros.put(NativeBridge.decode(""), generateRandomId());

        macros.put(NativeBridge.decode(""), videoAsset.getFeatures().getTrackingId());

        macros.put(NativeBridge.decode(""), String.valueOf(System.currentTimeMillis()));

        macros.put(NativeBridge.decode(""), String.valueOf(dataModel.b().y()));

        // The group index is added only for assets that belong to an asset group.
        if (null != assetGroup) {
            macros.put(NativeBridge.decode(""), String.valueOf(assetGroup.getIndex()));
        }

        return macros;
    }

    /**
     * Pick up 8 digits at random. If the first digit is 0, pick the first non-zero digit in
     * sequence.
     */
    @VisibleForTesting
    String generateRandomId() {
        // Masking with 0x7fffffff clears the sign bit, so the remainder after % 10 is always 0 to
        // 9. For example, nextInt() = -7 masks to 2147483641, which gives digit 1. The first digit
        // is redrawn until it is non-zero, so the result is always exactly eight digits.
        SecureRandom random = new SecureRandom();
        StringBuilder random8Digits = new StringBuilder();
        int maskedInt = 0;
        while (0 == maskedInt) {
            maskedInt = 0x7fffffff & random.nextInt();
            maskedInt %= 10;
        }
        random8Digits.append(maskedInt);
        for (int ix = 1; ix < 8; ++ix) {
            maskedInt = 0x7fffffff & random.nextInt();
            maskedInt %= 10;
            random8Digits.append(maskedInt);
        }
        return random8Digits.toString();
    }

    @VisibleForTesting
    String formatDuration(int contentPlayhead) {
        // Each argument is what remains below the next larger unit. For example, 3723456 ms gives
        // 1 hour, 62 - 60 = 2 minutes, 3723 - 3720 = 3 seconds and 3723456 - 3723000 = 456 ms.
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, NativeBridge.decode(""),
                TimeUnit.MILLISECONDS.toHours(contentPlayhead),
                TimeUnit.MILLISECONDS.toMinutes(contentPlayhead) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(contentPlayhead)),
                TimeUnit.MILLISECONDS.toSeconds(contentPlayhead) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(contentPlayhead)),
                contentPlayhead - TimeUnit.MILLISECONDS.toSeconds(contentPlayhead) * 1000);
    }

    /**
     * Starts NextAdLoader on a new thread and returns at once. nestedAd is set later from that
     * thread, so a skip that happens before the load finishes finds no nested ad and closes the
     * ad.
     */
    void loadNextAd() {
        new NextAdLoader(this).start();
    }

    /**
     * A single callback for foreground and background changes of a video view, implemented by the
     * videoStateListener field.
     */
    interface VideoStateListener {
        void onPlaybackStateChanged(NativeStrandVideoView view, boolean isInForeground);
    }

    /**
     * Builds an inline ad from the first asset of the data model and sets it as the nested ad.
     */
    final class NextAdLoader extends Thread {

        /**
         * Checked for null and for destroyed state before use. The getOwnerContext,
         * getPlacementType, getSessionId and getPlacementId calls below go through the enclosing
         * instance, not through this reference.
         */
        private WeakReference<VideoAdCallbacks> adRef;

        public NextAdLoader(@NonNull VideoAdCallbacks ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void run() {
            // Stops when the owner context is gone. The context is checked again after the model
            // has been read.
            if (null == getOwnerContext()) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode(""));
                return;
            }

            VideoAdCallbacks ad = adRef.get();
            if (null == ad || ad.isDestroyed()) {
                return;
            }

            try {
                NativeV2DataModel model = ad.getDataModel();

                // An empty asset array leaves nothing to nest, so the run ends with a log line.
                if (null == getOwnerContext() || 0 == model.getAssetArray().length()) {
                    Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                            NativeBridge.decode(""));
                    return;
                }

                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode(""));

                // Only asset 0 is used. A null result ends the run without a log line.
                JSONObject assetModel = model.getAsset(0);
                if (null != assetModel) {
                    // The child model uses this ad's placement type, but the container created
                    // from it is always inline and gets no trackers.
                    NativeV2DataModel dataModel = new NativeV2DataModel(
                            getPlacementType(),
                            assetModel, model, null, null);
                    if (dataModel.isValid()) {
                        NativeContainer nativeContainer = NativeContainer.Factory
                                .create(getOwnerContext(),
                                        new AdContainer.RenderingProperties(AdContainer.RenderingProperties
                                                .PlacementType.PLACEMENT_TYPE_INLINE),
                                        dataModel, getSessionId(),
                                        getPlacementId(), null);
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode(""));
                        // Links both directions: the new container gets this ad as its parent, and
                        // this ad stores it as the nested ad.
                        nativeContainer.setParentAd(ad);
                        ad.setNestedAd(nativeContainer);
                    } else {
                        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                                NativeBridge.decode(""));
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and posted, and nestedAd keeps its previous value.
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                        NativeBridge.decode("") +
                                e.getMessage());
                Logger.log(Logger.InternalLogLevel.INTERNAL, NativeBridge.decode(""),
                        NativeBridge.decode(""));
                EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
            }
        }
    }
}
