// Stand-in for the AppLovin SDK's AppLovinSdk (outside code, not here): one instance per SDK key, handing out its ad service.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService(this);

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
        // nothing to set up in the stand-in
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    boolean hasKey() {
        return sdkKey != null && !sdkKey.isEmpty();
    }
}
