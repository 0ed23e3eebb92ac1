package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import java.lang.ref.WeakReference;

// what the Millennial networks share: the activity their ads live in
public class MillennialHelper {
    private static WeakReference<Activity> activity;

    public static void configure(Activity current) {
        activity = new WeakReference<>(current);
    }

    // the ad made in one activity is shown in another
    public static void updateActivity(Activity current, Activity previous) {
        if (current != previous) {
            configure(current);
        }
    }

    public static String getVersion() {
        return NativeBridge.decode("");
    }
}
