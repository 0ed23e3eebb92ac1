package com.flurry.android;

// Told when the analytics agent's session has started.
public interface FlurryAgentListener {
    void onSessionStarted();
}
