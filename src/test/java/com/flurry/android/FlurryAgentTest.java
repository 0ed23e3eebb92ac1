/*
 * Checks that building the agent with a listener starts a session, and that the listener, run once
 * the main looper is drained, already sees the session as active.
 */
package com.flurry.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlurryAgentTest {

    @Test
    public void buildStartsSessionAndTellsListener() {
        // A one-element array lets the lambda record its result.
        final boolean[] started = {false};

        new FlurryAgent.Builder().withLogEnabled(true).withLogLevel(2)
                .withListener(() -> started[0] = FlurryAgent.isSessionActive())
                .build(RuntimeEnvironment.getApplication(), "api-key");
        shadowOf(getMainLooper()).idle();

        assertTrue(started[0]);
        assertTrue(FlurryAgent.isSessionActive());
    }
}
