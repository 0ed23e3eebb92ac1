/*
 * Traces the order SessionWebBridge keeps. Events dispatched before a WebView is attached are
 * held, and attaching runs the info script at once. The held events run only after onAdReady,
 * which also notifies the listener.
 */
package com.aldevio.avid.library.inmobi.session.internal.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionWebBridgeTest {

    @Test
    public void queuedEventsRunInTheAttachedWebViewOnceTheAdIsReady() throws Exception {
        JSONObject info = new JSONObject().put("", 3);
        SessionWebBridge bridge = new SessionWebBridge(() -> info);
        boolean[] notified = new boolean[1];
        bridge.setListener(() -> notified[0] = true);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        bridge.dispatchEvent("", new JSONObject().put("", "v"));
        bridge.attachWebView(webView);
        // Attaching a WebView alone does not make the bridge ready.
        assertFalse(bridge.isReady());
        assertEquals(info.toString(), shadowOf(webView).getLastEvaluatedJavascript());
        // executeQuotedScript runs the text as a JSON-quoted string, so a"b arrives with its quote
        // escaped.
        bridge.executeQuotedScript("a\"b");
        assertEquals(JSONObject.quote("a\"b"), shadowOf(webView).getLastEvaluatedJavascript());

        webView.loadUrl("about:blank");
        bridge.onAdReady();
        assertTrue(bridge.isReady() && notified[0]);
        assertEquals(JSONObject.quote("") + "{\"\":\"v\"}", shadowOf(webView).getLastEvaluatedJavascript());

        // After detaching, scripts no longer reach the old WebView, so its last script is still
        // the queued event.
        bridge.detachWebView();
        bridge.executeScript("x");
        assertEquals(JSONObject.quote("") + "{\"\":\"v\"}", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
