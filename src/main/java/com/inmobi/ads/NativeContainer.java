/*
 * Holds the state of one native ad: its data model, rendering properties, session and placement
 * ids, viewability trackers and a weak reference to its context. getViewableAd creates the
 * viewable ad wrapper lazily; it supplies the ad's root view and receives impression and skip
 * events. Flags for impression, skip, pause, finish and destroy guard the lifecycle methods, and
 * recordImpression fires at most once until restartAd clears it. getVideoContainerView and
 * getFullScreenEventsListener return null here, so the full-screen callbacks in notifyPaused and
 * closeAd run only in a class that overrides both.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * A native ad: its data model, its views and its state, with the listener the host gave it.
 */
public class NativeContainer implements AdContainer {

    /**
     * The host's listener.
     */
    public interface Listener {
        void onAdScreenWillDisplay();

        void onAdScreenDisplayed();

        void onAdScreenDismissed();

        void onImpressionRecorded();
    }

    static final class Factory {
        private Factory() {
        }

        @NonNull
        static NativeContainer create(@NonNull Context context, @NonNull RenderingProperties renderingProperties,
                                      @NonNull NativeV2DataModel model, @NonNull String sessionId,
                                      @NonNull String placementId, @Nullable Set<AdTrackerInfo> adTrackers) {
            return new NativeContainer(context, renderingProperties, model, sessionId, placementId, adTrackers);
        }
    }

    @NonNull
    private final WeakReference<Context> contextRef;
    @NonNull
    private final RenderingProperties renderingProperties;
    @NonNull
    private final String sessionId;
    @NonNull
    private final String placementId;
    @NonNull
    NativeV2DataModel dataModel;
    @Nullable
    final Set<AdTrackerInfo> adTrackers;
    @Nullable
    ViewableAd viewableAd;
    @Nullable
    private Listener listener;
    @Nullable
    private NativeContainer parentAd;
    boolean impressionRecorded;
    boolean skipped;
    boolean paused;
    private boolean finished;
    private boolean destroyed;

    NativeContainer(@NonNull Context context, @NonNull RenderingProperties renderingProperties,
                    @NonNull NativeV2DataModel model, @NonNull String sessionId, @NonNull String placementId,
                    @Nullable Set<AdTrackerInfo> adTrackers) {
        // Weak so the ad does not keep its context alive; getOwnerContext can return null once the
        // context has been collected.
        this.contextRef = new WeakReference<>(context);
        this.renderingProperties = renderingProperties;
        this.dataModel = model;
        this.sessionId = sessionId;
        this.placementId = placementId;
        this.adTrackers = adTrackers;
    }

