// Stand-in for the Millennial Media SDK's MMSDK (outside code, not here): initialize; nothing to set up here.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {
    private MMSDK() {
    }

    public static void initialize(Application app) {
    }
}
