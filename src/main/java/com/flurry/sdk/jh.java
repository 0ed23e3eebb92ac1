package com.flurry.sdk;

// The base URL the analytics reports go to (b), from the config.
final class jh {
    static final String a_4 = jh.class.getSimpleName();
    private static jh instance;
    String b;

    static synchronized jh a() {
        if (instance == null) {
            instance = new jh();
        }
        return instance;
    }
}
