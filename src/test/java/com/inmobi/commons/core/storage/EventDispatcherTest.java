/*
 * Tests the shared EventDispatcher's per-key configs and event tracking, and provides logged, a
 * polling log search that other tests reuse. Event handling is checked through the log, by
 * waiting, rather than by asserting straight after trackEvent.
 */
package com.inmobi.commons.core.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    /**
     * Polls the Robolectric log for an exact message under the tag: up to 100 tries, 50 ms apart,
     * so about 5 seconds before it returns false. A match on any try returns true at once.
     */
    public static boolean logged(String tag, String message) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (message.equals(item.msg)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void trackedEventWithASamplingConfigIsCountedOthersAreDropped() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc-3");
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // An empty JSON object is enough to create a config under "evt".
        dispatcher.loadConfig("evt", new JSONObject());
        assertTrue(dispatcher.getConfig("evt").b());
        // No config exists for a key that was never loaded.
        assertNull(dispatcher.getConfig("other"));

        dispatcher.start();
        // The dispatcher is started before any event is tracked.
        dispatcher.trackEvent("evt", "cat", Collections.<String, Object>singletonMap("n", 1));
        dispatcher.trackEvent("other", "cat", null);
        // countEvent logs category + key; an event without config logs key + category + its null config
        assertTrue(logged("EventDispatcher", "catevt"));
        assertTrue(logged("EventDispatcher", "othercatnull"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventDispatcher")) {
            // "catother" must never appear, so the event without a config is never counted.
            assertFalse("catother".equals(item.msg));
        }
        // Stopped at the end, since the instance is shared.
        dispatcher.stop();
    }
}
