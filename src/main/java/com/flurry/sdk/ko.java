package com.flurry.sdk;

// The agent's version.
final class ko {
    static final int VERSION = 1;

    private ko() {}

    static int b() {
        return VERSION;
    }
}
