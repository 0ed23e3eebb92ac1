/*
 * Checks Version.compareTo on dotted strings: equal strings give 0, parts are compared in order,
 * and on an equal prefix the version with more parts is greater.
 */
package com.appodeal.ads.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @Test
    public void comparesPartByPartAndLongerWinsOnEqualPrefix() {
        assertEquals(0, new Version("1.2").compareTo(new Version("1.2")));
        assertTrue(new Version("1.3").compareTo(new Version("1.2")) > 0);
        // For 1.2 against 1.2.1, the first two parts tie, so the extra part decides; the reverse
        // order below gives the opposite sign.
        assertTrue(new Version("1.2").compareTo(new Version("1.2.1")) < 0);
        assertTrue(new Version("1.2.1").compareTo(new Version("1.2")) > 0);
    }
}
