package com.inmobi.signals;

import app.bootstrap.NativeBridge;

public final class SignalFileNames {

    private SignalFileNames() {
    }

    /**
     * The name of the file that older SDK versions kept the signals in.
     */
    public static String getFileName() {
        // The name is decoded on every call and is not cached here.
        return NativeBridge.decode("");
    }
}
