package com.appodeal.ads;

/**
 * Holds a single price, zero until set.
 */
public class LoadedAd {

    // eCPM of the loaded ad
    public double ecpm;
}
