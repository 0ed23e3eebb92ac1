/*
 * Makes random ids from a single shared SecureRandom.
 */
package com.flurry.sdk;

import java.security.SecureRandom;

final class IdGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private IdGenerator() {}

    // A random positive id.
    static long generateId() {
        // Masking clears the sign bit, so results lie from 0 to Long.MAX_VALUE; 0 is possible.
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }
}
