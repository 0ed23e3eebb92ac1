// Stand-in for the Google Mobile Ads SDK's AdListener (outside code, not here): loaded or failed with a code, opened, closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
