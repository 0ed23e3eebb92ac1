package com.inmobi.ads;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * An ad that holds views: the container a viewable ad measures.
 */
public interface AdContainer {
    @Nullable
    View getVideoContainerView();
}
