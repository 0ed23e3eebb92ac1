// Stand-in for the Chartboost SDK's Chartboost (outside code, not here): once started with an app id, locations cache; show: displayed, closed.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static String appId;
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    // Called by the project's Chartboost helper (networks.ChartboostUtils.init) with the app id and signature.
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    // Called by the project's Chartboost helper (networks.ChartboostUtils.init) with the adapter's log level.
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        final boolean started = appId != null && !appId.isEmpty();
        if (started) cached.add(location);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate == null) return;
            if (started) {
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (!cached.remove(location)) return;
        final ChartboostDelegate showDelegate = delegate;
        // Closed fires at once here; Chartboost waits for the user to close the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showDelegate == null) return;
            showDelegate.didDisplayInterstitial(location);
            showDelegate.didCloseInterstitial(location);
        });
    }
}
