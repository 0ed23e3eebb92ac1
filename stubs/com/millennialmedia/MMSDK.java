// Stand-in for the Millennial Media SDK's MMSDK (outside code, not here): remembers that it was initialised.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {
    private static Application application;

    private MMSDK() {
    }

    public static void initialize(Application app) {
        application = app;
    }
}
