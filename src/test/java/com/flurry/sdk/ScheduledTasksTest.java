/*
 * Runs the agent's scheduled tasks directly. RefreshTask, run after a session is started, must
 * copy that session's state into the agent. ReloadTask and the session listener must each post a
 * report to a local ReportServer. Each test calls AgentContext.init with the same key first and
 * takes its agent from SessionAgentTest.agentWithFiles.
 */
package com.flurry.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTasksTest {

    @Test
    public void refreshTaskTakesSessionOfThisKey() {
        Application app = RuntimeEnvironment.getApplication();
        AgentContext.init(app, "api-key");
        // The session is started before the task runs, because the expected sessionTime is
        // SessionTimer's start time.
        SessionTimer.getInstance().startSession(app);
        SessionAgent agent = SessionAgentTest.agentWithFiles(app);

        new RefreshTask(agent).run();

        // After the task, firstSession is false, the last key is the one given to init, and the
        // session time is the timer's start.
        assertFalse(agent.firstSession);
        assertEquals("api-key", agent.lastApiKey);
        assertEquals(SessionTimer.getStartTime(), agent.sessionTime);
    }

    @Test
    public void reloadAndFlushTasksSendAReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentContext.init(app, "api-key");
        SessionAgent agent = SessionAgentTest.agentWithFiles(app);
        try (ReportServer server = new ReportServer()) {
            // A new ReportSender is installed and pointed at the local server, so each report the
            // tasks send can be read back with nextBody.
            ModuleRegistry.getInstance().reportSender = new ReportSender();
            ModuleRegistry.getInstance().reportSender.url = server.url();

            new ReloadTask(agent).run();
            assertNotNull(server.nextBody());

            // The listener's report goes out through the main looper, so the looper is drained
            // before waiting; each nextBody takes one request, so the two assertions need two
            // separate posts.
            agent.sessionListener.onEvent(new SessionEvent());
            shadowOf(getMainLooper()).idle();
            assertNotNull(server.nextBody());
        }
    }
}
