package com.inmobi.ads;

public final class AdFetchErrors {

    /**
     * Thrown when an ad is asked for again before the request cool-down has passed.
     */
    public static final class CooldownException extends Exception {
        /**
         * The message is the only detail carried; no cause is set.
         */
        public CooldownException(String message) {
            super(message);
        }
    }
}
