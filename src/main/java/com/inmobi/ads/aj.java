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

public abstract class aj implements Application.ActivityLifecycleCallbacks {
    private static final String b = aj.class.getSimpleName();
    private final Map<Context, t> c = new WeakHashMap<>();
    boolean a;

    t a(@NonNull Context context, @NonNull c.h listener, @NonNull t.a trackerListener, @NonNull bv.a eventListener) {
        t tracker = this.c.get(context);
        if (tracker == null) {
            t impressionTracker;
            if (context instanceof Activity) {
                impressionTracker = new t(listener, new p(eventListener, (Activity) context), trackerListener);
                if (Build.VERSION.SDK_INT >= 15 && !this.a) {
                    ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
                    this.a = true;
                }
            } else {
                impressionTracker = new t(listener, new bd(eventListener, listener), trackerListener);
            }
            tracker = impressionTracker;
            this.c.put(context, tracker);
        }
        return tracker;
    }

    public void a(@NonNull Context context, @NonNull ai root) {
        t tracker = this.c.get(context);
        if (tracker != null) {
            tracker.a(root);
            if (!tracker.d()) {
                Logger.a(Logger.InternalLogLevel.INTERNAL, b, NativeBridge.decode(""));
                a(context);
            }
        }
    }

    @TargetApi(15)
    private void a(@NonNull Context context) {
        t tracker = this.c.remove(context);
        if (tracker != null) {
            tracker.e();
        }
        if ((context instanceof Activity) && Build.VERSION.SDK_INT >= 15 && this.c.isEmpty() && this.a) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
            this.a = false;
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        t tracker = this.c.get(activity);
        if (tracker != null) {
            tracker.b();
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        t tracker = this.c.get(activity);
        if (tracker != null) {
            tracker.a();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        Logger.a(Logger.InternalLogLevel.INTERNAL, b, NativeBridge.decode(""));
        a(activity);
    }
}
