package com.startapp.android.publish.ads.inapp;

/**
 * Display of the offer wall ad, shown like the HTML ads.
 */
public class OfferWallInAppAd extends com.startapp.android.publish.ads.a.c {
}
