package com.inmobi.ads;

import android.support.annotation.Nullable;

/**
 * A video asset of a native layout, played from its VAST response.
 */
public class VideoAsset extends NativeV2Asset {
    private final VastModel A;
    @Nullable
    private VideoAsset B;
    @Nullable
    private VideoAsset C;

    public VideoAsset(String description, NativeStrandAssetStyle style, VastModel vastResponse, AssetActionOnClick actionOnClick,
              int displayDelay) {
        super(description, AssetType.ASSET_TYPE_VIDEO, style, actionOnClick, displayDelay);
        this.A = vastResponse;
        a(vastResponse.getAssetHints().toArray(new AssetHint[0]));
    }

    public VastModel getFeatures() {
        return A;
    }

    /**
     * @return the full-screen copy of this inline video, while it shows
     */
    @Nullable
    VideoAsset getNestedAsset() {
        return B;
    }

    /**
     * Links this full-screen copy to the inline video it plays for; null unlinks it.
     */
    void setParentAsset(@Nullable VideoAsset parent) {
        if (C != null) {
            C.B = null;
        }
        C = parent;
        if (parent != null) {
            parent.B = this;
        }
    }
}
