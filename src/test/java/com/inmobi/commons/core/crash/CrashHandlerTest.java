/*
 * Follows an uncaught exception from a worker thread into the crash handler and on to the event
 * dispatcher, then checks the payloads of a crash report and an exception event. The order of
 * setup matters: the context is set, the config manager is called and the dispatcher is started
 * before the handler is installed as the default, so the dispatcher is running when the report
 * arrives. The logs are polled with EventDispatcherTest.logged because the handling finishes on
 * other threads.
 */
package com.inmobi.commons.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.storage.EventDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionBecomesACrashReportHandedToTheDispatcher() throws Exception {
        com.inmobi.commons.a.SdkContext.a((Context) null);
        com.inmobi.commons.a.SdkContext.a(RuntimeEnvironment.getApplication(), "acc-4");
        ConfigManager.a().b();
        EventDispatcher.getInstance().start();
        CrashHandler.install();
        // install replaces the JVM-wide default handler, which stays in place for the rest of the
        // process.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The exception is thrown on its own thread, so the default handler receives it
                // rather than JUnit.
                throw new IllegalStateException("boom");
            }
        }, "crash-test");
        thread.start();
        // join waits only for the thread to end, which is why the checks below poll the log.
        thread.join();
        // the report's key is "": no sampling config holds it, so the dispatcher logs it with config null
        assertTrue(com.inmobi.commons.core.storage.EventDispatcherTest.logged("CrashHandler", ""));
        assertTrue(com.inmobi.commons.core.storage.EventDispatcherTest.logged("EventDispatcher", "null"));

        // This report is built directly with the finished thread, to check its payload.
        CrashReport report = new CrashReport(thread, new IllegalStateException("boom"));
        assertEquals("crash-test", new JSONObject(report.getPayload()).getString(""));
        // An ExceptionEvent built on the test thread carries the current thread's name, while the
        // report above takes its thread explicitly.
        assertEquals(Thread.currentThread().getName(),
                new JSONObject(new com.inmobi.commons.core.d.ExceptionEvent(new IllegalStateException()).getPayload()).getString(""));
    }
}
