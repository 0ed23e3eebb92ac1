/*
 * show builds a WebView in the host activity, makes it the whole content view and loads url.
 * Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing them to
 * another app.
 */
package com.startapp.android.publish.inappbrowser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.startapp.android.publish.ads.inapp.InAppAdActivity;

/**
 * Shows a web page inside the app.
 */
public class InAppBrowser extends InAppAdActivity {

    private final String url;

    public InAppBrowser(String url) {
        this.url = url;
    }

    @Override
    public void show() {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        getActivity().setContentView(webView);
        webView.loadUrl(url);
    }
}