    @Nullable
    Context getOwnerContext() {
        return contextRef.get();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Nullable
    Listener getListener() {
        return listener;
    }

    @NonNull
    RenderingProperties getRenderingProperties() {
        return renderingProperties;
    }

    @NonNull
    RenderingProperties.PlacementType getPlacementType() {
        return renderingProperties.getPlacementType();
    }

    @NonNull
    String getSessionId() {
        return sessionId;
    }

    @NonNull
    String getPlacementId() {
        return placementId;
    }

    @Nullable
    String getCreativeId() {
        return dataModel.getCreativeId();
    }

    @NonNull
    NativeV2DataModel getDataModel() {
        return dataModel;
    }

    @Nullable
    NativeContainer getParentAd() {
        return parentAd;
    }

    void setParentAd(@Nullable NativeContainer parentAd) {
        this.parentAd = parentAd;
    }

    /**
     * @return the outermost ad that holds this one, null when it stands alone
     */
    @Nullable
    static NativeContainer findParentAd(@NonNull NativeContainer ad) {
        // Walks up to the top: if A's parent is B and B's parent is C with no parent,
        // findParentAd(A) returns C; an ad with no parent gives null.
        NativeContainer parent = ad.getParentAd();
        while (parent != null && parent.getParentAd() != null) {
            parent = parent.getParentAd();
        }
        return parent;
    }

    public ViewableAd getViewableAd() {
        Context context = getOwnerContext();
        // Built once and reused; when none was built yet and the context is gone, this returns
        // null.
        if (null == viewableAd && null != context) {
            viewableAd = new InlineViewableWrapper(context, this, new ViewableAdBridge(this));
        }
        return viewableAd;
    }

    /**
     * @return the ad's root view once the viewable ad built it
     */
    @Nullable
    View getContainerView() {
        // Null until getViewableAd has built the wrapper.
        return null == viewableAd ? null : viewableAd.getAdView();
    }

    @Nullable
    View getVideoContainer() {
        return getContainerView();
    }

    @Override
    @Nullable
    public View getVideoContainerView() {
        return null;
    }

    @Nullable
    public FullScreenEventsListener getFullScreenEventsListener() {
        return null;
    }

    void recordImpression(View view) {
        // After the first impression, after closeAd, or after destroy, further calls do nothing.
        if (impressionRecorded || finished || destroyed) {
            return;
        }
        // Set before the hints and listener run, so a call made from inside them returns at the
        // guard instead of counting twice.
        impressionRecorded = true;
        // IMPRESSION hints go out with an empty params map, then the viewable ad is notified, then
        // the host.
        dataModel.b().dispatchHints(AssetHint.AdContentType.IMPRESSION, new HashMap<String, String>());
        getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_IMPRESSION_RECORDED);
        if (null != listener) {
            listener.onImpressionRecorded();
        }
    }

    boolean isNotSkipped() {
        return true;
    }

    /**
     * A tap on an asset whose action is not NONE; the plain native ad has no action of its own.
     */
    protected void onAssetClick(@NonNull NativeV2Asset clickedAsset) {
    }

    void pauseVideo(@Nullable View videoContainer) {
        paused = true;
    }

    void resumeVideo(@Nullable View videoContainer) {
        paused = false;
    }

    void notifySkipped(@Nullable View videoContainer) {
        skipped = true;
        getViewableAd().onAdEvent(ViewableAd.AdEvent.AD_EVENT_VIDEO_SKIPPED);
    }

    void notifyReplayed(@Nullable View videoContainer) {
        // Replay clears skipped and finished but keeps impressionRecorded, so a replay does not
        // record a second impression; restartAd is the call that clears it.
        skipped = false;
        finished = false;
    }

    void restartAd() {
        finished = false;
        impressionRecorded = false;
    }

    /**
     * The video pauses to go full screen: the full-screen listener is told the screen shows.
     */
    void notifyPaused() {
        FullScreenEventsListener fullScreenListener = getFullScreenEventsListener();
        View videoContainer = getVideoContainerView();
        if (null != fullScreenListener && videoContainer instanceof NativeStrandVideoWrapper) {
            fullScreenListener.onAdScreenWillDisplay();
            // The video view's tag is passed as the screen's identifier; closeAd passes the same
            // tag when dismissing.
            fullScreenListener.onAdScreenDisplayed(((NativeStrandVideoWrapper) videoContainer).getVideoView().getTag());
        }
    }

    /**
     * Ends the ad; a full-screen video ad's screen is dismissed.
     */
    void closeAd() {
        // Set first so that recordImpression called afterwards returns early.
        finished = true;
        FullScreenEventsListener fullScreenListener = getFullScreenEventsListener();
        View videoContainer = getVideoContainerView();
        if (null != fullScreenListener && videoContainer instanceof NativeStrandVideoWrapper) {
            fullScreenListener.onAdScreenDismissed(((NativeStrandVideoWrapper) videoContainer).getVideoView().getTag());
        }
    }

    boolean isFinished() {
        return finished;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        // Repeated calls do nothing, so the viewable ad is destroyed only once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (null != viewableAd) {
            viewableAd.destroy();
        }
        // Clearing it means the host gets no further onImpressionRecorded calls, which
        // recordImpression also blocks through the destroyed flag.
        listener = null;
    }
}
