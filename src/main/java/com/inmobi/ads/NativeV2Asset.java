package com.inmobi.ads;

/**
 * An asset of a native layout, laid out in its style.
 */
public class NativeV2Asset {
    private final NativeStrandAssetStyle c;

    public NativeV2Asset(NativeStrandAssetStyle style) {
        this.c = style;
    }

    public NativeStrandAssetStyle b() {
        return c;
    }
}
