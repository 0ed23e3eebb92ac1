package com.aldevio.avid.library.inmobi.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.view.ViewInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aDisplaySessionStartsInItsAdWebViewWithoutBeingFinished() {
        a<WebView> session = c.a(RuntimeEnvironment.getApplication(), new g("", false));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("about:blank");
        View cover = new View(RuntimeEnvironment.getApplication());

        session.a(webView, null);
        session.b(cover);
        assertNull(session.c());
        assertEquals("", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(new ViewInfoProvider().getObstructions(null).contains(cover));
    }

    @Test
    public void aVideoSessionNamesItsVendorsSortedAndTakesNoEventsOnceEnded() {
        e session = c.c(RuntimeEnvironment.getApplication(), new g("", true));
        session.a("k2");
        session.a("k1");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        session.a(webView, null);
        assertEquals("{\"\":[\"k1\",\"k2\"]}", shadowOf(webView).getLastEvaluatedJavascript());

        session.c().finishSession();
        session.b();
        assertThrows(IllegalStateException.class, () -> session.d().sendStringEvent(""));
    }
}
