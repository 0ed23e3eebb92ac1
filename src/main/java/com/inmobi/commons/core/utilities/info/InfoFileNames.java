package com.inmobi.commons.core.utilities.info;

import app.bootstrap.NativeBridge;

public final class InfoFileNames {

    private InfoFileNames() {
    }

    /**
     * The name of the preference file that the device info keeps.
     */
    public static String getFileName() {
        // The name is decoded on every call and is not cached here.
        return NativeBridge.decode("");
    }
}
