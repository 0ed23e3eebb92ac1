package com.startapp.android.publish.ads.splash;

/**
 * Display of the splash screen ad, shown like the HTML ads.
 */
public class SplashInAppAd extends com.startapp.android.publish.ads.a.c {
}
