// Stand-in for the Flurry Ads SDK's FlurryAdInterstitialListener (outside code, not here): fetched or error, display, video done, close.
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {
    void onFetched(FlurryAdInterstitial ad);

    void onError(FlurryAdInterstitial ad, FlurryAdErrorType type, int errorCode);

    void onDisplay(FlurryAdInterstitial ad);

    void onVideoCompleted(FlurryAdInterstitial ad);

    void onClose(FlurryAdInterstitial ad);
}
