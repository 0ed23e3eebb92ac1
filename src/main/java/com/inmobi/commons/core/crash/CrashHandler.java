/*
 * Wraps whatever default uncaught-exception handler was set before it. install registers a
 * CrashConfig with ConfigManager, hands its nested config to EventDispatcher and puts the wrapper
 * in place. Later config updates send the new config through the listener. On a crash, a report is
 * posted only when a stack frame's class name contains the marker text, and the earlier handler
 * runs in every case.
 */
package com.inmobi.commons.core.crash;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.configs.ConfigSection;
import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    private static CrashConfigListener listener;
    private static boolean initialized = false;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (isReportable(throwable)) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode(""));
            // Failures while building or posting the report are caught and logged, so the crash
            // still reaches the earlier handler.
            try {
                CrashReport report = new CrashReport(thread, throwable);
                EventDispatcher.getInstance().postEvent(report);
            } catch (Exception ex) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + throwable.getMessage() + NativeBridge.decode(""));
            }
        }
        // Runs for every throwable, reportable or not, so the earlier crash behaviour is kept.
        defaultHandler.uncaughtException(thread, throwable);
    }

    // Reportable when any frame's class name contains the marker text
    private boolean isReportable(Throwable throwable)
    {
        boolean reportable = false;
        for ( StackTraceElement element : throwable.getStackTrace() )
        {
            if ( element.getClassName().contains( NativeBridge.decode("")) )
            {
                reportable = true;
                break;
            }
        }
        return reportable;
    }

    public static synchronized void install() {
        // Later calls do nothing, so the handler never wraps itself a second time.
        if (!initialized) {
            final CrashConfig crashConfig =
                    new CrashConfig();
            listener = new CrashConfigListener();
            ConfigManager.a().a(crashConfig, listener);

            // Loads the default config at once, before the config manager sends any update.
            EventDispatcher.getInstance().loadConfig(crashConfig.getName(), crashConfig.getConfig());

            // Reads the current default handler before replacing it, so the wrapper can chain to
            // it.
            Thread.setDefaultUncaughtExceptionHandler((new CrashHandler(Thread.getDefaultUncaughtExceptionHandler())));
            initialized = true;
        }
    }

    static class CrashConfigListener implements ConfigManager.ConfigListener {
        @Override
        public void onConfigUpdated(ConfigSection configSection) {
            // The cast assumes the listener is only registered for CrashConfig sections, as
            // install does.
            EventDispatcher.getInstance().loadConfig(configSection.getName(), ((CrashConfig)configSection).getConfig());
        }
    }
}
