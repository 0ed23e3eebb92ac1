/*
 * Connects a native ad to the layout builder that renders its data model. This object is
 * registered as all three of the builder's callback roles, and taps on assets and timers are
 * forwarded to the ad's onAssetClick. When the ad also implements VideoAdCallbacks, the builder
 * receives a VideoAssetListener that forwards every video event one-to-one to the matching ad
 * method.
 */
package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a native ad's views from its data model and hands the taps, timers and video events to the ad.
 */
class NativeAdViewBinder implements NativeLayoutBuilder.a, NativeLayoutBuilder.b, NativeLayoutBuilder.c {
    @NonNull
    private final NativeContainer ad;
    @NonNull
    private final NativeLayoutBuilder layoutBuilder;

    NativeAdViewBinder(@NonNull Context context, @NonNull NativeContainer ad, @NonNull NativeV2DataModel dataModel) {
        this.ad = ad;
        this.layoutBuilder = new NativeLayoutBuilder(context, dataModel, this, this, this);
        if (ad instanceof VideoAdCallbacks) {
            layoutBuilder.a(a((VideoAdCallbacks) ad));
        }
    }

    /**
     * @param async true to lay the assets out on the next main-thread turn
     */
    @Nullable
    View a(@Nullable View convertView, @NonNull ViewGroup parent, boolean async) {
        // A recycled view is reused only when it is a ContainerAssetView; any other view, or null,
        // is passed on as null.
        ContainerAssetView containerView = convertView instanceof ContainerAssetView ? (ContainerAssetView) convertView : null;
        // async picks the builder's b method, otherwise a; both receive the same container view
        // and parent.
        return async ? layoutBuilder.b(containerView, parent) : layoutBuilder.a(containerView, parent);
    }

    void a() {
        layoutBuilder.c();
    }

    @Override
    public void a(NativeV2Asset asset) {
        ad.onAssetClick(asset);
    }

    @Override
    public void a(TimerAsset timerAsset) {
        // Timer taps go to the same onAssetClick as other asset taps.
        ad.onAssetClick(timerAsset);
    }

    @Override
    public void a(int position, NativeV2Asset card) {
    }

    @NonNull
    private static VideoAssetListener a(@NonNull final VideoAdCallbacks ad) {
        return new VideoAssetListener() {
            @Override
            public void a() {
                ad.onVideoPrepared();
            }

            @Override
            public void a(@NonNull VideoAsset videoAsset) {
                ad.onVideoStarted(videoAsset);
            }

            @Override
            public void b(@NonNull VideoAsset videoAsset) {
                ad.onVideoPaused(videoAsset);
            }

            @Override
            public void c(@NonNull VideoAsset videoAsset) {
                ad.onVideoResumed(videoAsset);
            }

            @Override
            public void d(@NonNull VideoAsset videoAsset) {
                ad.onVideoRestarted(videoAsset);
            }

            @Override
            public void a(@NonNull VideoAsset videoAsset, NativeStrandVideoView.OnQuartileCompletedListener.Quartile quartile) {
                ad.onVideoQuartile(videoAsset, quartile);
            }

            @Override
            public void a(@NonNull VideoAsset videoAsset, int errorCode) {
                ad.reportVideoError(videoAsset, errorCode);
            }

            @Override
            public void a(@NonNull VideoAsset videoAsset, @NonNull NativeStrandVideoView videoView) {
                ad.attachVideoView(videoAsset, videoView);
            }
        };
    }
}
