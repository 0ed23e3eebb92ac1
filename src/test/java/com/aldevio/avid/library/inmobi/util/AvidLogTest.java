/*
 * Checks that AvidLog.logError writes only non-empty messages. It reads back, through
 * Robolectric's ShadowLog, the entries recorded under the empty tag.
 */
package com.aldevio.avid.library.inmobi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AvidLogTest {

    @Test
    public void onlyNonEmptyMessagesAreLogged() {
        AvidLog.logError("");
        AvidLog.logError("m");
        // The empty message adds no entry, so exactly one entry exists and it must carry "m".
        assertEquals(1, ShadowLog.getLogsForTag("").size());
        assertEquals("m", ShadowLog.getLogsForTag("").get(0).msg);
    }
}
