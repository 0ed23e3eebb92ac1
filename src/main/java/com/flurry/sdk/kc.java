package com.flurry.sdk;

import decoder.StringDecoder;

// The event that iz's sessionListener hears (nothing here publishes it).
final class kc extends AgentEvent {
    /**
     * Package-private, so only this package can create it.
     */
    kc() {
        super(StringDecoder.decode(""));
    }
}
