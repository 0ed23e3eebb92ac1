package com.appodeal.ads.utils.storage;

import android.app.Activity;
import android.webkit.WebView;

import com.ixdenor.analytics.mobile.inm.MoatFactory;

import org.json.JSONObject;

// the viewability tracking that an ad's server settings ask for, run on a web view of the ad's markup
public class AdTracker {
    private final String markup;
    private WebView webView;

    public AdTracker(JSONObject settings, String markup) {
        this.markup = markup;
    }

    // false when tracking can't start; the ad is then not shown
    public boolean prepare(Activity activity) {
        webView = new WebView(activity);
        // Null MIME type and encoding leave the WebView defaults in force.
        webView.loadData(markup, null, null);
        // The web view exists even when tracking fails, and stop still destroys it.
        return MoatFactory.create(activity).createWebAdTracker(webView).track();
    }

    /**
     * A second call does nothing, since the view has been cleared.
     */
    public void stop(Activity activity) {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
