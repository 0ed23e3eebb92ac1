package com.inmobi.commons.core.utilities.uid;

/**
 * Ages of the shared id entries.
 */
final class AdCache {

    /** An app's entry in the shared package ids is dropped after a day without sync. */
    static final long MAX_ENTRY_AGE = 24L * 60 * 60 * 1000;

    /**
     * The day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private AdCache() {
    }
}
