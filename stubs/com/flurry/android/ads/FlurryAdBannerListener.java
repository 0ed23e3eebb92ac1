// Stand-in for the Flurry Ads SDK's FlurryAdBannerListener (outside code, not here): fetched or error, then display.
package com.flurry.android.ads;

public interface FlurryAdBannerListener {
    void onFetched(FlurryAdBanner ad);

    void onError(FlurryAdBanner ad, FlurryAdErrorType type, int errorCode);

    void onDisplay(FlurryAdBanner ad);
}
