package com.startapp.android.publish.adsCommon;

/**
 * Told whether an ad is on screen; nothing here asks.
 */
public class j {

    private static final j a_2 = new j();

    public static j a() {
        return a_2;
    }

    /**
     * The value is dropped, so true need not be paired with false.
     */
    public void a(boolean showing) {
    }
}
