/*
 * Groups child assets in order as one container asset with no click action. The constructor copies
 * the given list and sets each child's t to this group, which getIndex reads back. For a group
 * nested in another group, getIndex returns its position among that group's children; otherwise it
 * returns 0.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A container asset: the group of assets laid out inside it.
 */
class AssetGroup extends NativeV2Asset implements Iterable<NativeV2Asset> {
    private final List<NativeV2Asset> children = new ArrayList<>();
    private long A;

    AssetGroup(String description, NativeStrandAssetStyle style, @NonNull List<NativeV2Asset> children) {
        super(description, AssetType.ASSET_TYPE_CONTAINER, style, AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
        for (NativeV2Asset child : children) {
            child.t = this;
            this.children.add(child);
        }
    }

    NativeV2Asset b(int index) {
        return children.get(index);
    }

    @NonNull
    @Override
    public Iterator<NativeV2Asset> iterator() {
        return children.iterator();
    }

    /**
     * @return the group's place among its parent's assets, 0 for the root
     */
    int getIndex() {
        return t instanceof AssetGroup ? ((AssetGroup) t).children.indexOf(this) : 0;
    }

    long y() {
        return A;
    }

    void a(long sessionId) {
        // Read back by y(), which gives 0 until this is called.
        this.A = sessionId;
    }
}
