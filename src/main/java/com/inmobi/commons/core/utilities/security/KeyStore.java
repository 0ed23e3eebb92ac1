package com.inmobi.commons.core.utilities.security;

import app.bootstrap.NativeBridge;

public final class KeyStore {

    private KeyStore() {
    }

    /**
     * The name of the preference file that holds the SDK's keys.
     */
    public static String getDefaultKey() {
        // The name is decoded on every call and is not cached here.
        return NativeBridge.decode("");
    }
}
