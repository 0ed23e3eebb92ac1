package com.flurry.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.flurry.android.FlurryEventRecordStatus;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionAgentTest {
    private Application app;
    private SessionAgent agent;

    // The session-created step (case 1) reads five settings of three types under the one hidden key "" and stops
    // at the first cast, so the agent gets its two files here as that step gives them.
    static SessionAgent agentWithFiles(Application app) {
        SessionAgent agent = new SessionAgent();
        agent.sessionFile = app.getFileStreamPath("agent");
        agent.sessionCache = new FileCache<>(app.getFileStreamPath("sessions"), "", 1, new ReportBlocksSerializerFactory(agent));
        return agent;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AgentContext.init(app, "api-key");
        agent = agentWithFiles(app);
    }

    // Finishing a session through its lifecycle step (case 3) stops in collectDeviceInfo, whose system-service
    // name is the hidden "" (no ActivityManager); the block is built here by the same buildSessionData and stored
    // in the earlier agent file, which loadSessions takes in.
    @Test
    public void sessionBlockIsLoadedSavedAndSentOnNextStart() throws Exception {
        SettingsRegistry.getInstance().setSetting("", Boolean.TRUE);
        try (ReportServer server = new ReportServer()) {
            ModuleRegistry.getInstance().reportSender = new ReportSender();
            ModuleRegistry.getInstance().reportSender.url = server.url();
            assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, agent.logEvent("level_up", "gold", null));
            agent.logError("", "crash", "", new IllegalStateException());
            // A session 250 ms long starting at 1000, with the event and error logged above.
            ReportBlock block = agent.buildSessionData(1000L, 250L, 0L, 0);
            try (FileOutputStream out = new FileOutputStream(agent.sessionFile)) {
                // Stored in the earlier format: first session, time 42, then the one block.
                out.write(ReportBatchTest.agentFile(true, 42L, block.payload));
            }

            agent.loadSessions();
            assertTrue(agent.firstSession);
            assertEquals(42L, agent.sessionTime);
            // The earlier file is deleted once its block is in the cache, so it cannot be loaded
            // twice.
            assertFalse(agent.sessionFile.exists());
            assertArrayEquals(block.payload, agent.sessionCache.read().get(0).payload);

            EventFilter.getInstance().start();
            EventBus.getInstance().publish(new ActivityEvent(new ActivityRef(), 4, app, 0));
            // Sending is posted to the main looper; nextBody then waits up to 10 s for it.
            shadowOf(getMainLooper()).idle();
            byte[] body = server.nextBody();
            assertNotNull(body);
            // ISO-8859-1 turns each byte into exactly one char, so the binary payload can be found
            // as a substring.
            String sent = new String(body, StandardCharsets.ISO_8859_1);
            assertTrue(sent.contains(new String(block.payload, StandardCharsets.ISO_8859_1)));
            assertTrue(sent.contains("level_up"));
            // Once sent, the cache is emptied: read gives null, not an empty list.
            assertNull(agent.sessionCache.read());
        }
    }

    @Test
    public void logEventRules() {
        // An empty second argument is refused.
        assertEquals(FlurryEventRecordStatus.kFlurryEventFailed, agent.logEvent("level_up", "", null));
        // MAX_UNIQUE_EVENTS distinct names fill the limit, and the next new name is refused.
        for (int i = 0; i < SessionAgent.MAX_UNIQUE_EVENTS; i++) {
            agent.logEvent("event" + i, "x", null);
        }
        assertEquals(FlurryEventRecordStatus.kFlurryEventUniqueCountExceeded, agent.logEvent("one_more", "x", null));
        // With analytics off, the refusal has a status of its own.
        agent.analyticsEnabled = false;
        assertEquals(FlurryEventRecordStatus.kFlurryEventAnalyticsDisabled, agent.logEvent("level_up", "x", null));
    }
}
