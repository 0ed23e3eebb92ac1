package com.inmobi.ads;

import android.graphics.Point;

/**
 * Where and how large an asset is drawn.
 */
public class NativeStrandAssetStyle {
    enum a {
    }

    enum b {
    }

    private final Point a;

    /**
     * The Point is kept as given, so a() returns that same Point and changes to it show through.
     */
    public NativeStrandAssetStyle(Point size) {
        this.a = size;
    }

    public Point a() {
        return a;
    }
}
