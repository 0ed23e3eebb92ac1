/*
 * Waits on the main looper, then hands the URL to AdUtils.trackUrl with the shared executor;
 * context is not used. A delay of 0 still runs after the current main-thread message.
 */
package com.appodeal.ads.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.AdUtils;

// pings a tracking URL after a delay
public class UrlTracker {

    public static void track(Context context, final String url, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtils.trackUrl(url, ClickHandler.executor);
            }
        }, delayMillis);
    }
}
