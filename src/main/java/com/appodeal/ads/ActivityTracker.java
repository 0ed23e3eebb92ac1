package com.appodeal.ads;

import android.app.Activity;

// keeps the activity that shows the current full-screen ad as the SDK's context
public class ActivityTracker {
    public static void track(Activity activity) {
        // A null activity leaves the one already set in place.
        if (activity != null) {
            Appodeal.d_3 = activity;
            Appodeal.currentActivity = activity;
        }
    }
}
