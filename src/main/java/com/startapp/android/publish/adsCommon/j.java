package com.startapp.android.publish.adsCommon;

/**
 * Whether an ad is on screen now.
 */
public class j {

    private static final j a_2 = new j();
    private boolean b;

    public static j a() {
        return a_2;
    }

    public void a(boolean showing) {
        b = showing;
    }
}
