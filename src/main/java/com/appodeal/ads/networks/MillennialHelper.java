package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

// what the Millennial networks share
public class MillennialHelper {

    /**
     * Does nothing, so it accepts any activity, null included.
     */
    public static void configure(Activity current) {
    }

    // the ad made in one activity is shown in another
    public static void updateActivity(Activity current, Activity previous) {
    }

    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
