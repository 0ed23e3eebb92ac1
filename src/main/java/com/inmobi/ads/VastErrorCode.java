/*
 * Pairs each VAST error with the number getId returns; NO_ERROR carries 0.
 */
package com.inmobi.ads;

public enum VastErrorCode {
    NO_ERROR(0),
    XML_PARSING_ERROR(100),
    NO_SUPPORTED_MEDIA(403),
    MEDIA_PLAY_ERROR(405);

    private final int id;

    VastErrorCode(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
