package com.startapp.android.publish.ads.a;

import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;

import app.bootstrap.NativeBridge;

/**
 * Variant whose WebView gets a transparent background.
 */
public class e extends c {
    @Override
    public void a(WebView v) {
        super.a(v);
        if (g().equals(NativeBridge.decode(""))) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets the webview background color to transparent one second after the page is loaded
     *
     * @param webView the WebView on which the page was loaded
     */
    @Override
    protected void c(final WebView webView) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception exc) {}
            }
        }, 1000);
    }
}
