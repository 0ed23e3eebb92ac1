package com.flurry.sdk;

// Sends the analytics first-run event when a session is created.
final class FirstRunEventTask extends Task {
    FirstRunEventTask(SessionAgent agent) {
    }

    @Override
    public final void execute() {
        // Uses the registry's analyticsModule, which ModuleRegistry.start assigns in a posted
        // task.
        ModuleRegistry.getInstance().analyticsModule.sendFirstRunEvent();
    }
}
