package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * The view of a scrollable container asset: shows its cards through a renderer.
 */
abstract class NativeV2ScrollableContainer extends FrameLayout {
    enum TYPE {
        TYPE_PAGED
    }

    interface a {
        /**
         * @return the gravity for the card shown at the position
         */
        int a(int position);
    }

    private final TYPE a;

    NativeV2ScrollableContainer(Context context, TYPE type) {
        super(context);
        this.a = type;
    }

    TYPE getType() {
        return a;
    }

    /**
     * Shows the group's cards through the renderer, starting at position with the given gravity.
     * The provider gives the gravity for each card selected later.
     */
    abstract void a(@NonNull AssetGroup assetGroup, @NonNull CardRenderer renderer, int position, int gravity,
                    @NonNull a gravityProvider);
}
