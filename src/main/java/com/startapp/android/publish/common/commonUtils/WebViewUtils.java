package com.startapp.android.publish.common.commonUtils;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView helpers.
 */
public class WebViewUtils {

    // draw the WebView on the GPU
    public static void useHardwareLayer(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // draw the WebView in software
    public static void useSoftwareLayer(WebView webView, Paint paint) {
        // The paint applies to the layer; null uses the default.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Pauses this WebView only. JavaScript timers keep running, because they are global to all
     * WebViews.
     */
    public static void pause(WebView webView) {
        webView.onPause();
    }

    public static void resume(WebView webView) {
        webView.onResume();
    }
}
