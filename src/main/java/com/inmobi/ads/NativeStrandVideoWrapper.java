package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

/**
 * The view of a video asset: holds the video view.
 */
class NativeStrandVideoWrapper extends FrameLayout {
    @NonNull
    private final NativeStrandVideoView a;
    @Nullable
    private VideoAssetListener b;

    /**
     * The video view is made once and never replaced, so getVideoView always returns this same
     * view.
     */
    NativeStrandVideoWrapper(Context context) {
        super(context);
        a = new NativeStrandVideoView(context);
        // The video view fills the whole wrapper.
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @NonNull
    NativeStrandVideoView getVideoView() {
        return a;
    }

    void setVideoEventListener(@Nullable VideoAssetListener listener) {
        this.b = listener;
    }

    /**
     * Starts the video, which plays once it is prepared.
     */
    void a() {
        a.start();
    }
}
