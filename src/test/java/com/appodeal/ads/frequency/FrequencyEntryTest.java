/*
 * Tests frequency capping on a placement entry: whether a show of an ad type is allowed, recording
 * an impression, and counting saved show stamps within a time window. Both tests first put the
 * application into Appodeal.d_3, because the stamps are read and written through preferences.
 */
package com.appodeal.ads.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadedAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyEntryTest {

    // every key is "": {"": 1} sets each limit to 1, each interval to 1 s and each minimum eCPM to 1
    @Test
    public void impressionBlocksTheNextShowOfTheCappedType() throws Exception {
        Appodeal.d_3 = RuntimeEnvironment.getApplication();
        FrequencyEntry entry = new FrequencyEntry(128, "p", new JSONObject("{\"\":1}"));
        LoadedAd cheap = new LoadedAd();
        // 0.5 is below the minimum eCPM of 1, so this ad is refused even before any show.
        cheap.ecpm = 0.5;

        assertTrue(entry.isAllowed(128, null));
        assertFalse(entry.isAllowed(128, cheap));

        // One impression of type 128 uses up its limit of 1. Type 4 is still allowed afterwards,
        // so the cap is kept per type.
        entry.recordImpression(128);

        // The impression added exactly one stamp.
        assertEquals(1, entry.getShowTimestamps().length());
        assertFalse(entry.isAllowed(128, null));
        assertTrue(entry.isAllowed(4, null));
    }

    // stamps are shared by type through the preferences; {"": 2} allows 2 shows within 2 minutes
    @Test
    public void showsWithinTheWindowLimitTheNextOne() throws Exception {
        Appodeal.d_3 = RuntimeEnvironment.getApplication();
        // Minutes since the epoch, the unit in which stamps are saved.
        long now = System.currentTimeMillis() / 1000 / 60;
        FrequencyEntry earlier = new FrequencyEntry(1, "p", new JSONObject("{\"\":2}"));
        earlier.saveShowTime(now - 1);
        earlier.saveShowTime(now - 5);
        FrequencyEntry entry = new FrequencyEntry(1, "p", new JSONObject("{\"\":2}"));
        // The second entry sees both stamps saved through the first. Only now - 1 lies within 2
        // minutes, since now - 5 is older, so one of the two allowed shows is used. Adding now
        // makes two, and the limit is reached.
        assertTrue(entry.isUnderCountLimit(1));
        earlier.saveShowTime(now);
        assertFalse(entry.isUnderCountLimit(1));
    }
}
