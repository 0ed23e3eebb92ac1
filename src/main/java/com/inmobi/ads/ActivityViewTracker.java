/*
 * Watches an activity's window decor view and asks the base tracker to schedule a visibility check
 * on each pre-draw pass while the tracker is active. The constructor registers the listener. Pause
 * and destroy detach it, and resume attaches it again. The base class's paused flag keeps the
 * listener from being added or removed twice. The decor view is held weakly, so the tracker does
 * not keep the activity's view hierarchy alive.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;

/**
 *
 * An {@link ActivityTracker} implementation that detects view visibility.
 */
final class ActivityViewTracker extends ActivityTracker {
    private static final String TAG = ActivityViewTracker.class.getSimpleName();

    /**
     * Held weakly so a finished activity's views can be collected; each use checks for null and
     * leaves the listener alone once the view is gone.
     */
    @NonNull
    private final WeakReference<View> decorViewRef;

    @NonNull
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Constructor
     *
     * @param eventListener Listener for the different tracker events
     * @param activity      that hosts the tracker's view.
     */
    public ActivityViewTracker(@NonNull final EventListener eventListener, @NonNull final Activity activity) {
        super(eventListener);
        View decor = activity.getWindow().getDecorView();
        this.decorViewRef = new WeakReference<>(decor);

        ViewTreeObserver vto = decor.getViewTreeObserver();
        if (!vto.isAlive()) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu(""));
        } else {
            // Returning true lets every frame draw as normal; the listener only uses the draw
            // cycle to trigger checks.
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleVisibilityCheck();
                    return true;
                }
            };
            vto.addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected int getThreshold() {
        return 100;
    }

    @Override
    protected void onReset() {
        // no-op
    }

    @Override
    public void pause() {
        // Checked before calling super so the listener is removed once per pause, and only while
        // the tracker is running.
        if (!isPaused()) {
            removePreDrawListener();
            super.pause();
        }
    }

    @Override
    public void resume() {
        if (isPaused()) {
            addPreDrawListener();
            super.resume();
        }
    }

    private void addPreDrawListener() {
        View decorView = decorViewRef.get();
        if (decorView != null) {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            // A dead observer cannot take listeners, so this case is only logged, and resume still
            // marks the tracker as running.
            if (!observer.isAlive()) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.spu(""));
            } else {
                observer.addOnPreDrawListener(preDrawListener);
            }
        }

    }

    /**
     * Removes the pre-draw listener from the activity's window decor view.
     */
    private void removePreDrawListener() {
        View decorView = decorViewRef.get();
        if (decorView != null) {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    @Override protected void destroy() {
        this.removePreDrawListener();
        super.destroy();
    }
}
