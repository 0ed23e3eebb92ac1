/*
 * Builds an ad's layout from its markup JSON. The recursive parser turns containers, videos,
 * timers and CTAs into assets, and one asset of an unknown type anywhere makes the whole parse
 * null, which leaves the model invalid. From the root, a depth-first search finds the first
 * container whose description matches the decoded name. Its children become the card list that
 * b(int) and j() read. getAssetArray and getAsset read the raw markup rather than the parsed tree.
 */
package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.bootstrap.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The native ad's layout: its root container and the cards of its scrollable container.
 */
class NativeV2DataModel {
    @NonNull
    private final JSONObject c;
    /**
     * Null when parsing failed or when the top asset is not a group; isValid() checks this.
     */
    @Nullable
    private final AssetGroup a;
    @Nullable
    private final String d;
    /**
     * Empty when no matching scrollable container is found.
     */
    private final List<NativeV2Asset> b = new ArrayList<>();

    /**
     * @param json  the ad's markup, its root container: its assets are under the hidden key
     * @param root  the laid-out root container, null to lay it out from the markup
     */
    NativeV2DataModel(@NonNull AdContainer.RenderingProperties.PlacementType placementType, @NonNull JSONObject json,
                      @Nullable NativeV2DataModel parent, @Nullable AssetGroup root, @Nullable String creativeId) {
        this.c = json;
        // A root that is passed in skips parsing, but the JSON is still kept for the raw asset
        // accessors.
        NativeV2Asset parsed = root == null ? a(json) : root;
        // A top-level asset that is not a group, such as a lone video, leaves the root null.
        this.a = parsed instanceof AssetGroup ? (AssetGroup) parsed : null;
        this.d = creativeId;
        AssetGroup cards = a == null ? null : a(a);
        if (cards != null) {
            for (NativeV2Asset card : cards) {
                b.add(card);
            }
        }
    }

    @Nullable
    private static AssetGroup a(@NonNull AssetGroup group) {
        // Searches depth-first in order: a container's nested containers are searched before its
        // later siblings, and the first match wins. For root [A, B], where A holds the match S and
        // B also matches, S is returned.
        for (NativeV2Asset child : group) {
            if (NativeV2Asset.AssetType.ASSET_TYPE_CONTAINER == child.a()) {
                if (child.c().equalsIgnoreCase(NativeBridge.decode(""))) {
                    return (AssetGroup) child;
                }
                // The cast holds for trees built by the parser, which makes every container an
                // AssetGroup.
                AssetGroup cards = a((AssetGroup) child);
                if (cards != null) {
                    return cards;
                }
            }
        }
        return null;
    }

    /**
     * Lays out an asset of the markup: a container with its assets in order, a video from its VAST, a timer, a CTA.
     *
     * @return null for an asset, or an asset inside it, of no known type
     */
    @Nullable
    private static NativeV2Asset a(@NonNull JSONObject json) {
        String name = json.optString(NativeBridge.decode(""));
        String type = json.optString(NativeBridge.decode(""));
        JSONObject styleJson = json.optJSONObject(NativeBridge.decode(""));
        // A missing style object gives a (0, 0) size, and a missing key inside it gives 0.
        NativeStrandAssetStyle style = new NativeStrandAssetStyle(styleJson == null ? new Point()
                : new Point(styleJson.optInt(NativeBridge.decode("")), styleJson.optInt(NativeBridge.decode(""))));
        NativeV2Asset.AssetActionOnClick action = a(json.optString(NativeBridge.decode("")));
        // Gives -1 when the key is absent.
        int displayDelay = json.optInt(NativeBridge.decode(""), -1);
        if (type.equalsIgnoreCase(NativeBridge.decode(""))) {
            List<NativeV2Asset> children = new ArrayList<>();
            JSONArray assets = json.optJSONArray(NativeBridge.decode(""));
            // A missing array gives a container with no children.
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject childJson = assets.optJSONObject(i);
                NativeV2Asset child = childJson == null ? null : a(childJson);
                // A child that is not an object, or that has an unknown type, fails its container
                // and, through each level of recursion, the whole parse.
                if (child == null) {
                    return null;
                }
                children.add(child);
            }
            return new AssetGroup(name, style, children);
        }
        if (type.equalsIgnoreCase(NativeBridge.decode(""))) {
            // A VAST parse failure does not throw: the parser returns a response with an error
            // code, so the video asset is still built.
            VastResponse vastResponse = new VastParser(new AdCacheConfig.AssetConfig()).parse(json.optString(NativeBridge.decode("")));
            return new VideoAsset(name, style, vastResponse, action, displayDelay);
        }
        if (type.equalsIgnoreCase(NativeBridge.decode(""))) {
            // A missing duration gives 0.
            return new TimerAsset(name, style, json.optLong(NativeBridge.decode("")), displayDelay);
        }
        if (type.equalsIgnoreCase(NativeBridge.decode(""))) {
            return new NativeV2Asset(name, NativeV2Asset.AssetType.ASSET_TYPE_CTA, style, action, displayDelay);
        }
        return null;
    }

    @NonNull
    private static NativeV2Asset.AssetActionOnClick a(@NonNull String action) {
        if (action.equalsIgnoreCase(NativeBridge.decode(""))) {
            return NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_REPLAY;
        }
        if (action.equalsIgnoreCase(NativeBridge.decode(""))) {
            return NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_EXIT;
        }
        if (action.equalsIgnoreCase(NativeBridge.decode(""))) {
            return NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_FULLSCREEN;
        }
        if (action.equalsIgnoreCase(NativeBridge.decode(""))) {
            return NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_SKIP;
        }
        return NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE;
    }

    boolean isValid() {
        return a != null;
    }

    @NonNull
    JSONArray getAssetArray() {
        // Each call with no array returns a new empty array, never null.
        JSONArray assets = c.optJSONArray(NativeBridge.decode(""));
        return assets == null ? new JSONArray() : assets;
    }

    @Nullable
    JSONObject getAsset(int index) {
        return getAssetArray().optJSONObject(index);
    }

    @Nullable
    String getCreativeId() {
        return d;
    }

    AssetGroup b() {
        return a;
    }

    @Nullable
    NativeV2Asset b(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < b.size() ? b.get(index) : null;
    }

    int j() {
        return b.size();
    }
}
