package com.inmobi.ads;

import android.content.Context;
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

    void setVideoAd(@Nullable VideoAdCallbacks videoAd) {
        this.a = videoAd;
    }
}
