package com.flurry.sdk;

import bcegp.SXbbk;

// Published once the device ids are read (EventFilter is ready).
public final class SessionEvent extends AgentEvent {
    /**
     * Package-private, so only this package can create and publish it.
     */
    SessionEvent() {
        super(SXbbk.spu(""));
    }
}
