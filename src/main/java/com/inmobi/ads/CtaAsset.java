/*
 * Represents a call-to-action asset as a TextAsset of type ASSET_TYPE_CTA. The short constructor
 * delegates with an empty hint array, and the full one applies hints and can also store an
 * interaction mode and extras. The nested class adapts TextAsset.a and keeps at most one item.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import app.bootstrap.NativeBridge;

import org.json.JSONObject;

public class CtaAsset extends TextAsset {

    static class a extends TextAsset.a {
        public a(int _x, int _y, int _width, int _height, @NonNull NativeStrandAssetStyle.b _widthStyle, @NonNull NativeStrandAssetStyle.a _align, @NonNull String _role, @NonNull String _comment, int _repeat, String defaultText, TextAsset.a.b[] _items) {
            super(_x, _y, _width, _height, _widthStyle, _align, _role, _comment);
            this.g = _repeat;
            this.i = Integer.MAX_VALUE;
            // An empty defaultText is replaced by a value from NativeBridge.decode.
            this.h = defaultText.length() == 0 ? NativeBridge.decode("") : defaultText;
            // Keeps at most the first item: three items give a one-element array holding
            // _items[0], and no items give an empty array.
            TextAsset.a.b[] limitedItems = new TextAsset.a.b[Math.min(_items.length, 1)];
            this.j = limitedItems;
            System.arraycopy(_items, 0, this.j, 0, this.j.length);
        }
    }

    public CtaAsset(String id, String description, NativeStrandAssetStyle style, String backupText, NativeV2Asset.AssetInteractionMode interactionMode, JSONObject extras) {
        this(id, description, style, backupText, new AssetHint[0], interactionMode, extras);
    }

    public CtaAsset(String id, String description, NativeStrandAssetStyle style, String backupText, AssetHint[] hints, NativeV2Asset.AssetInteractionMode interactionMode, JSONObject extras) {
        super(id, description, NativeV2Asset.AssetType.ASSET_TYPE_CTA, style, backupText);
        a(hints);
        // The interaction mode is stored only when extras is non-null; otherwise neither field is
        // assigned here.
        if (extras != null) {
            this.i = interactionMode;
            this.f = extras;
        }
    }
}
