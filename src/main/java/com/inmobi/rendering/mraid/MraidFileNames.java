package com.inmobi.rendering.mraid;

import app.bootstrap.NativeBridge;

public final class MraidFileNames {

    private MraidFileNames() {
    }

    /**
     * The name of the file that keeps the downloaded MRAID script.
     */
    public static String getFileName() {
        // The name is decoded on every call and is not cached here.
        return NativeBridge.decode("");
    }
}
