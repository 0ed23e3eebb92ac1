/*
 * An Ad for the splash screen that adds nothing to the base Ad.
 */
package com.startapp.android.publish.ads.splash;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * The splash screen's ad.
 */
public class SplashAd extends Ad {

    public SplashAd(Context context) {
        super(context);
    }
}
