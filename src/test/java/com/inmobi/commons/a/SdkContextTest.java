/*
 * Covers the static SDK context and version info, both of which live for the whole process. The
 * first test clears the context with null, sets it twice, and checks that only the first
 * application and account id are kept. The second test writes and reads a version value and a flag
 * through SdkInfo's per-application accessors.
 */
package com.inmobi.commons.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkContextTest {

    @Test
    public void setupKeepsTheAppContextAndIdOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Static state survives between tests, so it is cleared before the first set call.
        SdkContext.a((Context) null);
        assertFalse(SdkContext.hasContext());
        SdkContext.a(app, "acc-6");
        // This second call, with a different id, is expected to change nothing.
        SdkContext.a(app, "acc-other");
        assertTrue(SdkContext.hasContext());
        assertSame(app, SdkContext.getContext());
        // The id from the first call, "acc-6", is what remains.
        assertEquals("acc-6", SdkContext.c());
        assertTrue(SdkContext.e());
        assertTrue(SdkContext.b(app).isDirectory());
    }

    @Test
    public void versionInfoAndItsPreferenceFlags() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(14, SdkInfo.b());
        assertEquals("", SdkInfo.a());
        SdkInfo.a(app, "v");
        assertEquals("v", SdkInfo.a(app));
        // both flags are kept under the hidden key "": the boolean replaces the string
        SdkInfo.a(app, true);
        assertTrue(SdkInfo.b(app));
        // Writing null as the string value makes the read return null, not the earlier "v".
        SdkInfo.a(app, (String) null);
        assertNull(SdkInfo.a(app));
    }
}
