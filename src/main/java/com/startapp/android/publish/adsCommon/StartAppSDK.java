/*
 * Initialises the SDK: it stores the app id in preferences and starts PeriodicMetaDataService.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.content.Intent;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.PreferenceReader;
import com.startapp.android.publish.common.metaData.PeriodicMetaDataService;

public class StartAppSDK {

    /**
     * Keeps the app id and starts the metadata fetch.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        PreferenceReader.setPreference(context, NativeBridge.spu(""), appId);
        // Each call issues startService again.
        context.startService(new Intent(context, PeriodicMetaDataService.class));
    }
}
