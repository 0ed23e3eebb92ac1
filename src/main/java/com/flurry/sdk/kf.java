package com.flurry.sdk;

import decoder.StringDecoder;

// The event that iz's settingsListener hears, a telling whether to check the config (nothing here publishes it).
final class kf extends AgentEvent {
    final boolean a;

    kf(boolean a) {
        super(StringDecoder.decode(""));
        // a is fixed at construction and cannot change afterwards.
        this.a = a;
    }
}
