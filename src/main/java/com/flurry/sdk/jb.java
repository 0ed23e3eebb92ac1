package com.flurry.sdk;

// Start time of the session the analytics reports belong to.
final class jb {
    static long a_5;

    private jb() {}
}
