package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.inmobi.ads.InMobiInterstitial;

// InMobi's SDK set-up, shared by its adapters
public class InMobiNetwork {
    // the user's consent, as the app last gave it
    public static boolean userConsent;

    /**
     * Same value on every call of the shown code; no SDK state is read.
     */
    public static String getVersion() {
        return NativeBridge.decode("");
    }

    // the SDK here logs at fixed levels; nothing to switch
    public static void setTestMode(boolean value) {
    }

    // InMobiSdk.init has set the SDK up; nothing else to set up
    public static void init(Activity activity) {
    }

    // markup of the ad the interstitial shows, kept in a private field of it; null when it can't be read
    public static String getMarkup(InMobiInterstitial interstitial) {
        try {
            // A field holding null comes back as the text "null"; only a thrown exception gives
            // null.
            return String.valueOf(AdUtils.getFieldValue(interstitial, NativeBridge.decode(""), false, 0));
        } catch (Exception e) {
            Appodeal.a(e);
            return null;
        }
    }
}
