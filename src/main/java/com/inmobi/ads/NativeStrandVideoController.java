package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.MediaController;

/**
 * The playback controls of a native video; knows the ad it controls.
 */
class NativeStrandVideoController extends MediaController {
    @Nullable
    private VideoAdCallbacks a;

    NativeStrandVideoController(Context context) {
        super(context);
    }

    /**
     * Until an ad is set, visibility changes reach no one.
     */
    void setVideoAd(@Nullable VideoAdCallbacks videoAd) {
        this.a = videoAd;
    }

    /**
     * Hands the video view's visibility to the ad's video state listener, once the controller knows its ad.
     */
    void a(@NonNull NativeStrandVideoView videoView, boolean isVisible) {
        // With no ad set, the change is dropped and is not replayed once an ad arrives.
        if (a != null) {
            a.getVideoStateListener().onPlaybackStateChanged(videoView, isVisible);
        }
    }
}
