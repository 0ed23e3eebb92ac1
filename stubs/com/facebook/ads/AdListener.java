// Stand-in for the Facebook Audience Network SDK's AdListener (outside code, not here): load, error, click, impression.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
