/*
 * Maps a scrollable container type to its card renderer: only TYPE_PAGED gets one, a
 * CardPagerAdapter, and every other type gives null, which callers must check.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Makes the card renderer for a kind of scrollable container.
 */
final class CardRendererFactory {
    private CardRendererFactory() {
    }

    @Nullable
    static CardRenderer create(@NonNull NativeV2ScrollableContainer.TYPE type, @NonNull NativeV2DataModel dataModel,
                @NonNull NativeLayoutBuilder layoutBuilder) {
        if (NativeV2ScrollableContainer.TYPE.TYPE_PAGED == type) {
            return new CardPagerAdapter(dataModel, layoutBuilder);
        }
        return null;
    }
}
