// Stand-in for the viewability vendor's web ad tracker (outside code, not here): tracking starts when it has a web view.
package com.ixdenor.analytics.mobile.inm;

import android.webkit.WebView;

public class WebAdTracker {
    private final WebView webView;

    WebAdTracker(WebView webView) {
        this.webView = webView;
    }

    public boolean track() {
        return webView != null;
    }
}
