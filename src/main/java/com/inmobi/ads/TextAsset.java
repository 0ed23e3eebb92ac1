package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.NonNull;

/**
 * A text asset: its text, drawn in its text style.
 */
class TextAsset extends NativeV2Asset {

    /**
     * A text style: the size the text is laid out in, how often it repeats, its lines, its text and its items.
     */
    static class a extends NativeStrandAssetStyle {
        int g;
        String h;
        int i;
        b[] j;

        /**
         * An item of the text.
         */
        static class b {
        }

        a(int x, int y, int width, int height, @NonNull NativeStrandAssetStyle.b widthStyle,
          @NonNull NativeStrandAssetStyle.a align, @NonNull String role, @NonNull String comment) {
            super(new Point(width, height));
        }
    }

    /**
     * A text asset has no click action and always shows at once.
     */
    TextAsset(String id, String description, AssetType type, NativeStrandAssetStyle style, String text) {
        super(description, type, style, AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
    }
}
