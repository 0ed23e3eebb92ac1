package com.inmobi.ads;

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
    @Nullable
    private final ak a;
    @Nullable
    private final String d;
    private final List<NativeV2Asset> b = new ArrayList<>();

    /**
     * @param json  the ad's markup: its assets are under the hidden key
     * @param root  the laid-out root container, null when none could be laid out
     */
    NativeV2DataModel(@NonNull AdContainer.RenderingProperties.PlacementType placementType, @NonNull JSONObject json,
                      @Nullable NativeV2DataModel parent, @Nullable ak root, @Nullable String creativeId) {
        this.c = json;
        this.a = root;
        this.d = creativeId;
        ak cards = root == null ? null : a(root);
        if (cards != null) {
            for (NativeV2Asset card : cards) {
                b.add(card);
            }
        }
    }

    @Nullable
    private static ak a(@NonNull ak group) {
        for (NativeV2Asset child : group) {
            if (NativeV2Asset.AssetType.ASSET_TYPE_CONTAINER == child.a()) {
                if (child.c().equalsIgnoreCase(NativeBridge.decode(""))) {
                    return (ak) child;
                }
                ak cards = a((ak) child);
                if (cards != null) {
                    return cards;
                }
            }
        }
        return null;
    }

    boolean isValid() {
        return a != null;
    }

    @NonNull
    JSONArray getAssetArray() {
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

    ak b() {
        return a;
    }

    @Nullable
    NativeV2Asset b(int index) {
        return index >= 0 && index < b.size() ? b.get(index) : null;
    }

    int j() {
        return b.size();
    }
}
