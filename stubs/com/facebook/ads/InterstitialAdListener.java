// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (outside code, not here): adds shown/dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
