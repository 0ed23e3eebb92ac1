package com.flurry.sdk;

// Loads the stored sessions when a session is created.
final class JvClosure12 extends Task {
    final SessionAgent agent;

    JvClosure12(SessionAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void execute() {
        this.agent.loadSessions();
    }
}
