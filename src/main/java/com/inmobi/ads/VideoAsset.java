package com.inmobi.ads;

import android.support.annotation.Nullable;

/**
 * features video asset of a native layout, played from its VAST response.
 */
public class VideoAsset extends NativeV2Asset {
    private final VastModel features;
    @Nullable
    private VideoAsset nestedAsset;
    @Nullable
    private VideoAsset parentAsset;

    public VideoAsset(String description, NativeStrandAssetStyle style, VastModel vastResponse, AssetActionOnClick actionOnClick,
              int displayDelay) {
        super(description, AssetType.ASSET_TYPE_VIDEO, style, actionOnClick, displayDelay);
        this.features = vastResponse;
        // Hands the response's asset hints to the base asset as an array.
        a(vastResponse.getAssetHints().toArray(new AssetHint[0]));
    }

    public VastModel getFeatures() {
        return features;
    }

    /**
     * @return the full-screen copy of this inline video, while it shows
     */
    @Nullable
    VideoAsset getNestedAsset() {
        return nestedAsset;
    }

    /**
     * Links this full-screen copy to the inline video it plays for; null unlinks it.
     */
    void setParentAsset(@Nullable VideoAsset parent) {
        // Clears the old parent's link first, so the old parent does not keep pointing at this
        // copy after relinking.
        if (parentAsset != null) {
            parentAsset.nestedAsset = null;
        }
        parentAsset = parent;
        if (parent != null) {
            parent.nestedAsset = this;
        }
    }
}
