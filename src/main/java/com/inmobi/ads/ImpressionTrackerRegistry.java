/*
 * Keeps one ImpressionTracker per Context. The tracker is created on the first request and
 * destroyed once its last view is removed or its Activity is destroyed. For Activity contexts the
 * registry registers itself once for lifecycle callbacks, so an Activity's start and stop resume
 * and pause that Activity's tracker. Flag a records whether the callbacks are registered, and they
 * are dropped when the map empties after an Activity is removed.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ImpressionTrackerRegistry implements Application.ActivityLifecycleCallbacks {
    private static final String b = ImpressionTrackerRegistry.class.getSimpleName();
    /**
     * Weak keys let an entry disappear once its Context is no longer strongly referenced
     * elsewhere.
     */
    private final Map<Context, ImpressionTracker> c = new WeakHashMap<>();
    /**
     * True while this registry is registered for lifecycle callbacks; it guards against
     * registering twice.
     */
    boolean a;

    ImpressionTracker a(@NonNull Context context, @NonNull AdCacheConfig.ImageConfig listener, @NonNull ImpressionTracker.TrackerListener trackerListener, @NonNull ActivityTracker.EventListener eventListener) {
        ImpressionTracker tracker = this.c.get(context);
        if (tracker == null) {
            if (context instanceof Activity) {
                tracker = new ImpressionTracker(listener, new ActivityViewTracker(eventListener, (Activity) context), trackerListener);
                // Lifecycle callbacks need API 14 or later, so on older devices Activity trackers
                // are never paused or resumed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !this.a) {
                    ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
                    this.a = true;
                }
            } else {
                // Non-Activity contexts get no lifecycle callbacks, so their trackers are torn
                // down only through view removal.
                tracker = new ImpressionTracker(listener, new NonActivityViewTracker(eventListener, listener), trackerListener);
            }
            this.c.put(context, tracker);
        }
        return tracker;
    }

    public void a(@NonNull Context context, @NonNull NativeContainer root) {
        ImpressionTracker tracker = this.c.get(context);
        if (tracker != null) {
            tracker.removeViewFor(root);
            // Removing the last tracked view destroys the tracker and drops its map entry.
            if (!tracker.hasTrackedViews()) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, b, NativeBridge.decode(""));
                a(context);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void a(@NonNull Context context) {
        ImpressionTracker tracker = this.c.remove(context);
        if (tracker != null) {
            tracker.destroy();
        }
        // Unregistering needs an Activity to reach the Application, and it waits until no tracker
        // of any context remains.
        if ((context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && this.c.isEmpty() && this.a) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
            this.a = false;
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        ImpressionTracker tracker = this.c.get(activity);
        if (tracker != null) {
            tracker.resume();
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        ImpressionTracker tracker = this.c.get(activity);
        if (tracker != null) {
            tracker.pause();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Cleans up even if the Activity's tracker still has views.
     */
    public void onActivityDestroyed(Activity activity) {
        Logger.a(Logger.InternalLogLevel.INTERNAL, b, NativeBridge.decode(""));
        a(activity);
    }
}
