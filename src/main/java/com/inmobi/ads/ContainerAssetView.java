package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a container asset.
 */
class ContainerAssetView extends FrameLayout {
    /**
     * A plain FrameLayout with no behavior of its own.
     */
    ContainerAssetView(Context context) {
        super(context);
    }
}
