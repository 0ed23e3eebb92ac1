/*
 * Loads HTML into a WebView with a base URL, MIME type and encoding taken from NativeBridge. It
 * runs a page function by loading a script URL built from the method name and its arguments.
 */
package com.startapp.android.publish.common.commonUtils;

import android.webkit.WebView;

import app.bootstrap.NativeBridge;

import org.json.JSONObject;

/**
 * Loads HTML into a WebView and calls the page's JavaScript.
 */
public class HtmlUtils {

    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(NativeBridge.spu(""), html, NativeBridge.spu(""), NativeBridge.spu(""), null);
    }

    public static void callJsMethod(WebView webView, String methodName, Object... params) {
        StringBuilder js = new StringBuilder(NativeBridge.spu("")).append(methodName).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // Strings pass through JSONObject.quote, which escapes quotes and backslashes; other
            // values use String.valueOf. So method m with arguments a"b and 3 becomes m("a\"b",3)
            // after the prefix.
            js.append(params[i] instanceof String ? JSONObject.quote((String) params[i]) : String.valueOf(params[i]));
        }
        webView.loadUrl(js.append(')').toString());
    }
}
