package com.flurry.sdk;

import com.flurry.android.FlurryAgentListener;

// Whether the agent's session runs: started when a session begins (its listener is then told), paused when it goes to
// the background.
public final class SessionModule {
    /**
     * Volatile, so a pause on one thread is seen by readers on other threads.
     */
    public volatile boolean started;
    public FlurryAgentListener listener;

    final void pause() {
        this.started = false;
    }
}
