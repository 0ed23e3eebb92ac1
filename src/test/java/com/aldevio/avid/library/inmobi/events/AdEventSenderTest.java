package com.aldevio.avid.library.inmobi.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.c;
import com.aldevio.avid.library.inmobi.session.e;
import com.aldevio.avid.library.inmobi.session.g;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventSenderTest {

    @Test
    public void videoEventsWaitForTheFinishedSessionAndAReadyWebView() {
        e session = c.c(RuntimeEnvironment.getApplication(), new g("", true));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        session.a(webView, null);

        assertThrows(IllegalStateException.class, () -> session.d().b_());
        session.c().finishSession();
        assertThrows(IllegalStateException.class, () -> session.c().finishSession());

        session.d().sendIntegerEvent(7);
        assertEquals("{\"\":\"\"}", shadowOf(webView).getLastEvaluatedJavascript());

        webView.loadUrl("about:blank");
        session.a(webView, null);
        assertEquals(JSONObject.quote("") + "{\"\":7}", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
