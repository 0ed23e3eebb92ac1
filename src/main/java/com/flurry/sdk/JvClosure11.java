package com.flurry.sdk;

// Sends the analytics first-run event when a session is created.
final class JvClosure11 extends Task {
    JvClosure11(SessionAgent agent) {
    }

    @Override
    public final void execute() {
        ModuleRegistry.getInstance().analyticsModule.sendFirstRunEvent();
    }
}
