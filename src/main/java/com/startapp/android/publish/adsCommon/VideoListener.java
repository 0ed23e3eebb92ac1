/*
 * Callback used by StartAppAd.onHidden when a video display closes.
 */
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
