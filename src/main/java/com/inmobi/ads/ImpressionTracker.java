/*
 * Reports an ad impression once a view has stayed visible for its minimum duration. addView
 * registers a view with the ActivityTracker, whose visibility callbacks move views into
 * visibleViews and stamp when they became visible. VisibilityChecker runs on the Handler after
 * delayMillis and fires onImpression for each visible view whose time has elapsed. It then removes
 * that view from all tracking, so each registration reports at most once. pause drops timing and
 * pending checks but keeps registrations, and resume re-registers them.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ImpressionTracker {
    private static final String TAG = ImpressionTracker.class.getSimpleName();

    /**
     * In the default constructor these maps are WeakHashMaps keyed by View, so views that are
     * garbage collected drop out without a removeView call.
     */
    @NonNull
    private final Map<View, TrackedView> trackedViews;
    /**
     * Holds the registered views last reported visible; only these are timed by VisibilityChecker.
     */
    @NonNull
    private final Map<View, TrackedView> visibleViews;
    @NonNull
    private final Handler handler;
    @NonNull
    private final VisibilityChecker visibilityChecker;
    @NonNull
    private final ActivityTracker visibilityTracker;
    @NonNull
    private TrackerListener visibilityListener;
    @Nullable
    private ActivityTracker.TrackerListener trackerListener;

    /**
     * Sets the delay between visibility checks in milliseconds, and it comes from the image
     * config's thumbnail height.
     */
    private final long delayMillis;

    interface TrackerListener {
        void onImpression(View view, Object adData);
    }

    ImpressionTracker(AdCacheConfig.ImageConfig imageConfig, @NonNull ActivityTracker activityTracker,
                      @NonNull TrackerListener trackerListener) {
        this(new WeakHashMap<View, TrackedView>(),
                new WeakHashMap<View, TrackedView>(),
                activityTracker,
                new Handler(),
                imageConfig, trackerListener);
    }

    ImpressionTracker(@NonNull final Map<View, TrackedView> trackedViews,
                      @NonNull final Map<View, TrackedView> visibleViews,
                      @NonNull ActivityTracker activityTracker,
                      @NonNull Handler handler, @NonNull AdCacheConfig.ImageConfig imageConfig,
                      @NonNull TrackerListener trackerListener) {
        this.trackedViews = trackedViews;
        this.visibleViews = visibleViews;
        visibilityTracker = activityTracker;
        this.delayMillis = imageConfig.getThumbnailHeight();
        // A view reported visible but no longer registered is removed. A view already buffered
        // with equal adData keeps its first timestamp, so repeated visible callbacks do not
        // restart its timer. A view that turns invisible loses its timing.
        this.trackerListener = new ActivityTracker.TrackerListener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews) {
                for (View view : visibleViews) {
                    TrackedView currentView = ImpressionTracker.this.trackedViews.get(view);

                    if (currentView == null) {
                        removeView(view);
                        continue;
                    }

                    final TrackedView bufferedView = ImpressionTracker.this.visibleViews.get(view);
                    if (bufferedView == null || !currentView.adData.equals(bufferedView.adData)) {
                        currentView.markVisible();
                        ImpressionTracker.this.visibleViews.put(view, currentView);
                    }
                }

                for (View view : invisibleViews) {
                    ImpressionTracker.this.visibleViews.remove(view);
                }

                scheduleVisibilityCheck();
            }
        };
        this.visibilityTracker.setTrackerListener(this.trackerListener);
        this.handler = handler;
        this.visibilityChecker = new VisibilityChecker(this);
        this.visibilityListener = trackerListener;
    }

    /**
     * Re-adding a view with equal adData does nothing, so new thresholds are ignored. Different
     * adData replaces the old entry. Only minPercent goes to the ActivityTracker; minDurationMs
     * stays here.
     */
    void addView(View view, @NonNull final Object adData, final int minPercent, final int minDurationMs) {
        final TrackedView track = this.trackedViews.get(view);
        if (track == null || !track.adData.equals(adData)) {
            removeView(view);
            TrackedView trackedView = new TrackedView(adData, minPercent, minDurationMs);
            this.trackedViews.put(view, trackedView);
            visibilityTracker.addView(view, adData, trackedView.minPercent);
        }
    }

    void removeView(View view) {
        trackedViews.remove(view);
        visibleViews.remove(view);
        visibilityTracker.removeView(view);
    }

    /**
     * Scans linearly and removes only the first view found whose adData equals the key. Returns
     * null when nothing matches.
     */
    View removeViewFor(@NonNull Object key) {
        View keyView = null;
        for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            if (entry.getValue().adData.equals(key)) {
                keyView = entry.getKey();
                break;
            }
        }

        if (keyView != null) {
            removeView(keyView);
        }
        return keyView;
    }

    /**
     * Registrations survive so resume can restore them, but a view must become visible again and
     * wait its full duration.
     */
    void pause() {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode(""));
        visibilityTracker.clear();
        handler.removeCallbacksAndMessages(null);
        visibleViews.clear();
    }

    void resume() {
        Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, app.bootstrap.NativeBridge.decode(""));
        for (final Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            visibilityTracker.addView(entry.getKey(), entry.getValue().adData, entry.getValue().minPercent);
        }
        scheduleVisibilityCheck();
        visibilityTracker.start();
    }

    void clear() {
        trackedViews.clear();
        visibleViews.clear();
        visibilityTracker.clear();
        handler.removeMessages(0);
    }

    boolean hasTrackedViews() {
        return !trackedViews.isEmpty();
    }

    void destroy() {
        clear();
        visibilityTracker.destroy();
        this.trackerListener = null;
    }

    void scheduleVisibilityCheck() {
        // A posted Runnable carries message code 0, so hasMessages(0) detects a pending check and
        // at most one check is queued at a time.
        if (!handler.hasMessages(0)) {
            handler.postDelayed(visibilityChecker, delayMillis);
        }
    }

    /**
     * Holds the tracker weakly so a queued check does not keep a discarded tracker alive. Removals
     * are applied after the loop because removeView changes visibleViews while it is being
     * iterated.
     */
    static class VisibilityChecker implements Runnable {
        @NonNull
        private final ArrayList<View> pendingRemovals = new ArrayList<>();
        private WeakReference<ImpressionTracker> trackerRef;

        VisibilityChecker(ImpressionTracker impressionTracker) {
            trackerRef = new WeakReference<>(impressionTracker);
        }

        @Override
        public void run() {
            ImpressionTracker impressionTracker = trackerRef.get();
            if (null == impressionTracker) {
                return;
            }
            for (Map.Entry<View, TrackedView> entry : impressionTracker.visibleViews.entrySet()) {
                final View key = entry.getKey();
                final TrackedView trackedView = entry.getValue();
                // Example: a view marked visible at uptime 1000 with minDurationMs 1000, checked
                // at 2100, gives 1100 >= 1000 and fires.
                if (ImpressionTracker.hasElapsed(trackedView.firstVisibleTime, trackedView.minDurationMs)
                        && trackerRef.get() != null) {
                    impressionTracker.visibilityListener.onImpression(key, trackedView.adData);
                    pendingRemovals.add(key);
                }
            }
            for (View view : pendingRemovals) {
                impressionTracker.removeView(view);
            }
            pendingRemovals.clear();
            // Polling continues only while some view is still waiting; otherwise the next
            // visibility callback schedules the next check.
            if (!impressionTracker.visibleViews.isEmpty()) {
                impressionTracker.scheduleVisibilityCheck();
            }
        }
    }

    private static class TrackedView {

        Object adData;
        /**
         * Long.MAX_VALUE means "not yet visible": the elapsed difference is then negative, so the
         * view never qualifies.
         */
        long firstVisibleTime = Long.MAX_VALUE;
        int minPercent;
        int minDurationMs;

        TrackedView(Object adData, int minPercent, int minDuration) {
            this.adData = adData;
            this.minPercent = minPercent;
            this.minDurationMs = minDuration;
        }

        void markVisible() {
            this.firstVisibleTime = SystemClock.uptimeMillis();
        }
    }

    private static boolean hasElapsed(final long timestamp, final int minDurationMs) {
        return (SystemClock.uptimeMillis() - timestamp) >= minDurationMs;
    }

}
