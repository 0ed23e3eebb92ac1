package com.flurry.sdk;

// Whether the agent's session runs: started when a session begins, paused when it goes to the background.
public final class SessionModule {
    public volatile boolean started;

    final void pause() {
        this.started = false;
    }
}
