package com.inmobi.ads;

import android.support.annotation.Nullable;

/**
 * An asset of a native layout, laid out in its style.
 */
public class NativeV2Asset {
    enum AssetType {
        ASSET_TYPE_CONTAINER,
        ASSET_TYPE_VIDEO,
        ASSET_TYPE_TIMER
    }

    private final String a;
    @Nullable
    private final AssetType b;
    private final NativeStrandAssetStyle c;
    private final boolean d;
    private final int e;
    @Nullable
    NativeV2Asset t;

    public NativeV2Asset(NativeStrandAssetStyle style) {
        this("", null, style, false, -1);
    }

    /**
     * @param displayDelay seconds before the asset's view shows, -1 to show it at once
     */
    NativeV2Asset(String description, @Nullable AssetType type, NativeStrandAssetStyle style, boolean clickable,
                  int displayDelay) {
        this.a = description;
        this.b = type;
        this.c = style;
        this.d = clickable;
        this.e = displayDelay;
    }

    @Nullable
    AssetType a() {
        return b;
    }

    public NativeStrandAssetStyle b() {
        return c;
    }

    String c() {
        return a;
    }

    boolean h() {
        return d;
    }

    int p() {
        return e;
    }

    @Nullable
    NativeV2Asset u() {
        return t;
    }
}
