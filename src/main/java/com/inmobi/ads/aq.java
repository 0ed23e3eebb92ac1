package com.inmobi.ads;

/**
 * Renders the cards of a scrollable container.
 */
interface aq {
    void destroy();
}
