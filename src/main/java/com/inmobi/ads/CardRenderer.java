package com.inmobi.ads;

/**
 * Renders the cards of a scrollable container.
 */
interface CardRenderer {
    /**
     * Drops what the renderer holds; CardPagerAdapter clears its data model.
     */
    void destroy();
}
