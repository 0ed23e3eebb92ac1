/*
 * Lazily created singleton holding the agent's modules, built once by start. start creates the
 * report sender, session module and session agent on the calling thread, then starts EventFilter.
 * Last, it posts a task that creates analyticsModule, so that field stays null until the agent's
 * queue runs the task.
 */
package com.flurry.sdk;

// The agent's parts, made when the agent starts.
public final class ModuleRegistry {
    private static ModuleRegistry instance;
    SessionAgent sessionAgent;
    iz analyticsModule;
    public SessionModule sessionModule;
    ReportSender reportSender;

    public static synchronized ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    public final synchronized void start() {
        // A non-null sessionAgent marks a finished start, so later calls do nothing and keep the
        // existing modules.
        if (this.sessionAgent != null) {
            return;
        }
        this.reportSender = new ReportSender();
        this.sessionModule = new SessionModule();
        this.sessionAgent = new SessionAgent();
        EventFilter.getInstance().start();
        // analyticsModule is not set when start returns, so code that reads it must run on the
        // queue after this task or handle null.
        AgentContext.getInstance().post(new Task() {
            @Override
            public final void execute() {
                ModuleRegistry.this.analyticsModule = new iz();
            }
        });
    }
}
