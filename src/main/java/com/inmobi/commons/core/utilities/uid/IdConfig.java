package com.inmobi.commons.core.utilities.uid;

import java.util.Map;

/**
 * Which ids a request may send: the id flags of the config.
 */
public final class IdConfig {

    private final Map<String, Boolean> a;

    public IdConfig(Map<String, Boolean> idFlags) {
        this.a = idFlags;
    }

    /**
     * True when the config allows the id to be sent.
     */
    public boolean allows(String idName) {
        // A null map, a missing id or a false flag all deny.
        return a != null && Boolean.TRUE.equals(a.get(idName));
    }
}
