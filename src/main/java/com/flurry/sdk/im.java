package com.flurry.sdk;

// The config answer: b seconds before it is asked again, c seconds it stays valid, e its reports, f its flags.
final class im {
    long b;
    long c;
    ik e;
    a f;

    static final class a {
        boolean b;
    }
}
