/*
 * Exposes the constant version 1 through get; no instances can be made.
 */
package com.flurry.sdk;

// The agent's version.
final class AgentVersion {
    static final int VERSION = 1;

    private AgentVersion() {}

    static int get() {
        return VERSION;
    }
}
