package com.inmobi.ads;

/**
 * A video asset of a native layout, played from its VAST response.
 */
public class aw extends NativeV2Asset {
    private final bp A;

    public aw(NativeStrandAssetStyle style, bp vastResponse) {
        super("", AssetType.ASSET_TYPE_VIDEO, style, false, -1);
        this.A = vastResponse;
    }

    public bp D() {
        return A;
    }
}
