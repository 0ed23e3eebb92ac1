package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.flurry.android.ads.FlurryAdBanner;

// Flurry's SDK set-up, shared by its adapters
public class FlurrySdk {
    public static String getVersion() {
        return NativeBridge.decode("");
    }

    // the ads run within the agent's session, which the adapter builds next; nothing else to set up
    public static void init(Activity activity) {
    }

    // markup of the ad the banner shows, kept in a private field of the banner; null when it can't be read
    public static String getAdContent(FlurryAdBanner banner) {
        try {
            // String.valueOf turns a null field value into the text "null", not null. Any failure
            // in the field read is logged and gives null.
            return String.valueOf(AdUtils.getFieldValue(banner, NativeBridge.decode(""), false, 0));
        } catch (Exception e) {
            Appodeal.a(e);
            return null;
        }
    }
}
