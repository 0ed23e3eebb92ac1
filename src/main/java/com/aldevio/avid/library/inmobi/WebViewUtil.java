/*
 * Null-tolerant WebView helpers: a readiness check, and two ways to run script, one by loading a
 * javascript: URL and one through evaluateJavascript.
 */
package com.aldevio.avid.library.inmobi;

import android.webkit.WebView;

public class WebViewUtil {
    // A web view is ready once it holds a page.
    public static boolean isWebViewReady(WebView webView) {
        return webView != null && webView.getUrl() != null;
    }

    public static void runJavascript(WebView webView, String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    public static void evaluateJavascript(WebView webView, String script) {
        if (webView != null) {
            // The result callback is null, so any value the script returns is dropped.
            webView.evaluateJavascript(script, null);
        }
    }
}
