package com.flurry.sdk;

// How many times an event was logged in the session.
final class EventCounter {
    /**
     * Defaults to 0; a mutable field so the count changes in place.
     */
    int count;
}
