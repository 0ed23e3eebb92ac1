package com.inmobi.ads;

import android.support.annotation.NonNull;

/**
 * Told of the playback of a native layout's video assets.
 */
interface ba {
    void a();

    void a(@NonNull aw videoAsset);

    void b(@NonNull aw videoAsset);

    void c(@NonNull aw videoAsset);

    void d(@NonNull aw videoAsset);

    void a(@NonNull aw videoAsset, NativeStrandVideoView.OnQuartileCompletedListener.Quartile quartile);

    void a(@NonNull aw videoAsset, int errorCode);

    void a(@NonNull aw videoAsset, @NonNull NativeStrandVideoView videoView);
}
