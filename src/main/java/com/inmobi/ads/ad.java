package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;

/**
 * The pager's adapter over the cards of the data model.
 */
class ad extends PagerAdapter implements aq {
    @Nullable
    private NativeV2DataModel a;

    ad(@NonNull NativeV2DataModel dataModel) {
        this.a = dataModel;
    }

    @Override
    public int getCount() {
        return a == null ? 0 : a.j();
    }

    @Override
    public void destroy() {
        a = null;
    }
}
