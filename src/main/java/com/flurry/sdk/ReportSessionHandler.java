package com.flurry.sdk;

// Sends the agent's stored sessions once the device ids are ready.
final class ReportSessionHandler implements EventListener<SessionEvent> {
    final SessionAgent agent;

    ReportSessionHandler(SessionAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void onEvent(SessionEvent event) {
        // Defers the flush to the agent's queue rather than the publishing thread.
        AgentContext.getInstance().post(new FlushTask(this));
    }
}
