// Stand-in for the AppLovin SDK's AppLovinAdService (outside code, not here): loadNextAd gives an ad if the SDK has a key, else error -1.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private static final int NO_SDK_KEY = -1;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        // No network request here, unlike AppLovin.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdk.hasKey()) {
                listener.adReceived(new AppLovinAd());
            } else {
                listener.failedToReceiveAd(NO_SDK_KEY);
            }
        });
    }
}
