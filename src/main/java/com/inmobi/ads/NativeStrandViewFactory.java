/*
 * Returns one shared factory and turns each layout asset into its view. A container whose
 * description matches the decoded name becomes a paged scrollable container, and any other
 * container becomes a ContainerAssetView. A video becomes a NativeStrandVideoWrapper, a timer
 * becomes a timer view with its duration, and every other type, including CTA and a null type,
 * becomes a plain View. The static helpers size views from the Point their style gives.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bootstrap.NativeBridge;

/**
 * Makes the view of each asset kind and lays it out in the asset's style.
 */
final class NativeStrandViewFactory {
    @Nullable
    private static NativeStrandViewFactory a;

    private NativeStrandViewFactory() {
    }

    /**
     * Synchronized, so callers that race on the first call share the same instance; the context is
     * not used.
     */
    @NonNull
    static synchronized NativeStrandViewFactory a(@NonNull Context context) {
        if (a == null) {
            a = new NativeStrandViewFactory();
        }
        return a;
    }

    @NonNull
    View a(@NonNull Context context, @NonNull NativeV2Asset asset) {
        if (NativeV2Asset.AssetType.ASSET_TYPE_CONTAINER == asset.a()) {
            // The match ignores case.
            if (asset.c().equalsIgnoreCase(NativeBridge.decode(""))) {
                return new PagedScrollableContainer(context, NativeV2ScrollableContainer.TYPE.TYPE_PAGED);
            }
            return new ContainerAssetView(context);
        }
        if (NativeV2Asset.AssetType.ASSET_TYPE_VIDEO == asset.a()) {
            return new NativeStrandVideoWrapper(context);
        }
        if (NativeV2Asset.AssetType.ASSET_TYPE_TIMER == asset.a()) {
            // The cast expects every timer-typed asset to be a TimerAsset.
            return new NativeStrandTimerView(context, ((TimerAsset) asset).durationMillis);
        }
        return new View(context);
    }

    /**
     * Clears a view that is built again: a container loses its children.
     */
    void a(@NonNull View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    static void a(@NonNull View view, @NonNull NativeStrandAssetStyle style) {
        Point size = style.a();
        view.setMinimumWidth(size.x);
        view.setMinimumHeight(size.y);
    }

    @NonNull
    static ViewGroup.LayoutParams a(@NonNull NativeV2Asset asset, @NonNull ViewGroup parent) {
        Point size = asset.b().a();
        return new FrameLayout.LayoutParams(size.x, size.y);
    }
}
