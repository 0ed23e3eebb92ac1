package com.inmobi.ads;

public final class b {

    /**
     * Thrown when an ad is asked for again before the request cool-down has passed.
     */
    public static final class a extends Exception {
        public a(String message) {
            super(message);
        }
    }
}
