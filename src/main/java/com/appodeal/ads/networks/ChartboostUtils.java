/*
 * Starts the Chartboost SDK for the given app id and signature, and gives the adapter's name.
 */
package com.appodeal.ads.networks;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

// starts the Chartboost SDK for the networks that use it
public class ChartboostUtils {

    public static void init(Activity activity, String appId, String appSignature, CBLogging.Level logLevel) {
        // Set before the start call, so the level is already in place when the SDK starts.
        Chartboost.setLoggingLevel(logLevel);
        Chartboost.startWithAppId(activity, appId, appSignature);
    }

    public static String getAdapterName() {
        return NativeBridge.decode("");
    }
}
