package com.inmobi.ads;

/**
 * The root container asset of a native layout; its trackers are keyed by it.
 */
public class ai extends NativeV2Asset {
    public ai(NativeStrandAssetStyle style) {
        super(style);
    }
}
