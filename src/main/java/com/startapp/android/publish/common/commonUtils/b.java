package com.startapp.android.publish.common.commonUtils;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView helpers.
 */
public class b {

    // draw the WebView on the GPU
    public static void a(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // draw the WebView in software
    public static void a(WebView webView, Paint paint) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    public static void b(WebView webView) {
        webView.onPause();
    }

    public static void c(WebView webView) {
        webView.onResume();
    }
}
