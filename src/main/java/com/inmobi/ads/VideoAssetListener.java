/*
 * Declares one callback that takes no arguments, four that take only a video asset, and three that
 * add a quartile, an error code or the playing view.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

/**
 * Told of the playback of a native layout's video assets.
 */
interface VideoAssetListener {
    void a();

    void a(@NonNull VideoAsset videoAsset);

    void b(@NonNull VideoAsset videoAsset);

    void c(@NonNull VideoAsset videoAsset);

    void d(@NonNull VideoAsset videoAsset);

    void a(@NonNull VideoAsset videoAsset, NativeStrandVideoView.OnQuartileCompletedListener.Quartile quartile);

    void a(@NonNull VideoAsset videoAsset, int errorCode);

    void a(@NonNull VideoAsset videoAsset, @NonNull NativeStrandVideoView videoView);
}
