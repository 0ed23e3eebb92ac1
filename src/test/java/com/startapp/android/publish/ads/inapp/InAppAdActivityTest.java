/*
 * Tests InAppAdActivity.create for two placements in a host activity built by Robolectric. For an
 * overlay, the shown display holds a JavaScript-enabled WebView plus one more view in a container
 * under the content view. Its background is transparent once the page has loaded, and it refuses a
 * click on a URL without an ad index. Calling closeAd on the page's JavaScript interface finishes
 * the host activity. For a splash, create returns an instance of class c.
 */
package com.startapp.android.publish.ads.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.startapp.android.publish.html.JsInterface;
import com.startapp.android.publish.common.model.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InAppAdActivityTest {

    @Test
    public void overlayAdShowsATransparentWebViewThatThePageCanClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InAppAdActivity display = InAppAdActivity.create(activity, new Intent(), AdPreferences.Placement.INAPP_OVERLAY);
        display.show();

        assertTrue(display instanceof com.startapp.android.publish.ads.a.e);
        // The display's container is the first child of the content view, and the WebView is the
        // container's first child.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(2, container.getChildCount()); // the ad and its information button
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageFinished(webView, "");
        // Advancing the main looper one second lets anything posted after page load run before the
        // background is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.TRANSPARENT, shadow.getBackgroundColor());
        // the clicked URL names no ad index (its marker is hidden): the click is not taken
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/"));

        ((JsInterface) shadow.getJavascriptInterface("")).closeAd();
        // Idling the main looper lets the close complete before the host activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSplashWithoutItsDisplayIsShownAsAnHtmlAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InAppAdActivity display = InAppAdActivity.create(activity, new Intent(), AdPreferences.Placement.INAPP_SPLASH);

        assertEquals(com.startapp.android.publish.ads.a.c.class, display.getClass());
    }
}
