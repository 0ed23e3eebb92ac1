// Stand-in for the Yandex Mobile Ads SDK's AdEventListener (outside code, not here): banner load and user events.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
