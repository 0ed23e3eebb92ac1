package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.bootstrap.NativeBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad's layout: its root container and the cards of its scrollable container.
 */
class NativeV2DataModel {
    @NonNull
    private final ak a;
    private final List<NativeV2Asset> b = new ArrayList<>();

    NativeV2DataModel(@NonNull ak root) {
        this.a = root;
        ak cards = a(root);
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

    @NonNull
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
