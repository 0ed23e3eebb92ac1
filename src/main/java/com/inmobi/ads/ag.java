package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a container asset.
 */
class ag extends FrameLayout {
    ag(Context context) {
        super(context);
    }
}
