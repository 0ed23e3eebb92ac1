/*
 * Keeps weakly held views, each mapped to the minimum visible percent it needs, and runs one
 * delayed check at a time on the main thread. A check splits the views into visible and invisible
 * lists and hands both to the listener. Checks are only scheduled by addView and start (and so
 * resume), not after each run. pause and clear drop the pending check, and clear also empties the
 * views and calls the subclass's onReset.
 */
package com.inmobi.ads;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks how much of each added view is on screen and tells its listener which views are visible enough.
 */
abstract class ActivityTracker {

    interface TrackerListener {
        void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews);
    }

    interface EventListener {
    }

    /**
     * Weak keys let a view that is garbage-collected drop out without a removeView call; the value
     * is the minimum percent.
     */
    private final Map<View, Integer> views = new WeakHashMap<>();
    /**
     * The main looper is used because the View methods called in the check must run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable visibilityCheck = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the check so that code the listener triggers can schedule
            // the next one.
            checkScheduled = false;
            checkVisibility();
        }
    };
    @Nullable
    private TrackerListener trackerListener;
    /**
     * This flag limits the tracker to at most one pending check.
     */
    private boolean checkScheduled;
    private boolean paused;

    ActivityTracker(@NonNull EventListener eventListener) {
    }

    protected abstract int getThreshold();

    protected abstract void onReset();

    void setTrackerListener(@Nullable TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    void addView(View view, Object adData, int minPercent) {
        // Adding a view again replaces its percent; a check is scheduled unless one is already
        // pending or the tracker is paused.
        views.put(view, minPercent);
        scheduleVisibilityCheck();
    }

    void removeView(View view) {
        // Removing a view does not cancel a check that is already pending.
        views.remove(view);
    }

    void start() {
        paused = false;
        scheduleVisibilityCheck();
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(visibilityCheck);
        checkScheduled = false;
    }

    public void resume() {
        start();
    }

    boolean isPaused() {
        return paused;
    }

    void clear() {
        views.clear();
        handler.removeCallbacks(visibilityCheck);
        checkScheduled = false;
        // onReset runs after the views and the pending check are gone, so the subclass sees an
        // empty tracker.
        onReset();
    }

    protected void destroy() {
        clear();
        trackerListener = null;
    }

    void scheduleVisibilityCheck() {
        if (!checkScheduled && !paused) {
            checkScheduled = true;
            // getThreshold is the delay in milliseconds before the check runs.
            handler.postDelayed(visibilityCheck, getThreshold());
        }
    }

    private void checkVisibility() {
        List<View> visible = new ArrayList<>();
        List<View> invisible = new ArrayList<>();
        for (Map.Entry<View, Integer> entry : views.entrySet()) {
            (isVisible(entry.getKey(), entry.getValue()) ? visible : invisible).add(entry.getKey());
        }
        if (trackerListener != null) {
            // The listener gets both lists even when they are empty, and receives nothing if it is
            // null or was cleared by destroy.
            trackerListener.onVisibilityChanged(visible, invisible);
        }
    }

    private static boolean isVisible(View view, int minPercent) {
        Rect rect = new Rect();
        // A view that is not VISIBLE, has no parent or has no on-screen part counts as invisible
        // at once.
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The area is a long so the multiplications below cannot overflow. A zero area counts as
        // invisible. For example, a 200x100 view showing 200x60 at 50 percent compares 1,200,000
        // with 1,000,000 and counts as visible.
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && 100L * rect.width() * rect.height() >= minPercent * area;
    }
}
