package com.flurry.sdk;

// Loads the stored sessions when a session is created.
final class LoadSessionsTask extends Task {
    final SessionAgent agent;

    LoadSessionsTask(SessionAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void execute() {
        // Runs loadSessions on whichever thread executes this task.
        this.agent.loadSessions();
    }
}
