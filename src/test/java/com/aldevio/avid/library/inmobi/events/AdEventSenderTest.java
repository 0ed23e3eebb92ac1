/*
 * Checks a native video session whose only registered view is removed again. Events fail before
 * the session is finished, and finishing is allowed only once. After that, events run as scripts
 * in a WebView the session creates, which the test reads back through private fields.
 */
package com.aldevio.avid.library.inmobi.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.session.AdSessionContext;
import com.aldevio.avid.library.inmobi.session.AdSessionFactory;
import com.aldevio.avid.library.inmobi.session.NativeVideoAdSession;
import com.aldevio.avid.library.inmobi.utils.ObjectHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdEventSenderTest {

    @Test
    public void videoEventsRunOnTheSessionsOwnWebViewOnceTheSessionIsFinished() {
        NativeVideoAdSession session = AdSessionFactory.createNativeVideoSession(RuntimeEnvironment.getApplication(), new AdSessionContext("", true));
        // the native video's wrapper is registered and unregistered (as on pause); no web view is handed in
        View videoWrapper = new View(RuntimeEnvironment.getApplication());
        session.registerAdView(videoWrapper, null);
        session.unregisterAdView(videoWrapper);

        // Before finishSession, an impression must be rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> session.getEventListener().sendImpressionEvent());
        session.getSessionFinisher().finishSession();
        // A second finish must throw as well.
        assertThrows(IllegalStateException.class, () -> session.getSessionFinisher().finishSession());

        session.getEventListener().sendIntegerEvent(7);
        // the web view the session made for itself, on its hidden page "", ran the event (type "", data {"": 7})
        ObjectHolder<WebView> webView = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "bridge"), "webViewHolder");
        assertEquals("", webView.get().getUrl());
        // The expected script is the quoted event type followed directly by the JSON data, as the
        // Robolectric shadow recorded it.
        assertEquals(JSONObject.quote("") + "{\"\":7}", shadowOf(webView.get()).getLastEvaluatedJavascript());
    }
}
