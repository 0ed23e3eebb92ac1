// Stand-in for the viewability vendor's factory (outside code, not here): makes a tracker for a web view.
package com.ixdenor.analytics.mobile.inm;

import android.app.Activity;
import android.webkit.WebView;

public class MoatFactory {
    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker(webView);
    }
}
