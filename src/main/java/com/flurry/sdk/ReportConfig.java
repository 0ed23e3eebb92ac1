package com.flurry.sdk;

// The config answer: b seconds before it is asked again, c seconds it stays valid, e its reports, f its flags.
final class ReportConfig {
    long b;
    long c;
    ReportsSection e;
    Flags f;

    /**
     * Flags read from the config's top-level JSON object.
     */
    static final class Flags {
        boolean b;
    }
}
