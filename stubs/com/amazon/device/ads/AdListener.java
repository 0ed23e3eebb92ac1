// Stand-in for the Amazon Mobile Ads SDK's AdListener (outside code, not here): loaded or failed, then expanded (full screen) and dismissed.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdDismissed(Ad ad);
}
