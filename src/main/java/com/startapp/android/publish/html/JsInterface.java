/*
 * Exposes three @JavascriptInterface methods to the page, each running one of the runnables given
 * at construction; only those runnables are kept.
 */
package com.startapp.android.publish.html;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.startapp.android.publish.adsCommon.c.TrackingParams;

/**
 * What the ad's page may call from JavaScript.
 */
public class JsInterface {

    private final Runnable onClose;
    private final Runnable onDismiss;
    private final Runnable onEnableScroll;

    public JsInterface(Context context, Runnable onClose, Runnable onDismiss, Runnable onEnableScroll,
            TrackingParams trackingParams, boolean inApp) {
        this.onClose = onClose;
        this.onDismiss = onDismiss;
        this.onEnableScroll = onEnableScroll;
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so the
     * runnables must cope with that.
     */
    @JavascriptInterface
    public void closeAd() {
        onClose.run();
    }

    @JavascriptInterface
    public void dismissAd() {
        onDismiss.run();
    }

    @JavascriptInterface
    public void enableScroll() {
        onEnableScroll.run();
    }
}
